package com.teltalio.customer.tools.lifepayment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A province where bills can be paid, with its cities, as the server lists them. Its name is what
 * the spinner shows and what goes to the server.
 */
public class Province {
	private String name;
	private List<City> citys = new ArrayList<City>();

	public Province(JSONObject jsonObject) {
		name = jsonObject.optString("name").trim();
		JSONArray array = jsonObject.optJSONArray("citys");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				citys.add(new City(array.optJSONObject(i)));
			}
		}
	}

	public static List<Province> getProvince(JSONArray jsonArray) {
		List<Province> provinces = new ArrayList<Province>();
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				provinces.add(new Province(jsonArray.optJSONObject(i)));
			}
		}
		return provinces;
	}

	public List<City> getCitys() {
		return citys;
	}

	@Override
	public String toString() {
		return name;
	}
}
