/*
 * Parses a single order-detail JSON object into ten string fields, one per key constant. The
 * string constructor hands the response to the superclass and then to parseJson, and prints a
 * JSONException rather than passing it on. Most getters return the stored values unchanged. The
 * card-number getter masks the middle of the number for display.
 */
package com.teltalio.customer.account.detial;

import com.teltalio.customer.ResponseDate;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseDetial extends ResponseDate {
	
	/**
	 * JSON key names; each constant is read by exactly one optString call in parseJson.
	 */
	private static final String JSON_FLAG_CUSTOMERNAME = "customerName";
	private static final String JSON_FLAG_STATUS = "status";
	private static final String JSON_FLAG_ORDERNAME = "orderName";
	private static final String JSON_FLAG_TARGET = "target";
	private static final String JSON_FLAG_CUSTOMERID = "customerID";
	private static final String JSON_FLAG_MONEY = "money";
	private static final String JSON_FLAG_ORDERID = "orderId";
	private static final String JSON_FLAG_ORDERTIME = "orderTime";
	private static final String JSON_FLAG_CARDNUMBER = "cardNumber";
	private static final String JSON_FLAG_SIGNURL = "signUrl";
	

	private String customerName;
	private String status;
	private String orderName;
	private String target;
	private String customerID;
	private String money;
	private String orderId;
	private String orderTime;
	private String cardNumber;
	private String signUrl;

	/**
	 * On malformed JSON the exception is printed and all fields stay null, because parsing stops
	 * at the JSONObject constructor before any field is set.
	 */
	public ResponseDetial(String responseDate) {
		super(responseDate);
		try {
			parseJson(responseDate);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public ResponseDetial() {
	}

	@Override
	public void parseJson(String jsonString) throws JSONException {
		// Throws JSONException when the text is not a JSON object; the string constructor catches
		// it.
		JSONObject jsonData = new JSONObject(jsonString);
		
		// optString returns an empty string for an absent key, so a successful parse leaves no
		// field null.
		customerName = jsonData.optString(JSON_FLAG_CUSTOMERNAME);
		status = jsonData.optString(JSON_FLAG_STATUS);
		orderName = jsonData.optString(JSON_FLAG_ORDERNAME);
		target = jsonData.optString(JSON_FLAG_TARGET);
		customerID = jsonData.optString(JSON_FLAG_CUSTOMERID);
		money = jsonData.optString(JSON_FLAG_MONEY);
		orderId = jsonData.optString(JSON_FLAG_ORDERID);
		orderTime = jsonData.optString(JSON_FLAG_ORDERTIME);
		cardNumber = jsonData.optString(JSON_FLAG_CARDNUMBER);
		signUrl = jsonData.optString(JSON_FLAG_SIGNURL);
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getOrderName() {
		return orderName;
	}

	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getCustomerID() {
		return customerID;
	}

	public void setCustomerID(String customerID) {
		this.customerID = customerID;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	/**
	 * For numbers longer than six characters this returns the first six, six asterisks and the
	 * last four, e.g. "1234567890123" gives "123456******0123". A seven-character "1234567" gives
	 * "123456******4567", so the same characters can appear at both ends. Six or fewer characters
	 * give null, which the detail screen treats as empty and uses to hide the row.
	 */
	public String getCardNumber() {
		String c = null;
		if (cardNumber.length() > 6) {
			c = cardNumber.substring(0, 6)+"******"+cardNumber.substring(cardNumber.length() - 4);
		}
		return c;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getSignUrl() {
		return signUrl;
	}

	public void setSignUrl(String signUrl) {
		this.signUrl = signUrl;
	}
}
