package com.teltalio.customer.enty;

import com.teltalio.systemdefine.Define;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A WeChat micropay order as micropay and queryMicropay return it: OrderNum, Money, OrderTime and
 * State (an order status of Define.OrderStatus, "8" while the payment is still in progress).
 */
public class MicropayEntity implements Serializable {
	private String orderNum;
	private String money;
	private String orderTime;
	private String state;

	public static MicropayEntity parse(JSONObject json) {
		MicropayEntity entity = new MicropayEntity();
		if (json != null) {
			entity.orderNum = json.optString("OrderNum");
			entity.money = json.optString("Money");
			entity.orderTime = json.optString("OrderTime");
			entity.state = json.optString("State");
		}
		return entity;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public String getMoney() {
		return money;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public String getState() {
		return state;
	}

	public String getStatusName() {
		try {
			return Define.OrderStatus.getOrderStatusName(Integer.parseInt(state));
		} catch (NumberFormatException e) {
			return Define.OrderStatus.getOrderStatusName(Define.OrderStatus.UnKonw);
		}
	}
}
