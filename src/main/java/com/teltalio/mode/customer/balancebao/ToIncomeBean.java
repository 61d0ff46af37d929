/*
 * Reads Name, EntryTime and Money from a server JSON object as strings; getList turns an array
 * into beans in the same order.
 */
package com.teltalio.mode.customer.balancebao;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One movement of the balance fund (transfer in, transfer out, profit): its name, time and
 * amount.
 */
public class ToIncomeBean {
	private String name;
	private String entryTime;
	private String money;

	public ToIncomeBean(JSONObject json) {
		// optString makes each field an empty string when its key is missing, not null.
		name = json.optString("Name");
		entryTime = json.optString("EntryTime");
		money = json.optString("Money");
	}

	/**
	 * The array must not be null; an empty array gives an empty list.
	 */
	public static List<ToIncomeBean> getList(JSONArray array) {
		List<ToIncomeBean> list = new ArrayList<ToIncomeBean>();
		for (int i = 0; i < array.length(); i++) {
			list.add(new ToIncomeBean(array.optJSONObject(i)));
		}
		return list;
	}

	public String getName() {
		return name;
	}

	public String getEntryTime() {
		return entryTime;
	}

	public String getMoney() {
		return money;
	}
}
