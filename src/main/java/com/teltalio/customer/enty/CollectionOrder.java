package com.teltalio.customer.enty;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A face-to-face collection order: the customer pays by scanning the QR code of its order id.
 * Status "4" is completed, "5" cancelled.
 */
public class CollectionOrder implements Serializable {
	private static final long serialVersionUID = 1L;
	private String orderId;
	private String dueMoney;// 应收金额
	private String paidMoney;// 已收金额
	private String status;

	public CollectionOrder(JSONObject json) {
		orderId = json.optString("orderId");
		dueMoney = json.optString("dueMoney");
		paidMoney = json.optString("paidMoney");
		status = json.optString("status");
	}

	public String getOrderId() {
		return orderId;
	}

	public String getDueMoney() {
		return dueMoney;
	}

	public String getPaidMoney() {
		return paidMoney;
	}

	public String getStatus() {
		return status;
	}
}
