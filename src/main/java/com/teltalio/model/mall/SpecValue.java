/*
 * Holds one selectable spec value with the id of its spec, which Spec.onParse sets; the public
 * flag is left for callers to set.
 */
package com.teltalio.model.mall;

/**
 * 规格的一个值；flag 表示已选中
 */
public class SpecValue {

	public boolean flag;
	private String value;
	private String specId;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getSpecId() {
		return specId;
	}

	public void setSpecId(String specId) {
		this.specId = specId;
	}
}
