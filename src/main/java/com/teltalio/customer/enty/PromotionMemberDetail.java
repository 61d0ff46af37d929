/*
 * Parses one page of promoted members from a response of the form
 * {"data":{"Total":n,"List":[...]}}. The constructor reads only EntryTime, MobilePhone and Name.
 * The list method then stamps the page-wide Total onto every item.
 */
package com.teltalio.customer.enty;

import com.teltalio.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionMemberDetail implements Serializable {
	private int Total;
	private String EntryTime;
	private String MobilePhone;
	private String Name;

	public PromotionMemberDetail(JSONObject obj) {
		EntryTime = obj.optString("EntryTime");
		MobilePhone = obj.optString("MobilePhone");
		Name = obj.optString("Name");
	}

	/**
	 * A null or empty string, a missing data object or a missing List all give an empty list,
	 * never null. A JSONException is swallowed, so an element that is not an object ends the loop
	 * and returns the items already parsed.
	 */
	public static List<PromotionMemberDetail> getPromotionProfitDetailList(String res) {
		List<PromotionMemberDetail> list = new ArrayList<PromotionMemberDetail>();
		if (StringUtil.isEmpty(res)) {
			return list;
		}
		try {
			JSONObject obj = new JSONObject(res).optJSONObject("data");
			if (obj != null) {
				int total = obj.optInt("Total");
				JSONArray array = obj.optJSONArray("List");
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject temp = array.getJSONObject(i);
						PromotionMemberDetail profit = new PromotionMemberDetail(temp);
						profit.setTotal(total);
						list.add(profit);
					}
				}
			}
		} catch (JSONException e) {
		}
		return list;
	}

	public String getEntryTime() {
		return EntryTime;
	}

	public void setEntryTime(String entryTime) {
		EntryTime = entryTime;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getMobilePhone() {
		return MobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		MobilePhone = mobilePhone;
	}

	public int getTotal() {
		return Total;
	}

	public void setTotal(int total) {
		Total = total;
	}

}
