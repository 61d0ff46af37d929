package com.teltalio.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The customer's activation state from getcustomeractiveinfo: ActiveStatus (0 no activation
 * needed, 1 not activated, 2 continue activation, 3 activating, other authenticated), the fee
 * ActiveMoney and the past activation orders ActiveOrders.
 */
public class ActiveInfo {
	private int activeStatus;
	private String activeMoney;
	private List<ActiveOrder> orders = new ArrayList<ActiveOrder>();

	public ActiveInfo(JSONObject json) {
		if (json == null) {
			return;
		}
		activeStatus = json.optInt("ActiveStatus");
		activeMoney = json.optString("ActiveMoney");
		JSONArray arr = json.optJSONArray("ActiveOrders");
		if (arr != null) {
			for (int i = 0; i < arr.length(); i++) {
				orders.add(new ActiveOrder(arr.optJSONObject(i)));
			}
		}
	}

	public int getActiveStatus() {
		return activeStatus;
	}

	public String getActiveMoney() {
		return activeMoney;
	}

	public List<ActiveOrder> getOrders() {
		return orders;
	}
}
