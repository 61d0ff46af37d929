/*
 * Models one settlement order and builds lists of them from a server JSON response.
 * `onParseResponse` reads the `List` array and hands each element to `onParse`. `onParse` reads
 * the five fields leniently. The class is `Serializable` and offers plain getters and setters for
 * each field.
 */
package com.teltalio.customer.account.settlement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettlementOrder implements Serializable{

	private double Money;
    private double ReceiveableMoney;
    private String EntryTime;
	private String OName;
    private String OID;

    
    /**
     * Returns null for null input. Otherwise, missing text fields fall back to `optString`
     * defaults, and a missing or non-numeric amount becomes NaN through `optDouble`.
     */
    public static SettlementOrder onParse(JSONObject jsonObject) {
    	SettlementOrder order = null;
		if(jsonObject == null)return order;
		   order = new SettlementOrder();
		   order.OID = jsonObject.optString("OID");
		   order.OName = jsonObject.optString("OName");
		   order.EntryTime = jsonObject.optString("EntryTime");
		   order.Money = jsonObject.optDouble("Money");
		   order.ReceiveableMoney = jsonObject.optDouble("ReceiveableMoney");
		return order;
	}
    /**
     * Never returns null. A null object, a missing `List` key or an empty array each give an empty
     * list. An element that is not an object makes `onParse` return null, and that null is still
     * added to the list.
     */
    public static List<SettlementOrder> onParseResponse(JSONObject json) {
		List<SettlementOrder> orders = new ArrayList<SettlementOrder>();
		if (null != json) {
			JSONArray array = json.optJSONArray("List");
			if (null != array && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.optJSONObject(i);
					SettlementOrder order = onParse(jsonObject);
					orders.add(order);
				}
			}
		}

		return orders;
	}

	public String getOID() {
		return OID;
	}

	public void setOID(String OID) {
		this.OID = OID;
	}

	public String getOName() {
		return OName;
	}

	public void setOName(String OName) {
		this.OName = OName;
	}
	
	public String getEntryTime() {
		return EntryTime;
	}

	public void setEntryTime(String entryTime) {
		EntryTime = entryTime;
	}

	public double getMoney() {
		return Money;
	}

	public void setMoney(double money) {
		Money = money;
	}

	public double getReceiveableMoney() {
		return ReceiveableMoney;
	}

	public void setReceiveableMoney(double ReceiveableMoney) {
		this.ReceiveableMoney = ReceiveableMoney;
	}
    
	

}
