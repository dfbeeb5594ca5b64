/*
 * Serializable detail record for one doctor: the doctor and hospital, a price, distance and
 * collected flag, and a list of department items. Each item has its own price and schedule.
 */
package com.valradex.guahao.model;

import java.io.Serializable;
import java.util.List;

public class DoctorDetailsData implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * A price exists both here and on each department item, and the two are set independently.
	 */
	private List<DoctorDetailsDataDepartmentsItem> departments;
	
	private String price;

	/**
	 * 距离
	 */
	private String distance;

	/**
	 *  收藏 标记
	 */
	private String collected;
	
	/**
	 * Uses the same doctor and hospital types as DoctorDetailsDataMuti, so the two records can
	 * share display code.
	 */
	private DoctorDetailsDataDoctor doctor;
	
	private DoctorDetailsDataHospital hospital;
	
	
	public List<DoctorDetailsDataDepartmentsItem> getDepartments() {
		return departments;
	}

	public void setDepartments(
			List<DoctorDetailsDataDepartmentsItem> departments) {
		this.departments = departments;
	}


	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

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
	
}
