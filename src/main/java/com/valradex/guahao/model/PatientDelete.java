/*
 * Holds a single err string, readable through getErr only.
 */
package com.valradex.guahao.model;

import java.io.Serializable;

public class PatientDelete implements Serializable {

	private static final long serialVersionUID = 1L;

	private String err;

	public String getErr() {
		return err;
	}
}
