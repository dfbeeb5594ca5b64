/*
 * Read-only doctor summary of id, name, title, image and good_at, all strings with getters only.
 */
package com.valradex.guahao.model;

import java.io.Serializable;

public class DoctorCollectionItemDetailDoctor implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String name;

	private String title;

	private String image;

	/**
	 * Kept as one free-text string, not a list.
	 */
	private String good_at;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	public String getGood_at() {
		return good_at;
	}
}
