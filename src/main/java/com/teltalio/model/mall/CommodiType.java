package com.teltalio.model.mall;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品类目，含其子类目
 */
public class CommodiType {

	private String pTypeID;
	private String typeName;
	private List<CommodiType> sub = new ArrayList<CommodiType>();

	/**
	 * Reads PTypeID, TypeName and the sub categories in "items" of each entry, without adding an
	 * "all" entry. A null array gives an empty list.
	 */
	public static List<CommodiType> onPuseNoAll(JSONArray array) {
		List<CommodiType> list = new ArrayList<CommodiType>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			CommodiType type = new CommodiType();
			type.pTypeID = obj.optString("PTypeID");
			type.typeName = obj.optString("TypeName");
			type.sub = onPuseNoAll(obj.optJSONArray("items"));
			list.add(type);
		}
		return list;
	}

	public String getPTypeID() {
		return pTypeID;
	}

	public String getTypeName() {
		return typeName;
	}

	public List<CommodiType> getSub() {
		return sub;
	}
}
