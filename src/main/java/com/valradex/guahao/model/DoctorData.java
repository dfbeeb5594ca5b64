/*
 * Serializable envelope whose data field holds one DoctorDetails, giving the path data.detail.
 */
package com.valradex.guahao.model;

import java.io.Serializable;

public class DoctorData implements Serializable{

	private static final long serialVersionUID = 1L;
	private DoctorDetails data;

	public DoctorDetails getData() {
		return data;
	}

	public void setData(DoctorDetails data) {
		this.data = data;
	}
}
