/*
 * Read-only version check answer: an int result, zero by default, plus detail and download
 * strings.
 */
package com.valradex.guahao.model;

import java.io.Serializable;

public class NewVersion implements Serializable {

	private static final long serialVersionUID = 1L;

	private int result;

	private String detail;

	private String download;

	public int getResult() {
		return result;
	}

	public String getDetail() {
		return detail;
	}

	public String getDownload() {
		return download;
	}
}
