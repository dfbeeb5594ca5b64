/*
 * Serializable holder for a single LoginDataAccount, which may be null until setAccount is called.
 */
package com.valradex.guahao.model;

import java.io.Serializable;

public class LoginData implements Serializable {
	private static final long serialVersionUID = 1L;

	private LoginDataAccount account;

	public LoginDataAccount getAccount() {
		return account;
	}

	public void setAccount(LoginDataAccount account) {
		this.account = account;
	}
}
