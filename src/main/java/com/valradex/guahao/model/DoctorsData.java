/*
 * Serializable wrapper whose only field holds a DoctorsScheduling; DoctorsDataList nests it under
 * data.
 */
package com.valradex.guahao.model;

import java.io.Serializable;

public class DoctorsData implements Serializable {
	private static final long serialVersionUID = 1L;

	private DoctorsScheduling scheduling;

	public DoctorsScheduling getScheduling() {
		return scheduling;
	}

	public void setScheduling(DoctorsScheduling scheduling) {
		this.scheduling = scheduling;
	}

}
