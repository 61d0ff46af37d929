/*
 * Holds one order's values as strings parsed from JSON, and is Serializable so it can be written
 * with Java serialization; every field is a String. onParseResponse fills six fields, while
 * bankNum is filled only through its setter.
 */
package com.teltalio.enity;

import java.io.Serializable;

import org.json.JSONObject;

public class OrderEnity implements Serializable{
	
	private String bankNum;
	private String mid;
	private String orderID;
	private String bankCardID;
	private String money;
	private String shouxu;
	private String dateTime;
	
	/**
	 * Returns null for a null json. Otherwise a missing key gives an empty string via optString.
	 */
	public static OrderEnity onParseResponse(JSONObject json){
		OrderEnity enity = null;
		if(json != null){
			enity = new OrderEnity();
			enity.mid = json.optString("MID");
			enity.orderID = json.optString("OrderID");
			enity.bankCardID = json.optString("BankCardID");
			enity.money = json.optString("Money");
			enity.shouxu = json.optString("Shouxu");
			enity.dateTime = json.optString("DateTime");
		}
		return enity;
	}
	
	
	
	/**
	 * Not set by onParseResponse, so it stays null until setBankNum is called.
	 */
	public String getBankNum() {
		return bankNum;
	}



	public void setBankNum(String bankNum) {
		this.bankNum = bankNum;
	}



	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getBankCardID() {
		return bankCardID;
	}

	public void setBankCardID(String bankCardID) {
		this.bankCardID = bankCardID;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getShouxu() {
		return shouxu;
	}

	public void setShouxu(String shouxu) {
		this.shouxu = shouxu;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

}
