/*
 * Read-only booking record: id, treatment time and its type, status and progress as strings, plus
 * a nested OrderDetail.
 */
package com.valradex.guahao.model;

import java.io.Serializable;

public class Order implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String treatment_time;

	private String treatment_time_type;

	/**
	 * status and progress are two independent strings; nothing in this class ties one to the
	 * other.
	 */
	private String status;

	private String progress;

	private OrderDetail detail;

	public String getId() {
		return id;
	}

	public String getTreatment_time() {
		return treatment_time;
	}

	public String getTreatment_time_type() {
		return treatment_time_type;
	}

	public String getStatus() {
		return status;
	}

	public String getProgress() {
		return progress;
	}

	public OrderDetail getDetail() {
		return detail;
	}
}
