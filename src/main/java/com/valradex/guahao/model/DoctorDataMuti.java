/*
 * Serializable envelope like DoctorData, but its data field holds a DoctorDetailsMuti instead.
 */
package com.valradex.guahao.model;

import java.io.Serializable;

public class DoctorDataMuti implements Serializable{

	private static final long serialVersionUID = 1L;
	private DoctorDetailsMuti data;

	public DoctorDetailsMuti getData() {
		return data;
	}

	public void setData(DoctorDetailsMuti data) {
		this.data = data;
	}
}
