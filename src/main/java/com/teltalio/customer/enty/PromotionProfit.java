package com.teltalio.customer.enty;

import com.teltalio.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Promotion profit of one day: Date is "MM-dd", Profit the amount. The month report answers
 * {"data":{"List":[{"Date":"03-07","Profit":"1.50"},...]}}.
 */
public class PromotionProfit implements Serializable {
	private String Date;
	private String Profit;

	/**
	 * Empty input, or a missing data or List, gives an empty list.
	 */
	public static List<PromotionProfit> getPromotionProfitList(String res) {
		List<PromotionProfit> list = new ArrayList<PromotionProfit>();
		if (StringUtil.isEmpty(res)) {
			return list;
		}
		try {
			JSONObject obj = new JSONObject(res).optJSONObject("data");
			JSONArray array = obj == null ? null : obj.optJSONArray("List");
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject temp = array.getJSONObject(i);
				PromotionProfit profit = new PromotionProfit();
				profit.Date = temp.optString("Date");
				profit.Profit = temp.optString("Profit");
				list.add(profit);
			}
		} catch (JSONException e) {
		}
		return list;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public String getProfit() {
		return Profit;
	}
}
