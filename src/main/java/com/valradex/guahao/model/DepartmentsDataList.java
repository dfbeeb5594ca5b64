/*
 * Serializable wrapper holding one DepartmentsData; DBService fills it from department_table
 * queries.
 */
package com.valradex.guahao.model;

import java.io.Serializable;

public class DepartmentsDataList implements Serializable{

	private static final long serialVersionUID = 1L;
	private DepartmentsData data;

	public DepartmentsData getData() {
		return data;
	}

	public void setData(DepartmentsData data) {
		this.data = data;
	}

}
