/*
 * Serializable detail record for a doctor entry: the doctor, the hospital, a distance string and a
 * list of per-department schedules. Each element of that list carries its own department, price
 * and scheduling slots.
 */
package com.valradex.guahao.model;

import java.io.Serializable;
import java.util.List;

public class DoctorCollectionItemDetail implements Serializable{
	
	private static final long serialVersionUID = 1L;

	/**
	 * One element per department the doctor works in; may be null until set.
	 */
	private List<DoctorJobSchedulingForCollection> departments;

	/**
	 * Kept as text and not parsed here.
	 */
	private String distance;

	private DoctorCollectionItemDetailDoctor doctor;

	private DoctorCollectionItemDetailHospital hospital;

	public List<DoctorJobSchedulingForCollection> getDepartments() {
		return departments;
	}

	public void setDepartments(List<DoctorJobSchedulingForCollection> departments) {
		this.departments = departments;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public DoctorCollectionItemDetailDoctor getDoctor() {
		return doctor;
	}

	public void setDoctor(DoctorCollectionItemDetailDoctor doctor) {
		this.doctor = doctor;
	}

	public DoctorCollectionItemDetailHospital getHospital() {
		return hospital;
	}

	public void setHospital(DoctorCollectionItemDetailHospital hospital) {
		this.hospital = hospital;
	}

}
