package com.teltalio.customer.enty;

import com.teltalio.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * New promotion members of one day: Date is the day of the month without padding ("5"), Total the
 * count. The month report answers {"data":{"List":[{"Date":"5","Total":"3"},...]}}.
 */
public class PromotionMemer implements Serializable {
	private String Date;
	private String Total;

	/**
	 * Empty input, or a missing data or List, gives an empty list.
	 */
	public static List<PromotionMemer> getPromotionMemerList(String res) {
		List<PromotionMemer> list = new ArrayList<PromotionMemer>();
		if (StringUtil.isEmpty(res)) {
			return list;
		}
		try {
			JSONObject obj = new JSONObject(res).optJSONObject("data");
			JSONArray array = obj == null ? null : obj.optJSONArray("List");
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject temp = array.getJSONObject(i);
				PromotionMemer memer = new PromotionMemer();
				memer.Date = temp.optString("Date");
				memer.Total = temp.optString("Total");
				list.add(memer);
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

	public String getTotal() {
		return Total;
	}

	public void setTotal(String total) {
		Total = total;
	}
}
