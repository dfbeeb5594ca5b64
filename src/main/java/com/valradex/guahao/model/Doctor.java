/*
 * Serializable bean describing one doctor entry. It carries the doctor's identity, title, level
 * and image. It also holds the department and parent department the entry belongs to, and the
 * hospital's name, level and position. Every scalar value, including price, distance and
 * coordinates, is kept as a String, so any arithmetic or comparison needs parsing by the caller.
 * Job schedules are held as a list of DoctorJobScheduling.
 */
package com.valradex.guahao.model;

import java.io.Serializable;
import java.util.List;

public class Doctor implements Serializable {
	/**
	 * Fixed at 1L; adding fields keeps old serialized forms readable under default Java
	 * serialization, while removing or retyping a field breaks them.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Kept as text, so sorting or summing prices requires parsing, and a non-numeric value fails
	 * only at that point.
	 */
	private String doctor_price;
	/**
	 * May be null until set; nothing here creates an empty list by default.
	 */
	private List<DoctorJobScheduling> doctor_job_schedulings;

	public String getDoctor_price() {
		return doctor_price;
	}

	public void setDoctor_price(String doctor_price) {
		this.doctor_price = doctor_price;
	}


	/**
	 * Returns the distance field that is declared further down; declaration order does not matter
	 * in Java.
	 */
	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * Text like the other fields; comparing two distances as strings would order "10" before "9".
	 */
	private String distance;
	public List<DoctorJobScheduling> getDoctor_job_schedulings() {
		return doctor_job_schedulings;
	}

	public void setDoctor_job_schedulings(
			List<DoctorJobScheduling> doctor_job_schedulings) {
		this.doctor_job_schedulings = doctor_job_schedulings;
	}


	
	/**
	 * Free text, with no length or format enforced here.
	 */
	private String doctor_good_at;
	public String getDoctor_good_at() {
		return doctor_good_at;
	}

	public void setDoctor_good_at(String doctor_good_at) {
		this.doctor_good_at = doctor_good_at;
	}	
	
	/**
	 * Both id and doctor_id are kept; nothing in this class ties them together or requires them to
	 * match.
	 */
	private String id;
	private String doctor_id;
	/**
	 * Each id field here has a matching name field below, and the two are set independently.
	 */
	private String hospital_id;
	private String department_id;
	/**
	 * Stored alongside department_id, so the entry records both the department and its parent
	 * without looking either up.
	 */
	private String parent_department_id;	
	private String doctor_title;
	private String doctor_level;
	private String doctor_name;
	private String doctor_image;
	private String department_name;
	private String parent_department_name;
	private String hospital_name;
	// 经度
	private String hospital_position_longitude;
	// 纬度
	private String hospital_position_latitude;
	// 地址
	private String hospital_position;	
	private String hospital_level;
	/**
	 * A String rather than a boolean; its allowed values are not checked here.
	 */
	private String need_reservation;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDoctor_id() {
		return doctor_id;
	}
	public void setDoctor_id(String doctor_id) {
		this.doctor_id = doctor_id;
	}
	public String getHospital_id() {
		return hospital_id;
	}
	public void setHospital_id(String hospital_id) {
		this.hospital_id = hospital_id;
	}
	public String getDepartment_id() {
		return department_id;
	}
	public void setDepartment_id(String department_id) {
		this.department_id = department_id;
	}
	public String getParent_department_id() {
		return parent_department_id;
	}
	public void setParent_department_id(String parent_department_id) {
		this.parent_department_id = parent_department_id;
	}
	public String getDoctor_title() {
		return doctor_title;
	}
	public void setDoctor_title(String doctor_title) {
		this.doctor_title = doctor_title;
	}
	public String getDoctor_level() {
		return doctor_level;
	}
	public void setDoctor_level(String doctor_level) {
		this.doctor_level = doctor_level;
	}
	public String getDoctor_name() {
		return doctor_name;
	}
	public void setDoctor_name(String doctor_name) {
		this.doctor_name = doctor_name;
	}
	public String getDoctor_image() {
		return doctor_image;
	}
	public void setDoctor_image(String doctor_image) {
		this.doctor_image = doctor_image;
	}
	public String getDepartment_name() {
		return department_name;
	}
	public void setDepartment_name(String department_name) {
		this.department_name = department_name;
	}
	public String getParent_department_name() {
		return parent_department_name;
	}
	public void setParent_department_name(String parent_department_name) {
		this.parent_department_name = parent_department_name;
	}
	public String getHospital_name() {
		return hospital_name;
	}
	public void setHospital_name(String hospital_name) {
		this.hospital_name = hospital_name;
	}
	public String getHospital_position_longitude() {
		return hospital_position_longitude;
	}
	public void setHospital_position_longitude(String hospital_position_longitude) {
		this.hospital_position_longitude = hospital_position_longitude;
	}
	public String getHospital_position_latitude() {
		return hospital_position_latitude;
	}
	public void setHospital_position_latitude(String hospital_position_latitude) {
		this.hospital_position_latitude = hospital_position_latitude;
	}
	public String getHospital_position() {
		return hospital_position;
	}
	public void setHospital_position(String hospital_position) {
		this.hospital_position = hospital_position;
	}
	public String getHospital_level() {
		return hospital_level;
	}
	public void setHospital_level(String hospital_level) {
		this.hospital_level = hospital_level;
	}
	public String getNeed_reservation() {
		return need_reservation;
	}
	public void setNeed_reservation(String need_reservation) {
		this.need_reservation = need_reservation;
	}
}
