/*
 * A bank with the code and name that getList reads from each {BankCode, BankName} object of a JSON
 * array.
 */
package com.teltalio.model.fastpayment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支持的银行
 */
public class Bank implements Serializable {

	private String code;
	private String name;

	/**
	 * Null for a null array; entries that are not objects are skipped.
	 */
	public static List<Bank> getList(JSONArray array) {
		// Callers must tell null, for no array, apart from an empty list, for an empty array.
		if (array == null)
			return null;
		List<Bank> banks = new ArrayList<Bank>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.optJSONObject(i);
			// optJSONObject gives null for non-object entries, so the list can be shorter than the
			// array, e.g. [{..}, 5] gives one bank.
			if (json != null) {
				Bank bank = new Bank();
				bank.code = json.optString("BankCode");
				bank.name = json.optString("BankName");
				banks.add(bank);
			}
		}
		return banks;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
