/*
 * Read-only pair of an id and an aid string, with getters and no setters.
 */
package com.valradex.guahao.model;

import java.io.Serializable;

public class VerifyCode implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String aid;

	public String getId() {
		return id;
	}

	public String getAid() {
		return aid;
	}
}
