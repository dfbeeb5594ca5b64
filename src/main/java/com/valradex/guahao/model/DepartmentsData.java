/*
 * Wraps a list of Department records with a getter and a setter; the same list object is stored
 * and returned, without a copy.
 */
package com.valradex.guahao.model;

import java.io.Serializable;
import java.util.List;

public class DepartmentsData implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Department> departments;

	public List<Department> getDepartments() {
		return departments;
	}

	public void setDepartments(List<Department> departments) {
		this.departments = departments;
	}
}
