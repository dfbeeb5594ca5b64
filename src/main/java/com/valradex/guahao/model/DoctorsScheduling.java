/*
 * Holds a list of Doctor entries under data, with a getter and a setter that store the list as
 * given.
 */
package com.valradex.guahao.model;

import java.io.Serializable;
import java.util.List;

public class DoctorsScheduling implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Doctor> data;

	public List<Doctor> getData() {
		return data;
	}

	public void setData(List<Doctor> data) {
		this.data = data;
	}
}
