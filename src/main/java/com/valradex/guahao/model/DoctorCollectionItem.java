/*
 * One saved doctor entry: its own id, the doctor, hospital, department and parent department ids,
 * plus a nested detail object, all read-only through getters.
 */
package com.valradex.guahao.model;

import java.io.Serializable;

public class DoctorCollectionItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String doctor_id;

	private String hospital_id;

	private String department_id;

	private String parent_department_id;

	/**
	 * The only field that is not a plain string.
	 */
	private DoctorCollectionItemDetail detail;

	public String getId() {
		return id;
	}

	public String getDoctor_id() {
		return doctor_id;
	}

	public String getHospital_id() {
		return hospital_id;
	}

	public String getDepartment_id() {
		return department_id;
	}

	public String getParent_department_id() {
		return parent_department_id;
	}

	public DoctorCollectionItemDetail getDetail() {
		return detail;
	}
}
