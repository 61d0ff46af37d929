/*
 * Models one advertising slot of the window display, parsed from the "list" array of a JSON
 * object. onParse fills ADKey, ADName and Status. ischeckbox does not come from JSON and starts
 * false; callers record a selection through its setter.
 */
package com.teltalio.model.mall;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 橱窗展示的一个广告位；Status "0" 表示不可申请
 */
public class WindowDIsplayBean {

	private String ADKey;
	private String ADName;
	private String status;
	private boolean ischeckbox;

	/**
	 * Reads the "list" array of ADKey, ADName and Status. Always an ArrayList, empty when absent.
	 */
	public static List<WindowDIsplayBean> onParse(JSONObject json) {
		List<WindowDIsplayBean> list = new ArrayList<WindowDIsplayBean>();
		JSONArray array = json.optJSONArray("list");
		// The loop condition covers a missing array; each entry is expected to be a JSON object.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			WindowDIsplayBean bean = new WindowDIsplayBean();
			bean.ADKey = obj.optString("ADKey");
			bean.ADName = obj.optString("ADName");
			bean.status = obj.optString("Status");
			list.add(bean);
		}
		return list;
	}

	public String getADKey() {
		return ADKey;
	}

	public String getADName() {
		return ADName;
	}

	public String getStatus() {
		return status;
	}

	public boolean isIscheckbox() {
		return ischeckbox;
	}

	public void setIscheckbox(boolean ischeckbox) {
		this.ischeckbox = ischeckbox;
	}
}
