/*
 * Read-only patient record: id, name, phone number, gender and age, all strings, with age kept as
 * text rather than a number.
 */
package com.valradex.guahao.model;

import java.io.Serializable;

public class Patient implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String name;

	private String phone_number;

	private String gender;

	private String age;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPhone_number() {
		return phone_number;
	}

	public String getGender() {
		return gender;
	}

	public String getAge() {
		return age;
	}
}
