/*
 * Wraps a list of DoctorCollectionItem entries under the field name data, exposed read-only by
 * getData.
 */
package com.valradex.guahao.model;

import java.io.Serializable;
import java.util.List;

public class DoctorCollection implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<DoctorCollectionItem> data;

	public List<DoctorCollectionItem> getData() {
		return data;
	}
}
