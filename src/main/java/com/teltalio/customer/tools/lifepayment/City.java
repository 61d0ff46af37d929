package com.teltalio.customer.tools.lifepayment;

import org.json.JSONObject;

/**
 * A city of a Province. Its name is what the spinner shows and what goes to the server.
 */
public class City {
	private String name;

	public City(JSONObject jsonObject) {
		name = jsonObject.optString("name").trim();
	}

	@Override
	public String toString() {
		return name;
	}
}
