/*
 * Extends the base order with a card number and builds lists of such orders from a JSON array.
 */
package com.teltalio.customer.enty.order;

import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeOrder extends BaseOrder{
	
	private String cardNumber;
	
	public RechargeOrder(JSONObject object) {
		super(object);
		if (object != null){
			this.cardNumber = object.optString("cardNumber");
		}
	}
	
	/**
	 * Static factory sharing the class's name; null or empty input gives null, and each element,
	 * null ones included, becomes an order.
	 */
	public static List<RechargeOrder> RechargeOrder(JSONArray object){
		if (object != null){
			int length = object.length();
			if (length > 0){
				List<RechargeOrder> orders = new ArrayList<RechargeOrder>(length);
				for(int i = 0; i < length; i++){
					RechargeOrder o = new RechargeOrder(object.optJSONObject(i));
					orders.add(o);
				}
				return orders;
			}
		}
		return null;
	}
	
	/**
	 * Returns the stored number formatted by StringUtil, so the result need not equal what
	 * setCardNumber stored.
	 */
	@Override
	public String getCardNumber() {
		return StringUtil.formatBankCardNumber(this.cardNumber);
	}
	@Override
	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}



}
