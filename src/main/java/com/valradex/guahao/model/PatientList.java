/*
 * Wraps a list of Patient records under data, exposed read-only by getData.
 */
package com.valradex.guahao.model;

import java.io.Serializable;
import java.util.List;

public class PatientList implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Patient> data;

	public List<Patient> getData() {
		return data;
	}
}
