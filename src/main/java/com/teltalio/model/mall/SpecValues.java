/*
 * Holds the text of one spec value of an order product line; Product creates it from SpecValues
 * entries.
 */
package com.teltalio.model.mall;

import java.io.Serializable;

/**
 * 订单商品的一个规格值
 */
public class SpecValues implements Serializable {

	private String value;

	public SpecValues(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
