/*
 * Reads a promotion summary from JSON: an int Total and a double Profit.
 */
package com.teltalio.customer.enty;

import com.teltalio.util.StringUtil;

import org.json.JSONObject;

public class PromotionInfo {
	private int Total;
	private double Profit ;
	public PromotionInfo(JSONObject obj) {
		// When the object is null or renders empty, Total stays 0 and Profit stays 0.0. A missing
		// Profit key gives NaN from optDouble.
		if(obj==null || StringUtil.isEmpty(obj.toString()))return;
		Total = obj.optInt("Total");
		Profit =  obj.optDouble("Profit");
	}
	public double getProfit() {
		return Profit;
	}
	public void setProfit(double profit) {
		Profit = profit;
	}
	public int getTotal() {
		return Total;
	}
	public void setTotal(int total) {
		Total = total;
	}
}
