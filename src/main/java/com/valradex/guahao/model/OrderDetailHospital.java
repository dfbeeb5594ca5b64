/*
 * Read-only hospital name with latitude and longitude, the coordinates kept as strings rather than
 * numbers.
 */
package com.valradex.guahao.model;

import java.io.Serializable;

public class OrderDetailHospital implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String position_latitude;

	private String position_longitude;

	public String getName() {
		return name;
	}

	public String getPosition_latitude() {
		return position_latitude;
	}

	public String getPosition_longitude() {
		return position_longitude;
	}
}
