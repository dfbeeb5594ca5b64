/*
 * Serializable bean that groups what is kept for one order: doctor, hospital, patient, department,
 * parent department and a distance text, each read and replaced only through its getter and
 * setter.
 */
package com.valradex.guahao.model;

import java.io.Serializable;

public class OrderDetail implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * Uses the same type as parent_department, so both levels of department carry the same fields.
	 */
	private OrderDetailParentDepartment department;
	/**
	 * Kept as a String exactly as set; nothing here parses or formats it.
	 */
	private String distance;
	private OrderDetailDoctor doctor;
	private OrderDetailHospital hospital;
	private OrderDetailParentDepartment parent_department;
	private OrderDetailPatient patient;

	public OrderDetailParentDepartment getDepartment() {
		return department;
	}

	public void setDepartment(OrderDetailParentDepartment department) {
		this.department = department;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public OrderDetailDoctor getDoctor() {
		return doctor;
	}

	public void setDoctor(OrderDetailDoctor doctor) {
		this.doctor = doctor;
	}

	public OrderDetailHospital getHospital() {
		return hospital;
	}

	public void setHospital(OrderDetailHospital hospital) {
		this.hospital = hospital;
	}

	public OrderDetailParentDepartment getParent_department() {
		return parent_department;
	}

	public void setParent_department(OrderDetailParentDepartment parent_department) {
		this.parent_department = parent_department;
	}

	public OrderDetailPatient getPatient() {
		return patient;
	}

	public void setPatient(OrderDetailPatient patient) {
		this.patient = patient;
	}

}
