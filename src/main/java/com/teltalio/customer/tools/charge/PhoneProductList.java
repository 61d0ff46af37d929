/*
 * Parses a JSON array of phone products into a list of PhoneProduct entries, each holding pid,
 * pName and price as strings. The parsing constructor prints and swallows a JSONException. If the
 * array itself fails to parse, the list stays empty. If a later element fails, the entries added
 * before it stay in the list.
 */
package com.teltalio.customer.tools.charge;

import com.teltalio.customer.ResponseDate;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneProductList extends ResponseDate {
	private static final String JSON_FLAG_PHONE_PID = "pid";
	private static final String JSON_FLAG_PHONE_PNAME = "pName";
	private static final String JSON_FLAG_PHONE_PRICE = "price";
	private ArrayList<PhoneProduct> mList = new ArrayList<PhoneProduct>();

	public PhoneProductList(String responseDate) {
		super(responseDate);
		try {
			parseJson(responseDate);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public PhoneProductList() {
	}

	public void parseJson(String jsonString) throws JSONException {
		// Cleared first so that parsing again replaces the list rather than extending it.
		mList.clear();
		JSONArray jsonDate = new JSONArray(jsonString);
		for (int i = 0; i < jsonDate.length(); i++) {
			JSONObject jsProduct = jsonDate.getJSONObject(i);
			PhoneProduct product = new PhoneProduct();
			// optString returns an empty string for a missing key, so an element such as
			// {"pid":"7"} gets an empty name and price.
			product.setPid(jsProduct.optString(JSON_FLAG_PHONE_PID));
			product.setpName(jsProduct.optString(JSON_FLAG_PHONE_PNAME));
			product.setPrice(jsProduct.optString(JSON_FLAG_PHONE_PRICE));
			mList.add(product);
		}
	}

	class PhoneProduct {
		private String pid;
		private String pName;
		private String price;

		public String getPid() {
			return pid;
		}

		public void setPid(String pid) {
			this.pid = pid;
		}

		public String getpName() {
			return pName;
		}

		public void setpName(String pName) {
			this.pName = pName;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

	}

	/**
	 * Returns the list held in the field itself, so changes a caller makes to it show up here.
	 */
	public ArrayList<PhoneProduct> getmList() {
		return mList;
	}

	public void setmList(ArrayList<PhoneProduct> mList) {
		this.mList = mList;
	}
}
