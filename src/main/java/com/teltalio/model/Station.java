package com.teltalio.model;

import org.json.JSONObject;

/**
 * A train station of the asset list: its name as typed and sent to the ticket search, with the
 * full pinyin and the pinyin initials that the autocomplete box matches too.
 */
public class Station {
	private String name;
	private String pinYin;
	private String py;

	public Station(JSONObject json) {
		name = json.optString("Name");
		pinYin = json.optString("PinYin").toUpperCase();
		py = json.optString("Py").toUpperCase();
	}

	public String getName() {
		return name;
	}

	public String getPinYin() {
		return pinYin;
	}

	public String getPy() {
		return py;
	}

	/**
	 * The text the autocomplete box shows and puts into the field.
	 */
	@Override
	public String toString() {
		return name;
	}
}
