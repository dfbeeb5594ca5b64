/*
 * Read-only view of one department's schedule: its id and name, a price string and a list of
 * DoctorScheduling entries.
 */
package com.valradex.guahao.model;

import java.io.Serializable;
import java.util.List;

public class DoctorJobScheduling implements Serializable {

	private static final long serialVersionUID = 1L;

	private String department_id;

	private String department_name;

	/**
	 * Held as text, so any arithmetic needs parsing first.
	 */
	private String price;

	private List<DoctorScheduling> scheduling;

	public String getDepartment_id() {
		return department_id;
	}

	public String getDepartment_name() {
		return department_name;
	}

	public String getPrice() {
		return price;
	}

	public List<DoctorScheduling> getScheduling() {
		return scheduling;
	}
}
