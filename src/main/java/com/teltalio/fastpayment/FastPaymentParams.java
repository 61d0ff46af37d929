/*
 * Holds one fast payment order as plain fields, all Strings except the order time, with no parsing
 * or checks of its own. Each setter stores its argument as given, null included, and the matching
 * getter returns it unchanged.
 */
package com.teltalio.fastpayment;

import java.util.Date;

/**
 * The order of a fast payment, filled from the server's order reply; its tag picks the channel
 * in FastPaymentController.
 */
public class FastPaymentParams {
	/**
	 * Read back through getTag; nothing here checks it against a list of known channels.
	 */
	private String tag;
	private String angencyId;
	private String angencyKey;
	private String angencyName;
	/**
	 * Stored as text, not a number; no amount format or currency rule is applied here.
	 */
	private String money;
	private String backOrderID;
	private String backUrl;
	private String accountId;
	private String userAccountID;
	private String customerName;
	private String goodsName;
	private String platID;
	private String shopeName;
	private String orderId;
	private String verify;
	private String url;
	private String deviceModel;
	/**
	 * postUrl and postData are stored as given; this class neither encodes the data nor joins it
	 * to the URL.
	 */
	private String postUrl;
	private String postData;
	private Date orderTime;

	/**
	 * Replaces the field without validation; an empty or null tag is kept as it is.
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}

	public void setAngencyId(String angencyId) {
		this.angencyId = angencyId;
	}

	public String getAngencyId() {
		return angencyId;
	}

	public void setAngencyKey(String angencyKey) {
		this.angencyKey = angencyKey;
	}

	public void setAngencyName(String angencyName) {
		this.angencyName = angencyName;
	}

	public String getAngencyName() {
		return angencyName;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getMoney() {
		return money;
	}

	public void setBackOrderID(String backOrderID) {
		this.backOrderID = backOrderID;
	}

	public String getBackOrderID() {
		return backOrderID;
	}

	public void setBackUrl(String backUrl) {
		this.backUrl = backUrl;
	}

	public String getBackUrl() {
		return backUrl;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setUserAccountID(String userAccountID) {
		this.userAccountID = userAccountID;
	}

	public String getUserAccountID() {
		return userAccountID;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setPlatID(String platID) {
		this.platID = platID;
	}

	public String getPlatID() {
		return platID;
	}

	public void setShopeName(String shopeName) {
		this.shopeName = shopeName;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setVerify(String verify) {
		this.verify = verify;
	}

	/**
	 * Returns the verify value exactly as set; no signature or check is computed here.
	 */
	public String getVerify() {
		return verify;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setPostUrl(String postUrl) {
		this.postUrl = postUrl;
	}

	public String getPostUrl() {
		return postUrl;
	}

	public void setPostData(String postData) {
		this.postData = postData;
	}

	public String getPostData() {
		return postData;
	}

	/**
	 * Stores the caller's Date object itself, not a copy, so changing that Date later changes this
	 * order's time.
	 */
	public void setOrderTime(Date orderTime) {
		this.orderTime = orderTime;
	}
}
