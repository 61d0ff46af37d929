/*
 * Holds a logged-in member's profile as strings, filled from a JSON object by onParseResponse and
 * read back through getters. Each getter returns exactly what parsing or the matching setter last
 * stored, with no conversion. Accessors exist only for the fields that the parser fills.
 */
package com.teltalio.enity;

import org.json.JSONObject;

public class LoginEnity {
	
	private String CreditLevel;
	private String name;
	private String age;
	private String mobilePhone;
	private String province;
	private String city;
	private String industry;
	private String wage;
	private String isMarried;
	private String complate;
	private String faBu;
	private String fangKuan;
	private String yuQi;
	private String total;
	private String memberId;
	private String Assets;
	private String realName;
	private String userAccountID;
	private String education;
	private String incomeOfYear;
	private String originProvince;
	private String RegeditComplate;
	private String MIType;
	private String RegistNumber;
	public String getMIType() {
		return MIType;
	}
	public void setMIType(String mIType) {
		MIType = mIType;
	}
	public String getRegeditComplate() {
		return RegeditComplate;
	}
	public void setRegeditComplate(String regeditComplate) {
		RegeditComplate = regeditComplate;
	}
	
	/**
	 * Returns the Birthday text from the response unchanged, not a computed number of years.
	 */
	public String getAge() {
		return age;
	}
	
	public void setAge(String age) {
		this.age = age;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getIndustry() {
		return industry;
	}
	public void setIndustry(String industry) {
		this.industry = industry;
	}
	
	public String getIsMarried() {
		return isMarried;
	}
	public void setIsMarried(String isMarried) {
		this.isMarried = isMarried;
	}
	public String getMemberId() {
		return memberId;
	}
	public String getMobilePhone() {
		return mobilePhone;
	}
	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Holds the IncomeOfYear value as parsed; the same key feeds incomeOfYear in
	 * MemberInformationEnity.
	 */
	public String getWage() {
		return wage;
	}
	public void setWage(String wage) {
		this.wage = wage;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	
	/**
	 * Returns null for a null json, otherwise a new object. optString means absent keys become
	 * empty strings instead of throwing. Several fields take their value from keys with other
	 * names: name from MemberName, age from Birthday, mobilePhone from PhoneNumber and wage from
	 * IncomeOfYear. Callers reading getName or getWage therefore get those raw texts.
	 */
	public static LoginEnity onParseResponse(JSONObject json){
		LoginEnity member = null;
		if(json != null){
			member = new LoginEnity();
			member.name = json.optString("MemberName");
			member.age = json.optString("Birthday");
			member.isMarried = json.optString("IsMarried");
			member.province = json.optString("Province");
			member.city = json.optString("City");
			member.industry = json.optString("Industry");
			member.mobilePhone = json.optString("PhoneNumber");
			member.wage = json.optString("IncomeOfYear");
			member.memberId = json.optString("MemberId");
			member.MIType = json.optString("MIType");
			member.RegeditComplate = json.optString("RegeditComplate");
		}
		return member;
	}
}
