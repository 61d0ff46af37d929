/*
 * Builds merchant consumption types from JSON. onPare stores titleIconPath in a static field and
 * then parses the "list" array. Because that field is static, each parse overwrites it, and
 * setTitleIconPath on any instance changes it for all instances.
 */
package com.teltalio.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商家消费类型
 */
public class CustomerType {

	private String typeID;
	private String typeName;

	private static String titleIconPath;// 图标路径
	private String bound;

	/**
	 * A null object leaves every field null. Missing keys give empty strings, because optString
	 * returns "" for them.
	 */
	public CustomerType(JSONObject json) {
		if (json != null) {
			this.typeID = json.optString("TypeID");
			this.typeName = json.optString("TypeName");
			this.bound = json.optString("bound");
		}

	}

	public CustomerType(String id, String name) {
		this.typeID = id;
		this.typeName = name;
	}

	/**
	 * Returns null for a null object. It also returns null when "list" is missing or empty.
	 */
	public static List<CustomerType> onPare(JSONObject json) {
		if (json == null) {
			return null;
		}
		titleIconPath = json.optString("titleIconPath");
		return getList(json.optJSONArray("list"));
	}

	public static List<CustomerType> getList(JSONArray array) {
		int size = 0;
		// Returns null, not an empty list, for a missing or empty array.
		if (array == null || (size = array.length()) <= 0) {
			return null;
		}
		List<CustomerType> list = new ArrayList<CustomerType>();
		for (int i = 0; i < size; i++) {
			// An entry that is not a JSON object still adds an item, with null fields.
			CustomerType obj = new CustomerType(array.optJSONObject(i));
			list.add(obj);
		}
		return list;
	}

	public String getTypeID() {
		return typeID;
	}

	public void setTypeID(String typeID) {
		this.typeID = typeID;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	@Override
	public String toString() {
		// The type name is the text shown wherever the object is turned into a string.
		return typeName;
	}

	public String getTitleIconPath() {
		return titleIconPath;
	}

	public void setTitleIconPath(String titleIconPath) {
		CustomerType.titleIconPath = titleIconPath;
	}

	public String getBound() {
		return bound;
	}

	public void setBound(String bound) {
		this.bound = bound;
	}

}
