/*
 * Extends the recharge order with credit and SoloCredit strings, read from the same JSON object
 * after the parent's fields.
 */
package com.teltalio.customer.enty.order;

import org.json.JSONObject;

public class JoinCustomerOrder extends RechargeOrder{
	private String credit;
	private String soloCredit;

	public JoinCustomerOrder(JSONObject object) {
		super(object);

		if (object != null) {
			this.credit = object.optString("credit");
			this.soloCredit = object.optString("SoloCredit");
		}
	}

	/**
	 * Overrides the inherited accessor to return this class's own field; a null object leaves it
	 * null.
	 */
	@Override
	public String getCredit() {
		return credit;
	}

	@Override
	public void setCredit(String credit) {
		this.credit = credit;
	}

	@Override
	public String getSoloCredit() {
		return soloCredit;
	}

	@Override
	public void setSoloCredit(String soloCredit) {
		this.soloCredit = soloCredit;
	}
}
