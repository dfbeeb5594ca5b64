/*
 * Carries one account id, readable through getId and never set in this class.
 */
package com.valradex.guahao.model;

import java.io.Serializable;

public class LoginDataAccount implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	public String getId() {
		return id;
	}
}
