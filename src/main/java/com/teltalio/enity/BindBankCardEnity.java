/*
 * Holds one bound bank card, built from a server JSON object by onParseResponse or filled by hand
 * through its setters. Every field is a String, and the class is Serializable, so a card can be
 * put in an Intent extra or a Bundle as is.
 */
package com.teltalio.enity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 绑定的银行卡，字段名与服务器返回的 Cards 条目的键相同
 */
public class BindBankCardEnity implements Serializable {

	private String accountType;
	private String bankCardID;
	private String bankCode;
	private String bankName;
	/**
	 * Kept exactly as the server sent it; no masking or formatting is done here.
	 */
	private String bankCardNumber;
	private String accountName;
	private String accountUserID;
	private String bankSubName;
	private String bankFenName;
	private String province;
	private String city;
	private String mobileNumber;
	/**
	 * Kept as text; no date parsing happens in this class.
	 */
	private String entryTime;

	/**
	 * Missing keys give "".
	 */
	public static BindBankCardEnity onParseResponse(JSONObject json) {
		// A null object gives null, not an empty card, so callers must check the result.
		if (json == null)
			return null;
		// Every field is assigned below, so a parsed card has no null fields.
		BindBankCardEnity card = new BindBankCardEnity();
		// optString turns a non-string value into its text, e.g. the number 3 becomes "3".
		card.accountType = json.optString("AccountType");
		card.bankCardID = json.optString("BankCardID");
		card.bankCode = json.optString("BankCode");
		card.bankName = json.optString("BankName");
		card.bankCardNumber = json.optString("BankCardNumber");
		card.accountName = json.optString("AccountName");
		card.accountUserID = json.optString("AccountUserID");
		card.bankSubName = json.optString("BankSubName");
		card.bankFenName = json.optString("BankFenName");
		card.province = json.optString("Province");
		card.city = json.optString("City");
		card.mobileNumber = json.optString("MobileNumber");
		card.entryTime = json.optString("EntryTime");
		return card;
	}

	/**
	 * Getters return the stored string as is; setters accept null, so a card filled by hand can
	 * hold nulls unlike a parsed one.
	 */
	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getBankCardID() {
		return bankCardID;
	}

	public void setBankCardID(String bankCardID) {
		this.bankCardID = bankCardID;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankCardNumber() {
		return bankCardNumber;
	}

	public void setBankCardNumber(String bankCardNumber) {
		this.bankCardNumber = bankCardNumber;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getAccountUserID() {
		return accountUserID;
	}

	public void setAccountUserID(String accountUserID) {
		this.accountUserID = accountUserID;
	}

	public String getBankSubName() {
		return bankSubName;
	}

	public void setBankSubName(String bankSubName) {
		this.bankSubName = bankSubName;
	}

	public String getBankFenName() {
		return bankFenName;
	}

	public void setBankFenName(String bankFenName) {
		this.bankFenName = bankFenName;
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

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getEntryTime() {
		return entryTime;
	}

	public void setEntryTime(String entryTime) {
		this.entryTime = entryTime;
	}
}
