/*
 * Carries the ImageUrl of one advert; onParse turns a JSON array into a list in array order.
 */
package com.teltalio.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告（轮播图的一页）
 */
public class Advertising {
	private String imageUrl;

	public Advertising(JSONObject json) {
		imageUrl = json.optString("ImageUrl");
	}

	public static List<Advertising> onParse(JSONArray array) {
		List<Advertising> ads = new ArrayList<Advertising>();
		// A null array gives an empty list rather than null.
		for (int i = 0; array != null && i < array.length(); i++) {
			ads.add(new Advertising(array.optJSONObject(i)));
		}
		return ads;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
