/*
 * Pairs an err string with a LoginDataAccount payload holding one account id.
 */
package com.valradex.guahao.model;

import java.io.Serializable;

public class Register implements Serializable {

	private static final long serialVersionUID = 1L;

	private String err;

	private LoginDataAccount data;

	public String getErr() {
		return err;
	}

	public LoginDataAccount getData() {
		return data;
	}
}
