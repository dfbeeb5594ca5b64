/*
 * Hospital record whose id is read-only, while name and both coordinates have setters, so a caller
 * can change them after the object exists.
 */
package com.valradex.guahao.model;

import java.io.Serializable;

public class DoctorDetailsDataHospital implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String name;

	/**
	 * Latitude and longitude are strings, so a caller needing numbers must parse them, for example
	 * with Double.parseDouble.
	 */
	private String position_latitude;

	private String position_longitude;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPosition_latitude() {
		return position_latitude;
	}

	public void setPosition_latitude(String position_latitude) {
		this.position_latitude = position_latitude;
	}

	public String getPosition_longitude() {
		return position_longitude;
	}

	public void setPosition_longitude(String position_longitude) {
		this.position_longitude = position_longitude;
	}
}
