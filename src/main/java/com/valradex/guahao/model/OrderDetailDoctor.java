/*
 * Holds a single name string, readable through getName only.
 */
package com.valradex.guahao.model;

import java.io.Serializable;

public class OrderDetailDoctor implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return name;
	}
}
