/*
 * Holds one bound bank card's details as plain strings. They are filled either one by one through
 * setters after the empty constructor, or all at once from a JSON object. Being Serializable with
 * only String fields, a whole card can be passed between components as one value.
 */
package com.teltalio.customer.enty;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Every field, the photo fields included, is a String. Nothing here checks format or emptiness, so
 * values such as the card number or phone are kept exactly as given.
 */
public class BindBankCard implements Serializable {
	/**
	 * 持卡人名称
	 */
	private String holderName;
	/**
	 * 银行卡号
	 */
	private String cardNumber;
	/**
	 * 银行名称
	 */
	private String bankName;
	/**
	 * 联行号
	 */
	private String unionNumber;
	/**
	 * 开户地点省
	 */
	private String bankProvince;
	/**
	 * 开户地点市
	 */
	private String bankCity;
	/**
	 * 银行绑定手机号
	 */
	private String bankMobilePhone;
	/**
	 * 银行卡正面照片
	 */
	private String bankFontPhoto;
	/**
	 * 银行卡背面照片
	 */
	private String bankBackPhoto;
	/**
	 * 手持银行卡正面照
	 */
	private String holdBankCardPhoto;
	/**
	 * 银行完整名称
	 */
	private String bankAllName;
	/**
	 * 分行信息
	 */
	private String fenHangName;
	/**
	 * 支行信息
	 */
	private String zhiHangName;
	/**
	 * 账号种类
	 */
	private String accountType;
	/**
	 * 开户人证件
	 */
	private String holderIDs;
	
	/**
	 * Leaves every field null until setters fill it, so getters on an unfilled card return null,
	 * not empty strings.
	 */
	public BindBankCard(){}
	
	/**
	 * A null argument throws NullPointerException on the first read. optString turns each missing
	 * key into an empty string, so a card built here has no null fields, unlike one from the empty
	 * constructor.
	 */
	public BindBankCard(JSONObject binkCard) {
		
		this.holderName = binkCard.optString("HolderName");
		this.cardNumber = binkCard.optString("CardNumber");
		this.bankName = binkCard.optString("BankName");
		// Several JSON keys differ from the field names. unionNumber comes from
		// TogetherLineNumber, bankProvince and bankCity from Province and City, and
		// bankMobilePhone from HolderMobilePhone. Renaming a field does not change the key it is
		// read from.
		this.unionNumber = binkCard.optString("TogetherLineNumber");
		this.bankProvince = binkCard.optString("Province");
		this.bankCity = binkCard.optString("City");
		this.bankMobilePhone = binkCard.optString("HolderMobilePhone");
		this.bankFontPhoto = binkCard.optString("BankCardFontPhoto");
		this.bankBackPhoto = binkCard.optString("BankCardBackPhoto");
		this.holdBankCardPhoto = binkCard.optString("HoldBankCardPhoto");
		this.bankAllName = binkCard.optString("BankAllName");
		// fenHangName and zhiHangName are read from FenBankName and ZhiBankName. The photo keys
		// BankCardFontPhoto and BankCardBackPhoto keep the same Font spelling as the fields.
		this.fenHangName = binkCard.optString("FenBankName");
		this.zhiHangName = binkCard.optString("ZhiBankName");
		this.accountType = binkCard.optString("AccountType");
		this.holderIDs = binkCard.optString("HolderIDs");
	}

	public String getHolderName() {
		return holderName;
	}

	public void setHolderName(String holderName) {
		this.holderName = holderName;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getUnionNumber() {
		return unionNumber;
	}

	public void setUnionNumber(String unionNumber) {
		this.unionNumber = unionNumber;
	}

	public String getBankProvince() {
		return bankProvince;
	}

	public void setBankProvince(String bankProvince) {
		this.bankProvince = bankProvince;
	}

	public String getBankCity() {
		return bankCity;
	}

	public void setBankCity(String bankCity) {
		this.bankCity = bankCity;
	}

	public String getBankMobilePhone() {
		return bankMobilePhone;
	}

	public void setBankMobilePhone(String bankMobilePhone) {
		this.bankMobilePhone = bankMobilePhone;
	}

	public String getBankFontPhoto() {
		return bankFontPhoto;
	}

	public void setBankFontPhoto(String bankFontPhoto) {
		this.bankFontPhoto = bankFontPhoto;
	}

	public String getBankBackPhoto() {
		return bankBackPhoto;
	}

	public void setBankBackPhoto(String bankBackPhoto) {
		this.bankBackPhoto = bankBackPhoto;
	}

	public String getBankAllName() {
		return bankAllName;
	}

	public void setBankAllName(String bankAllName) {
		this.bankAllName = bankAllName;
	}

	public String getFenHangName() {
		return fenHangName;
	}

	public void setFenHangName(String fenHangName) {
		this.fenHangName = fenHangName;
	}

	public String getZhiHangName() {
		return zhiHangName;
	}

	public void setZhiHangName(String zhiHangName) {
		this.zhiHangName = zhiHangName;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getHolderIDs() {
		return holderIDs;
	}

	public void setHolderIDs(String holderIDs) {
		this.holderIDs = holderIDs;
	}

	public String getHoldBankCardPhoto() {
		return holdBankCardPhoto;
	}

	public void setHoldBankCardPhoto(String holdBankCardPhoto) {
		this.holdBankCardPhoto = holdBankCardPhoto;
	}
}
