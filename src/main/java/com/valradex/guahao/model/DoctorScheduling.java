/*
 * Serializable record of one schedule slot with four string fields. Values are stored as given,
 * with no validation.
 */
package com.valradex.guahao.model;

import java.io.Serializable;

public class DoctorScheduling implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 唯一标识
	 */
	private String id;

	/**
	 * 安排唯一标识
	 */
	private String sdi_id;

	/**
	 * 就诊日期
	 */
	private String datestamp;

	/**
	 * 就诊时间
	 */
	private String time_type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSdi_id() {
		return sdi_id;
	}

	public void setSdi_id(String sdi_id) {
		this.sdi_id = sdi_id;
	}

	/**
	 * No date format is enforced here, so callers that compare or sort slots must parse it
	 * themselves.
	 */
	public String getDatestamp() {
		return datestamp;
	}

	public void setDatestamp(String datestamp) {
		this.datestamp = datestamp;
	}

	public String getTime_type() {
		return time_type;
	}

	public void setTime_type(String time_type) {
		this.time_type = time_type;
	}


}
