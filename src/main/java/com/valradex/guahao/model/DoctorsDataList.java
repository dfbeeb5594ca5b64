/*
 * Serializable envelope whose data field holds one DoctorsData, giving data.scheduling.
 */
package com.valradex.guahao.model;

import java.io.Serializable;

public class DoctorsDataList implements Serializable {
	private static final long serialVersionUID = 1L;
	private DoctorsData data;

	public DoctorsData getData() {
		return data;
	}

	public void setData(DoctorsData data) {
		this.data = data;
	}

}
