/*
 * Gathers a new patient's name, phone number, gender, age and aid through setters only; age is
 * kept as text, not a number.
 */
package com.valradex.guahao.model;

import java.io.Serializable;

public class CreatePatient implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String phone_number;

	private String gender;

	private String age;

	private String aid;

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}
}
