/*
 * Parses one JSON object describing a recharge into seven string fields, which the success and
 * failure screens read. The string constructor parses at once. On a JSONException it prints the
 * trace and leaves the fields null. The no-argument constructor leaves the fields null until
 * parseJson or the setters fill them.
 */
package com.teltalio.customer.tools.charge;

import com.teltalio.customer.ResponseDate;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseCharge extends ResponseDate {
	private String customerName;
	private String createTime;
	private String money;
	private String target;
	private String dealType;
	private String customerID;
	private String flowId; 
	
	private static final String JSON_FLAG_CHARGE_CUSTOMERNAME="customerName";
	private static final String JSON_FLAG_CHARGE_CREATETIME="createTime";
	private static final String JSON_FLAG_CHARGE_MONEY="money";
	private static final String JSON_FLAG_CHARGE_TARGET="target";
	private static final String JSON_FLAG_CHARGE_DEALTYPE="dealType";
	private static final String JSON_FLAG_CHARGE_CUSTOMERID="customerID";
	private static final String JSON_FLAG_CHARGE_FLOWID="flowId";
	private static final String JSON_FLAG_CHARGE_CASHREGISTERFLOWID="cashRegisterFlowId";
	
	
	public ResponseCharge(String responseDate){
		super(responseDate);
		try {
			parseJson(responseDate);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public ResponseCharge(){}
	/**
	 * Overwrites the fields in place. If the JSONObject constructor throws, the fields keep their
	 * earlier values.
	 */
	public void parseJson(String jsonString) throws JSONException{
		JSONObject jsonDate=new JSONObject(jsonString);
		// optString returns an empty string for an absent key and the string form of any
		// non-string value, so "money": 50 is read as "50".
		customerName=jsonDate.optString(JSON_FLAG_CHARGE_CUSTOMERNAME);
		createTime=jsonDate.optString(JSON_FLAG_CHARGE_CREATETIME);
		money=jsonDate.optString(JSON_FLAG_CHARGE_MONEY);
		target=jsonDate.optString(JSON_FLAG_CHARGE_TARGET);
		dealType=jsonDate.optString(JSON_FLAG_CHARGE_DEALTYPE);
		customerID=jsonDate.optString(JSON_FLAG_CHARGE_CUSTOMERID);
		flowId=jsonDate.optString(JSON_FLAG_CHARGE_FLOWID);
	}
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getTarget() {
		return target;
	}
	public void setTarget(String target) {
		this.target = target;
	}
	public String getDealType() {
		return dealType;
	}
	public void setDealType(String dealType) {
		this.dealType = dealType;
	}
	public String getCustomerID() {
		return customerID;
	}
	public void setCustomerID(String customerID) {
		this.customerID = customerID;
	}
	public String getFlowId() {
		return flowId;
	}
	public void setFlowId(String flowId) {
		this.flowId = flowId;
	} 
	
}
