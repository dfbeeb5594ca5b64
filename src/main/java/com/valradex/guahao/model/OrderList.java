/*
 * Wraps a list of Order records under data, exposed read-only by getData.
 */
package com.valradex.guahao.model;

import java.io.Serializable;
import java.util.List;

public class OrderList implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Order> data;

	public List<Order> getData() {
		return data;
	}
}
