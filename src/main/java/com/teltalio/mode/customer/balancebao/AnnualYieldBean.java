package com.teltalio.mode.customer.balancebao;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One day of the balance fund's yield: the day (yyyy-MM-dd), the seven-day annual rate as a
 * decimal ("0.0412" is 4.12%) and the profit of ten thousand yuan on that day.
 */
public class AnnualYieldBean {
	private String entryTime;
	private String rate;
	private String wProfit;

	public AnnualYieldBean(JSONObject json) {
		entryTime = json.optString("EntryTime");
		rate = json.optString("Rate");
		wProfit = json.optString("WProfit");
	}

	public static List<AnnualYieldBean> getList(JSONArray array) {
		List<AnnualYieldBean> list = new ArrayList<AnnualYieldBean>();
		for (int i = 0; i < array.length(); i++) {
			list.add(new AnnualYieldBean(array.optJSONObject(i)));
		}
		return list;
	}

	public String getEntryTime() {
		return entryTime;
	}

	public String getRate() {
		return rate;
	}

	public String getWProfit() {
		return wProfit;
	}
}
