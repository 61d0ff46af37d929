/*
 * Holds an order's shipping record. onpuse copies OutTime, ExpressCompany and ExpressNo from JSON
 * into a new instance, and the getters return them unchanged.
 */
package com.teltalio.model.mall;

import org.json.JSONObject;

/**
 * 订单的发货信息
 */
public class ConfirmGoods {

	private String outTime;
	private String expressCompany;
	private String expressNo;

	/**
	 * Reads OutTime, ExpressCompany and ExpressNo.
	 */
	public static ConfirmGoods onpuse(JSONObject json) {
		ConfirmGoods goods = new ConfirmGoods();
		// optString gives "" for an absent key, so a missing field is never null.
		goods.outTime = json.optString("OutTime");
		goods.expressCompany = json.optString("ExpressCompany");
		goods.expressNo = json.optString("ExpressNo");
		return goods;
	}

	public String getOutTime() {
		return outTime;
	}

	public String getExpressCompany() {
		return expressCompany;
	}

	public String getExpressNo() {
		return expressNo;
	}
}
