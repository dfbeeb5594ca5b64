/*
 * Pairs an err string with a VerifyCode payload that carries an id and an aid.
 */
package com.valradex.guahao.model;

import java.io.Serializable;

public class QuickRegisterCreateWithNewAccountReturn implements Serializable {

	private static final long serialVersionUID = 1L;

	private String err;

	private VerifyCode data;

	public String getErr() {
		return err;
	}

	public VerifyCode getData() {
		return data;
	}
}
