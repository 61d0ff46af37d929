/*
 * Fields are read once from JSON, and only the order id and card number can be set afterwards.
 * getStatusName maps the status code to a label, and getBankCardNumber4 cuts the card number for
 * display.
 */
package com.teltalio.model;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * One activation-fee order: OrderID, ActiveMoney, EntryTime ("yyyy-MM-dd HH:mm:ss"),
 * BankCardNumber and Status (0 awaiting debit, 1 debit failed, 2 debited, 3 authenticating,
 * 4 authenticated, 5 authentication failed).
 */
public class ActiveOrder implements Serializable {
	private String orderID;
	private String activeMoney;
	private Date entryTime;
	private String bankCardNumber;
	private int status;

	public ActiveOrder(JSONObject json) {
		// A null object leaves every field at its default: null strings, no entry time and status
		// 0, which reads as 待扣款.
		if (json == null) {
			return;
		}
		orderID = json.optString("OrderID");
		activeMoney = json.optString("ActiveMoney");
		bankCardNumber = json.optString("BankCardNumber");
		status = json.optInt("Status");
		try {
			// A missing or malformed EntryTime makes parse throw; the trace is printed and
			// entryTime stays null.
			entryTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(json.optString("EntryTime"));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public void setBankCardNumber(String bankCardNumber) {
		this.bankCardNumber = bankCardNumber;
	}

	public String getActiveMoneyString() {
		return activeMoney;
	}

	public Date getEntryTime() {
		return entryTime;
	}

	/**
	 * The last four digits of the card, e.g. "6222020200000001234" gives "1234".
	 */
	public String getBankCardNumber4() {
		// Null and numbers of four characters or fewer come back unchanged, e.g. "123" gives
		// "123".
		if (bankCardNumber == null || bankCardNumber.length() <= 4) {
			return bankCardNumber;
		}
		return bankCardNumber.substring(bankCardNumber.length() - 4);
	}

	public int getStatus() {
		return status;
	}

	public String getStatusName() {
		switch (status) {
		case 0:
			return "待扣款";
		case 1:
			return "扣费失败";
		case 2:
			return "扣款成功";
		case 3:
			return "认证中";
		case 4:
			return "认证成功";
		case 5:
			return "认证失败";
		// Any status outside 0 to 5, e.g. 6 or -1, gets this label.
		default:
			return "认证请求失败";
		}
	}
}
