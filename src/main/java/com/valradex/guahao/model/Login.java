/*
 * Pairs an err string with a LoginData payload, both readable through getters only.
 */
package com.valradex.guahao.model;

import java.io.Serializable;

public class Login implements Serializable {

	private static final long serialVersionUID = 1L;

	private String err;

	private LoginData data;

	public String getErr() {
		return err;
	}

	public LoginData getData() {
		return data;
	}
}
