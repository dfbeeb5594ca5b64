/*
 * Read-only outcome holding a boolean result, false by default, and a msg string.
 */
package com.valradex.guahao.model;

import java.io.Serializable;

public class ResponseMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean result;

	private String msg;

	public boolean isResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}
}
