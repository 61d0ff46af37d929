/*
 * Parses payment companies from a JSON array into serializable name and code pairs. Both values
 * are trimmed, and only entries where both are non-empty are kept.
 */
package com.teltalio.customer.tools.lifepayment;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Company implements Serializable {
	private String code;
	private String name;

	private Company() {
	}

	/**
	 * A null object leaves both fields null. Missing keys give empty strings through optString,
	 * and getCompany then drops those entries.
	 */
	public Company(JSONObject jsonObject) {
		if (jsonObject != null) {
			name = jsonObject.optString("name").trim();
			code = jsonObject.optString("code").trim();
		}
	}

	/**
	 * Returns null, not an empty list, for a null or empty array. If every entry is filtered out,
	 * it returns an empty list. For example, three entries where one has a blank code yield two
	 * companies.
	 */
	public static List<Company> getCompany(JSONArray jsonArray) {
		List<Company> companies = null;
		if (jsonArray != null && jsonArray.length() > 0) {
			companies = new ArrayList<Company>();
			for (int i = 0; i < jsonArray.length(); i++) {
				Company c = new Company(jsonArray.optJSONObject(i));
				if (!TextUtils.isEmpty(c.name) && !TextUtils.isEmpty(c.code)) {
					companies.add(c);
				}
			}
		}
		return companies;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
