/*
 * Wraps the MobilePhone field of a promotion notification read from JSON.
 */
package com.teltalio.customer.enty;

import java.io.Serializable;

import org.json.JSONObject;

public class PromotionNotify implements Serializable{
	private String MobilePhone;

	public String getMobilePhone() {
		return MobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		MobilePhone = mobilePhone;
	}
	public PromotionNotify(JSONObject obj) {
		// Without the key, MobilePhone stays null rather than the empty string optString would
		// give.
		if(obj.has("MobilePhone")){ MobilePhone = obj.optString("MobilePhone"); }
		
	}
	
}
