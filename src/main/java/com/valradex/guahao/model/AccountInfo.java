/*
 * Carries a phone number and a password set by the caller; the class offers no getters.
 */
package com.valradex.guahao.model;

import java.io.Serializable;

public class AccountInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String phone_number;

	private String password;

	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
