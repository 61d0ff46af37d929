/*
 * Holds a merchant's phone number and logo as strings read from server JSON by onParseResponse;
 * there are no setters, so the values stay as parsed.
 */
package com.teltalio.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 联盟商户（附近商户、商品所属店铺）
 */
public class Customer implements Serializable {
	private static final long serialVersionUID = 1L;
	private String mobilePhone;
	private String logo;

	/**
	 * Reads MobilePhone and Logo; a null object gives null.
	 */
	public static Customer onParseResponse(JSONObject json) {
		if (json == null)
			return null;
		Customer c = new Customer();
		// Missing keys give empty strings, not null.
		c.mobilePhone = json.optString("MobilePhone");
		c.logo = json.optString("Logo");
		return c;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public String getLogo() {
		return logo;
	}
}
