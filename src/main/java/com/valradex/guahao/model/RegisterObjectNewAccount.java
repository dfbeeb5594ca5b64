/*
 * Booking request with the same setters as CreateOrder for doctor, hospital, department and parent
 * department ids, treatment time and its type, and illness description, but with no patient_id or
 * aid fields.
 */
package com.valradex.guahao.model;

import java.io.Serializable;

public class RegisterObjectNewAccount implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each field stays null until its setter runs; nothing checks that the ids were set.
	 */
	private String doctor_id;

	private String hospital_id;

	private String department_id;

	private String parent_department_id;

	private String treatment_time;

	private String treatment_time_type;

	private String illness_desc;

	public void setDoctor_id(String doctor_id) {
		this.doctor_id = doctor_id;
	}

	public void setHospital_id(String hospital_id) {
		this.hospital_id = hospital_id;
	}

	public void setDepartment_id(String department_id) {
		this.department_id = department_id;
	}

	public void setParent_department_id(String parent_department_id) {
		this.parent_department_id = parent_department_id;
	}

	public void setTreatment_time(String treatment_time) {
		this.treatment_time = treatment_time;
	}

	public void setTreatment_time_type(String treatment_time_type) {
		this.treatment_time_type = treatment_time_type;
	}

	public void setIllness_desc(String illness_desc) {
		this.illness_desc = illness_desc;
	}
}
