/*
 * Holds one customer account's profile as strings parsed from a JSON object, plus a public
 * selected flag that no JSON key sets. An instance comes either from the empty constructor
 * followed by setters, or from the JSON constructor. Being Serializable with only String and
 * boolean fields, a whole customer can be passed between components as one value.
 */
package com.teltalio.customer.enty;

import java.io.Serializable;

import org.json.JSONObject;

public class Customer implements Serializable {
	/**
	 * Public and not read from JSON. It starts false on every new instance and is serialized along
	 * with the other fields.
	 */
	public boolean selected = false;
	private String customerName;
	private String mobilePhone;
	/**
	 * When set, the password travels with the object through Java serialization like every other
	 * field, since none is marked transient.
	 */
	private String loginPasswd;
	private String IDs;
	private String customerID;
	/**
	 * 手持身份证照片
	 */
	private String holderCardPhoto;
	/**
	 * 身份证正面照片
	 */
	private String IDsFontPhoto;
	/**
	 * 身份证反面照片
	 */
	private String IDsBackPhoto;
	/**
	 * 与业务员同框照
	 */
	private String salesmamPhoto;
	/**
	 * 状态
	 */
	private String status;
	/**
	 * 业务员电话号码
	 */
	private String promotionMobilePhone;
	/**
	 * 法人证件有效期起始时间
	 */
	private String legalIDsStart;
	/**
	 * 法人证件有效期结束时间
	 */
	private String legalIDsEnd;
	/**
	 * 法人名称
	 */
	private String legalName;
	/**
	 * 账号的状态
	 */
	private String activeStatu;
	/**
	 * 法人地址
	 */
	private String legalAdress;
	
	
	/**
	 * 账户余额
	 */
	private String balanceMoney;
	
	/**
	 * All strings stay null and selected stays false, so getters return null, not empty strings,
	 * until setters run.
	 */
	public Customer(){}
	
	/**
	 * A null argument throws. Missing keys become empty strings. loginPasswd is not read here and
	 * is only filled through its setter.
	 */
	public Customer(JSONObject customer) {
		
		this.customerName = customer.optString("CustomerName");
		this.mobilePhone = customer.optString("MobilePhone");
		this.IDs = customer.optString("IDs");
		this.customerID = customer.optString("CustomerID");
		// Keys differ from field names here and below. holderCardPhoto reads HoldIDsPhoto,
		// salesmamPhoto reads TogetherPhoto, legalIDsStart and legalIDsEnd read StartDate and
		// EndDate, and legalAdress reads LegalContactAddress.
		this.holderCardPhoto = customer.optString("HoldIDsPhoto");
		this.IDsFontPhoto = customer.optString("IDsFontPhoto");
		this.IDsBackPhoto = customer.optString("IDsBackPhoto");
		this.salesmamPhoto = customer.optString("TogetherPhoto");
		this.status = customer.optString("Status");
		this.promotionMobilePhone = customer.optString("PromotionMobilePhone");
		this.legalIDsStart = customer.optString("StartDate");
		this.legalIDsEnd = customer.optString("EndDate");
		this.legalName = customer.optString("LegalName");
		this.activeStatu = customer.optString("ActiveStatu");
		this.legalAdress = customer.optString("LegalContactAddress");
		// The balance stays text exactly as sent. Nothing parses it, so any arithmetic must
		// convert it first and handle the empty string left by a missing key.
		this.balanceMoney = customer.optString("BalanceMoney");
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCustomerID() {
		return customerID;
	}

	public void setCustomerID(String customerID) {
		this.customerID = customerID;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getLoginPasswd() {
		return loginPasswd;
	}

	public void setLoginPasswd(String loginPasswd) {
		this.loginPasswd = loginPasswd;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getIDs() {
		return IDs;
	}

	/**
	 * The parameter iDs differs from the field IDs only in case, so the plain assignment reaches
	 * the field without this.
	 */
	public void setIDs(String iDs) {
		IDs = iDs;
	}

	public String getBalanceMoney() {
		return balanceMoney;
	}

	public void setBalanceMoney(String balanceMoney) {
		this.balanceMoney = balanceMoney;
	}

	public String getHolderCardPhoto() {
		return holderCardPhoto;
	}

	public void setHolderCardPhoto(String holderCardPhoto) {
		this.holderCardPhoto = holderCardPhoto;
	}

	public String getIDsFontPhoto() {
		return IDsFontPhoto;
	}

	/**
	 * As in setIDs, the parameter differs from the field only in its first letter's case, so no
	 * this is needed.
	 */
	public void setIDsFontPhoto(String iDsFontPhoto) {
		IDsFontPhoto = iDsFontPhoto;
	}

	public String getIDsBackPhoto() {
		return IDsBackPhoto;
	}

	public void setIDsBackPhoto(String iDsBackPhoto) {
		IDsBackPhoto = iDsBackPhoto;
	}

	public String getPromotionMobilePhone() {
		return promotionMobilePhone;
	}

	public void setPromotionMobilePhone(String promotionMobilePhone) {
		this.promotionMobilePhone = promotionMobilePhone;
	}

	public String getSalesmamPhoto() {
		return salesmamPhoto;
	}

	public void setSalesmamPhoto(String salesmamPhoto) {
		this.salesmamPhoto = salesmamPhoto;
	}

	public String getLegalName() {
		return legalName;
	}

	public void setLegalName(String legalName) {
		this.legalName = legalName;
	}

	public String getLegalIDsStart() {
		return legalIDsStart;
	}

	public void setLegalIDsStart(String legalIDsStart) {
		this.legalIDsStart = legalIDsStart;
	}

	public String getLegalIDsEnd() {
		return legalIDsEnd;
	}

	public void setLegalIDsEnd(String legalIDsEnd) {
		this.legalIDsEnd = legalIDsEnd;
	}

	public String getLegalAdress() {
		return legalAdress;
	}

	public void setLegalAdress(String legalAdress) {
		this.legalAdress = legalAdress;
	}

	public String getActiveStatu() {
		return activeStatu;
	}

	public void setActiveStatu(String activeStatu) {
		this.activeStatu = activeStatu;
	}
}
