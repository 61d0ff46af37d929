/*
 * Wraps a bank card's number and bank name, parsed from JSON found either in Response.data or in a
 * raw string. Both constructors call parseJson, catch and print a JSONException, and leave the
 * fields null in that case. Keys missing from valid JSON become empty strings.
 */
package com.teltalio.customer.account;

import com.teltalio.customer.ResponseDate;
import com.teltalio.pay.http.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseDepositCard extends ResponseDate {

	//JSON数据格式中所需要解析的数据标识
	private static final String JSON_FLAG_CARDNUMBER = "cardNumber";//卡号
	private static final String JSON_FLAG_BANKNAME = "bankName";//卡名称
	
	private String cardNum;//卡号
	private String bankName;//卡名称
	
	/**
	 * 构造器
	 * @param response
	 */
	public ResponseDepositCard(Response response) {
		super(response);
		// 调用解析方法
		try {
			parseJson(response.data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Uses the no-argument base constructor, so nothing is passed to the base class from a
	 * Response.
	 */
	public ResponseDepositCard(String resData) {
		super();
		// 调用解析方法
		try {
			parseJson(resData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 解析json数据
	 * @param jsonString
	 * @throws JSONException
	 */
	public void parseJson(String jsonString) throws JSONException{
		JSONObject jsonDate=new JSONObject(jsonString);
		bankName=jsonDate.optString(JSON_FLAG_BANKNAME);
		cardNum=jsonDate.optString(JSON_FLAG_CARDNUMBER);
	}
	
	/**
	 * 属性响应的get,set等方法
	 */
	public String getBankName() {
		return bankName;
	}
	
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	
	public String getCardNum() {
		return cardNum;
	}
	
	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}
	
	
}
