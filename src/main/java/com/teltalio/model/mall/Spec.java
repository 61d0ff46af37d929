/*
 * Models a spec and its selectable values, parsed from a spec list in JSON. onParse copies each
 * spec's name and id and builds one SpecValue per Values entry. It stamps each value with its
 * spec's id so the value can be traced back to that spec. flag is public for callers to set and is
 * not read here.
 */
package com.teltalio.model.mall;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 规格及其可选值；flag 表示值列表已展开
 */
public class Spec {

	public boolean flag;
	private String specId;
	private String name;
	private List<SpecValue> values = new ArrayList<SpecValue>();

	/**
	 * Reads Name, SpecID and Values[Value] of each spec. A null array gives null.
	 */
	public static List<Spec> onParse(JSONArray array) {
		if (array == null) {
			return null;
		}
		List<Spec> list = new ArrayList<Spec>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			Spec spec = new Spec();
			spec.name = obj.optString("Name");
			spec.specId = obj.optString("SpecID");
			JSONArray values = obj.optJSONArray("Values");
			// A missing Values array leaves the spec with no values.
			for (int j = 0; values != null && j < values.length(); j++) {
				SpecValue value = new SpecValue();
				value.setValue(values.optJSONObject(j).optString("Value"));
				value.setSpecId(spec.specId);
				spec.values.add(value);
			}
			list.add(spec);
		}
		return list;
	}

	public String getSpecId() {
		return specId;
	}

	public void setSpecId(String specId) {
		this.specId = specId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<SpecValue> getValues() {
		return values;
	}
}
