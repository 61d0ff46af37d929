/*
 * Extends the base order with a target string and builds lists of such orders from a JSON array.
 */
package com.teltalio.customer.enty.order;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HandyOrder extends BaseOrder {
	
	private String target;
	
	public HandyOrder(JSONObject object) {
		super(object);
		
		if (object != null){
			this.target = object.optString("target");
		}
	}
	
	/**
	 * Returns null for a null or empty array; otherwise every element, null ones included, becomes
	 * an order in array order, with no filtering.
	 */
	public static List<HandyOrder> RechargeOrder(JSONArray object){
		if (object != null){
			int length = object.length();
			if (length > 0){
				List<HandyOrder> orders = new ArrayList<HandyOrder>(length);
				for(int i = 0; i < length; i++){
					HandyOrder o = new HandyOrder(object.optJSONObject(i));
					orders.add(o);
				}
				return orders;
			}
		}
		return null;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}
}
