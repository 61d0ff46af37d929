/*
 * Turns JSON bank entries, each a bank name with its union number, into BankName objects.
 */
package com.teltalio.customer.enty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BankName {
	private String bankName;//银行名称
	private String unionNumber;//联行号
	
	/**
	 * A null object leaves both fields null; a missing key becomes an empty string through
	 * optString.
	 */
	public BankName(JSONObject bankName) {

		if (bankName != null) {
			this.setBankName(bankName.optString("BankName"));
			this.setUnionNumber(bankName.optString("UnionNumber"));
		}
	}
	
	/**
	 * Returns null for a null or empty array. Otherwise the list holds only entries with a
	 * non-empty BankName. Non-object elements give a null object, hence a null name, and are
	 * skipped, so the list may be empty.
	 */
	public static List<Object> getList(JSONArray objects) {
		List<Object> list = null;
		if ((objects != null) && (objects.length() > 0)) {
			list = new ArrayList<Object>();
			for (int i = 0; i < objects.length(); i++) {
				BankName b = new BankName(
						objects.optJSONObject(i));
				if ((b.bankName != null) && (b.bankName.length() > 0))
				{
					list.add(b);
				}
			}
		}
		return list;
	}

	public String getBankName() {
		return bankName;
	}

	public String getUnionNumber() {
		return unionNumber;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public void setUnionNumber(String unionNumber) {
		this.unionNumber = unionNumber;
	}
	
	
	@Override
	public String toString() {
		return this.bankName;
	}

}
