/*
 * Immutable record of one department: the constructor sets all six text fields and only getters
 * follow, matching the columns of department_table.
 */
package com.valradex.guahao.model;

import java.io.Serializable;

public class Department implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String name;

	private String image;

	private String parent_id;

	private String last_update;

	private String status;

	/**
	 * The arguments are all strings, so swapping two still compiles but stores each value in the
	 * wrong field.
	 */
	public Department(String id, String name, String image, String parent_id, String last_update, String status) {
		this.id = id;
		this.name = name;
		this.image = image;
		this.parent_id = parent_id;
		this.last_update = last_update;
		this.status = status;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getParent_id() {
		return parent_id;
	}

	public String getLast_update() {
		return last_update;
	}

	public String getStatus() {
		return status;
	}
}
