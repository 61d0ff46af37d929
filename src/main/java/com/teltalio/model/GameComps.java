package com.teltalio.model;

import org.json.JSONObject;

/**
 * A game company of the asset list. Its code is the menu code under which the server lists the
 * company's top-up products.
 */
public class GameComps {
	private String compCode;
	private String compName;

	public GameComps(JSONObject json) {
		compCode = json.optString("CompCode");
		compName = json.optString("CompName");
	}

	public String getCompCode() {
		return compCode;
	}

	public String getCompName() {
		return compName;
	}
}
