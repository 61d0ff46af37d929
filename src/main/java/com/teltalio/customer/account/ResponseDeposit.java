/*
 * Holds one deposit record read from a JSON object: the base class is built from the Response,
 * then parseJson copies seven string fields out of Response.data. Each field uses optString, so
 * missing keys become empty strings rather than errors. Malformed JSON is printed and leaves the
 * fields null. The getters return the stored values, except the card number, which is formatted
 * through StringUtil each time it is read.
 */
package com.teltalio.customer.account;

import com.teltalio.customer.ResponseDate;
import com.teltalio.pay.http.Response;
import com.teltalio.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseDeposit extends ResponseDate {
	//JOSN解析数据需要的标识
	private static final String JSON_FLAG_CUSTOMERNAME = "customerName";
	/**
	 * The keys dealType, createTime, flowId and money fill the fields consumeType, date, orderNum
	 * and realMoney.
	 */
	private static final String JSON_FLAG_CUSTOMERID = "customerID";
	private static final String JSON_FLAG_CONSUMETYPE = "dealType";
	private static final String JSON_FLAG_CARDNUMBER = "cardNumber";
	private static final String JSON_FLAG_DATE = "createTime";
	private static final String JSON_FLAG_ORDERNUM = "flowId";
	private static final String JSON_FLAG_REALMONEY = "money";
	//当前类包含的属性
	private String customerName;
	private String customerID;
	private String consumeType;
	private String cardNumber;
	private String date;
	private String orderNum;
	private String realMoney;
	
	/**
	 * 构造器
	 * @param responseDate
	 */
	public ResponseDeposit(Response responseDate) {
		super(responseDate);
		// 调用解析方法
		try {
			// Requires Response.data to be non-null, since toString is called on it before
			// parsing.
			parseJson(responseDate.data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Leaves every field null until parseJson or the setters fill them.
	 */
	public ResponseDeposit() {
		super();
	}

	public void parseJson(String jsonString) throws JSONException {
		JSONObject jsonDate = new JSONObject(jsonString);
		//解析出所有需要的的属性
		customerName = jsonDate.optString(JSON_FLAG_CUSTOMERNAME);
		customerID = jsonDate.optString(JSON_FLAG_CUSTOMERID);
		consumeType = jsonDate.optString(JSON_FLAG_CONSUMETYPE);
		cardNumber = jsonDate.optString(JSON_FLAG_CARDNUMBER);
		date = jsonDate.optString(JSON_FLAG_DATE);
		orderNum = jsonDate.optString(JSON_FLAG_ORDERNUM);
		realMoney = jsonDate.optString(JSON_FLAG_REALMONEY);
	}

	/**
	 * 各个属性的get,set方法
	 */
	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getCustomerID() {
		return customerID;
	}

	public void setCustomerID(String customerID) {
		this.customerID = customerID;
	}

	public String getConsumeType() {
		return consumeType;
	}

	public void setConsumeType(String consumeType) {
		this.consumeType = consumeType;
	}

	public String getCardNumber() {
		// The raw number is stored and formatted on each read, so setCardNumber expects the
		// unformatted form.
		return StringUtil.formatBankCardNumber(cardNumber);
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getRealMoney() {
		return realMoney;
	}

	public void setRealMoney(String realMoney) {
		this.realMoney = realMoney;
	}
}
