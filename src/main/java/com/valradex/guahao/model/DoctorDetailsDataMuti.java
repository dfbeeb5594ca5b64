/*
 * Serializable detail record with the same doctor, hospital, distance and collected fields as
 * DoctorDetailsData. In place of a list of department items, it holds one combined list of
 * MixScheduling entries.
 */
package com.valradex.guahao.model;

import java.io.Serializable;
import java.util.List;

/**
 * 同医生
 */
public class DoctorDetailsDataMuti implements Serializable {
	private static final long serialVersionUID = 1L;

	private String collected;
	private DoctorDetailsDataDoctor doctor;
	private DoctorDetailsDataHospital hospital;
	private String distance;

	/**
	 * Replaces the departments list of DoctorDetailsData; may be null until set.
	 */
	private List<MixScheduling> mixSchedulings;

	public String getCollected() {
		return collected;
	}

	public void setCollected(String collected) {
		this.collected = collected;
	}

	public DoctorDetailsDataDoctor getDoctor() {
		return doctor;
	}

	public void setDoctor(DoctorDetailsDataDoctor doctor) {
		this.doctor = doctor;
	}

	public DoctorDetailsDataHospital getHospital() {
		return hospital;
	}

	public void setHospital(DoctorDetailsDataHospital hospital) {
		this.hospital = hospital;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public List<MixScheduling> getMixSchedulings() {
		return mixSchedulings;
	}

	public void setMixSchedulings(List<MixScheduling> mixSchedulings) {
		this.mixSchedulings = mixSchedulings;
	}

}
