/*
 * Extends the base order with ten string fields copied from one JSON object; they are read only in
 * the constructor and afterwards change only through setters.
 */
package com.teltalio.customer.enty.order;

import org.json.JSONObject;

public class FastPaymentOrder extends BaseOrder{
	/**
	 * Each field holds the raw optString result for its key, so an absent key gives optString's
	 * fallback and not null.
	 */
	private String tag;
	private String angencyId;
	private String angencyName;
	private String angencyKey;
	private String backUrl;
	private String verfify;
	private String backOrderId;
	private String platId;
	private String PostUrl;
	private String PostData;

	/**
	 * Keys are case-sensitive and differ from the field names (AngencyID, BackOrderID, PlatID,
	 * Verfify, PostUrl, PostData), so renaming either side breaks the mapping; a null object
	 * leaves every field null.
	 */
	public FastPaymentOrder(JSONObject object) {
		super(object);
		if (object != null){
			this.tag=object.optString("Tag");
			this.angencyId=object.optString("AngencyID");
			this.angencyName=object.optString("AngencyName");
			this.angencyKey=object.optString("AngencyKey");
			this.backUrl=object.optString("BackUrl");
			this.verfify=object.optString("Verfify");
			this.backOrderId=object.optString("BackOrderID");
			this.platId=object.optString("PlatID");
			// PostUrl and PostData are stored as received and returned unchanged by their getters.
			this.PostUrl=object.optString("PostUrl");
			this.PostData=object.optString("PostData");
		}
	}

	public String getPostUrl() {
		return PostUrl;
	}

	public void setPostUrl(String postUrl) {
		this.PostUrl = postUrl;
	}

	public String getPostData() {
		return PostData;
	}

	public void setPostData(String postData) {
		this.PostData = postData;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getAngencyId() {
		return angencyId;
	}

	public void setAngencyId(String angencyId) {
		this.angencyId = angencyId;
	}

	public String getAngencyName() {
		return angencyName;
	}

	public void setAngencyName(String angencyName) {
		this.angencyName = angencyName;
	}

	public String getAngencyKey() {
		return angencyKey;
	}

	public void setAngencyKey(String angencyKey) {
		this.angencyKey = angencyKey;
	}

	public String getBackUrl() {
		return backUrl;
	}

	public void setBackUrl(String backUrl) {
		this.backUrl = backUrl;
	}

	public String getVerfify() {
		return verfify;
	}

	public void setVerfify(String verfify) {
		this.verfify = verfify;
	}

	public String getBackOrderId() {
		return backOrderId;
	}

	public void setBackOrderId(String backOrderId) {
		this.backOrderId = backOrderId;
	}

	public String getPlatId() {
		return platId;
	}

	public void setPlatId(String platId) {
		this.platId = platId;
	}
}
