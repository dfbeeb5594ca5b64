/*
 * Mutable holder of six display strings for a booking: doctor name, title, hospital, department,
 * order and price, each with a getter and a setter that checks nothing.
 */
package com.valradex.guahao.model;

import java.io.Serializable;

public class OrderFinishShowDataModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * All fields start null, so a getter called before its setter returns null.
	 */
	private String doctor_name;

	private String doctor_title;

	private String doctor_hospital;

	private String doctor_department;

	private String doctor_order;

	/**
	 * Stored as the given text; no formatting or number check happens here.
	 */
	private String doctor_price;

	public String getDoctor_name() {
		return doctor_name;
	}

	public void setDoctor_name(String doctor_name) {
		this.doctor_name = doctor_name;
	}

	public String getDoctor_title() {
		return doctor_title;
	}

	public void setDoctor_title(String doctor_title) {
		this.doctor_title = doctor_title;
	}

	public String getDoctor_hospital() {
		return doctor_hospital;
	}

	public void setDoctor_hospital(String doctor_hospital) {
		this.doctor_hospital = doctor_hospital;
	}

	public String getDoctor_department() {
		return doctor_department;
	}

	public void setDoctor_department(String doctor_department) {
		this.doctor_department = doctor_department;
	}

	public String getDoctor_order() {
		return doctor_order;
	}

	public void setDoctor_order(String doctor_order) {
		this.doctor_order = doctor_order;
	}

	public String getDoctor_price() {
		return doctor_price;
	}

	public void setDoctor_price(String doctor_price) {
		this.doctor_price = doctor_price;
	}
}
