/*
 * Builds orders from server JSON. The single-object overload copies the lower-camel keys into the
 * fields and takes ReturnTime from a nested BuyPlan object. The array overload calls it once per
 * element and keeps only the results that are not null. Every field is a string, with no number or
 * date conversion.
 */
package com.teltalio.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单
 */
public class Order {
	private String OrderID;
	private String Money;
	private String Fee;
	private String OrderTime;
	private String MaxID;
	private String OrderName;
	private String State;// 状态
	private String Code;
	private String stateStr;
	private String codeStr;
	private String ReturnTime;

	/**
	 * Returns null only for a null object. optString makes each missing key an empty string.
	 */
	public static Order onParseResponse(JSONObject json) {
		if (json == null) {
			return null;
		}
		Order obj = new Order();
		obj.OrderID = json.optString("orderID");
		obj.OrderName = json.optString("orderName");
		obj.Money = json.optString("money");
		obj.Fee = json.optString("fee");
		obj.OrderTime = json.optString("orderTime");
		obj.MaxID = json.optString("maxID");
		obj.State = json.optString("state");
		obj.Code = json.optString("code");
		obj.codeStr = json.optString("codeStr");
		obj.stateStr = json.optString("stateStr");
		// ReturnTime stays null when BuyPlan is missing or is not an object. It does not become an
		// empty string.
		JSONObject jsonObject = json.optJSONObject("BuyPlan");
		if (jsonObject != null) {
			obj.ReturnTime = jsonObject.optString("ReturnTime");
		}
		return obj;
	}

	/**
	 * Returns null, not an empty list, for a null or empty array.
	 */
	public static List<Order> onParseResponse(JSONArray jsonArray) {
		int count = 0;
		if (jsonArray == null) {
			return null;
		}
		count = jsonArray.length();
		if (count <= 0) {
			return null;
		}
		// Capacity matches the array length. The result can be shorter, because non-object
		// elements are dropped.
		List<Order> items = new ArrayList<Order>(count);
		for (int i = 0; i < count; i++) {
			// optJSONObject gives null for a non-object element, which then parses to null and is
			// skipped. For example, [{...}, 5, {...}] yields two orders.
			Order obj = onParseResponse(jsonArray.optJSONObject(i));
			if (obj != null) {
				items.add(obj);
			}
		}
		return items;
	}

	public String getReturnTime() {
		return ReturnTime;
	}

	public void setReturnTime(String returnTime) {
		ReturnTime = returnTime;
	}

	public String getOrderID() {
		return OrderID;
	}

	public void setOrderID(String orderID) {
		OrderID = orderID;
	}

	public String getMoney() {
		return Money;
	}

	public void setMoney(String money) {
		Money = money;
	}

	public String getFee() {
		return Fee;
	}

	public void setFee(String fee) {
		Fee = fee;
	}

	public String getOrderTime() {
		return OrderTime;
	}

	public void setOrderTime(String orderTime) {
		OrderTime = orderTime;
	}

	public String getOrderName() {
		return OrderName;
	}

	public void setOrderName(String orderName) {
		OrderName = orderName;
	}

	public String getMaxID() {
		return MaxID;
	}

	public void setMaxID(String maxID) {
		MaxID = maxID;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	public String getCodeStr() {
		return codeStr;
	}

	public void setCodeStr(String codeStr) {
		this.codeStr = codeStr;
	}

	public String getStateStr() {
		return stateStr;
	}

	public void setStateStr(String stateStr) {
		this.stateStr = stateStr;
	}

}
