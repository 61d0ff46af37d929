/*
 * Holds one bank name read from the BankName key; getList turns a JSON array into banks in array
 * order.
 */
package com.teltalio.customer.enty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 银行（银行列表中的一项），JSON key: BankName
 */
public class Bank implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;

	public Bank(JSONObject json) {
		name = json.optString("BankName");
	}

	public static List<Bank> getList(JSONArray array) {
		List<Bank> banks = new ArrayList<Bank>();
		// A null array gives an empty list; a missing BankName gives "".
		for (int i = 0; array != null && i < array.length(); i++) {
			banks.add(new Bank(array.optJSONObject(i)));
		}
		return banks;
	}

	public String getName() {
		return name;
	}
}
