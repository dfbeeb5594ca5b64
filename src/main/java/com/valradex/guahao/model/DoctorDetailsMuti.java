/*
 * Serializable holder whose detail field is a DoctorDetailsDataMuti; DoctorDataMuti nests it under
 * data.
 */
package com.valradex.guahao.model;

import java.io.Serializable;

/**
 * 查询同一医生多科室的时候
 */
public class DoctorDetailsMuti implements Serializable {
    private static final long serialVersionUID = 1L;

	private DoctorDetailsDataMuti detail;

	public DoctorDetailsDataMuti getDetail() {
		return detail;
	}

	public void setDetail(DoctorDetailsDataMuti detail) {
		this.detail = detail;
	}
	
}
