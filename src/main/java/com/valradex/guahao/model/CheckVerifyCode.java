/*
 * Holds one res string, readable only through getRes.
 */
package com.valradex.guahao.model;

import java.io.Serializable;

public class CheckVerifyCode implements Serializable {

	private static final long serialVersionUID = 1L;

	private String res;

	public String getRes() {
		return res;
	}
}
