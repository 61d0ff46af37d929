/*
 * Holds one spec of a detail: its id, display name and chosen value. ProductDetail fills it from
 * Specs entries. The id and value feed Product's upload string, and the value feeds
 * ProductDetail.toString.
 */
package com.teltalio.model.mall;

import java.io.Serializable;

/**
 * 商品明细的一个规格值
 */
public class ProductSpec implements Serializable {

	private String specId;
	private String specName;
	private String specValue;

	public String getSpecId() {
		return specId;
	}

	public void setSpecId(String specId) {
		this.specId = specId;
	}

	public String getSpecName() {
		return specName;
	}

	public void setSpecName(String specName) {
		this.specName = specName;
	}

	public String getSpecValue() {
		return specValue;
	}

	public void setSpecValue(String specValue) {
		this.specValue = specValue;
	}
}
