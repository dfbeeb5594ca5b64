/*
 * Holds only a new password string, set through its single setter with no getter.
 */
package com.valradex.guahao.model;

import java.io.Serializable;

public class UserUpdateFindPassword implements Serializable {

	private static final long serialVersionUID = 1L;

	private String password;

	public void setPassword(String password) {
		this.password = password;
	}
}
