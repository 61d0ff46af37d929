/*
 * Holds one name/value parameter of a product. Product fills it from Params entries, and
 * toUploadString writes it as "name,value".
 */
package com.teltalio.model.mall;

import java.io.Serializable;

/**
 * 商品参数：名称和值
 */
public class ProductParam implements Serializable {

	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
