/*
 * Builds a plain holder for one loan record from a JSON object and exposes its values through
 * getters and setters. onParseResponse is the only shown path that fills the fields from data.
 * Every value is kept as the text the JSON gives, with no number parsing, and setters let callers
 * change fields after parsing.
 */
package com.teltalio.enity;

import org.json.JSONObject;

public class LoanNotesEnity {
	private String loanID;
	private String name;
	private String loanMoney;
	private String loanAccrualRate;
	private String loanExpect;
	private String images;
	private String submitTime;
	private String status;
	private String MemberId;
	private float ArLoanMoney; 
	
	/**
	 * Returns null when json is null, so callers must check the result. Otherwise each field is
	 * read with optString, so a missing key gives an empty string rather than an exception.
	 * MemberId and ArLoanMoney are not read here.
	 */
	public static LoanNotesEnity onParseResponse(JSONObject json) {
		LoanNotesEnity notes = null;
		if (json != null) {
			notes = new LoanNotesEnity();
			notes.loanID = json.optString("LoanID");
			notes.name = json.optString("Name");
			notes.loanMoney = json.optString("LoanMoney");
			notes.loanAccrualRate = json.optString("LoanAccrualRate");
			notes.loanExpect = json.optString("LoanExpect");
			notes.images = json.optString("Images");
			notes.submitTime = json.optString("SubmitTime");
			notes.status = json.optString("Status");
		}
		return notes;
	}
	
	public String getLoanID() {
		return loanID;
	}
	public void setLoanID(String loanID) {
		this.loanID = loanID;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLoanMoney() {
		return loanMoney;
	}
	public void setLoanMoney(String loanMoney) {
		this.loanMoney = loanMoney;
	}
	public String getLoanAccrualRate() {
		return loanAccrualRate;
	}
	public void setLoanAccrualRate(String loanAccrualRate) {
		this.loanAccrualRate = loanAccrualRate;
	}
	public String getLoanExpect() {
		return loanExpect;
	}
	public void setLoanExpect(String loanExpect) {
		this.loanExpect = loanExpect;
	}
	public String getImages() {
		return images;
	}
	public void setImages(String images) {
		this.images = images;
	}
	public String getSubmitTime() {
		return submitTime;
	}
	public void setSubmitTime(String submitTime) {
		this.submitTime = submitTime;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}

}
