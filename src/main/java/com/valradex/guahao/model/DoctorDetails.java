/*
 * Serializable holder with a single detail field; DoctorData nests it under data, giving
 * data.detail.
 */
package com.valradex.guahao.model;

import java.io.Serializable;

public class DoctorDetails implements Serializable{
	private static final long serialVersionUID = 1L;
	private DoctorDetailsData detail;

	public DoctorDetailsData getDetail() {
		return detail;
	}

	public void setDetail(DoctorDetailsData detail) {
		this.detail = detail;
	}
}
