package com.teltalio.customer.enty;

import org.json.JSONException;
import org.json.JSONObject;

public class SystermConfig {
	private String applicationName;
	private String about;
	private String mAndroidPromotionUrl;
	private String mIOSPromotionUrl;

	/**
	 * Reads the keys Name, About, Android and IOS. A missing key gives an empty string from
	 * optString, not null.
	 */
	public SystermConfig(JSONObject obj) {
		applicationName = obj.optString("Name");
		about = obj.optString("About");
		mAndroidPromotionUrl = obj.optString("Android");
		mIOSPromotionUrl = obj.optString("IOS");
	}

	/**
	 * Throws JSONException when the text is not a JSON object, so no instance is created.
	 */
	public SystermConfig(String sytermConfig) throws JSONException {
		this(new JSONObject(sytermConfig));
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public String getAbout() {
		return about;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	public String getmAndroidPromotionUrl() {
		return mAndroidPromotionUrl;
	}

	public void setmAndroidPromotionUrl(String mAndroidPromotionUrl) {
		this.mAndroidPromotionUrl = mAndroidPromotionUrl;
	}

	public String getmIOSPromotionUrl() {
		return mIOSPromotionUrl;
	}

	public void setmIOSPromotionUrl(String mIOSPromotionUrl) {
		this.mIOSPromotionUrl = mIOSPromotionUrl;
	}

}
