/*
 * Supplies a fixed set of order filter entries, each pairing a display name with a status string
 * that may hold a single code or several comma-separated codes, plus a bl flag; the class is
 * Serializable.
 */
package com.teltalio.customer.moder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderType implements Serializable {

	String name;
	
	String status;
	
	/**
	 * Defaults to false; among the entries built by getOrderTypeAllData, only the first sets it to
	 * true.
	 */
	boolean bl = false;


	/**
	 * Builds a new list of seven entries in loop order. Index 0 has an empty status and bl true.
	 * Indices 1, 3, 4, 5, 6 and 7 get statuses "1", "3", "4", "8", "5" and "6,9", so "8" comes
	 * before "5". Index 2 is not added.
	 */
	public static List<OrderType> getOrderTypeAllData() {
		List<OrderType> orderTypes = new ArrayList<>();
		for (int i = 0; i < 8; i++) {
			OrderType orderType = new OrderType();
			if (i==0){
				orderType.status = "";
				orderType.name = "全部订单";
				orderType.bl = true;
			}
			if (i==1){
				orderType.status = "1";
				orderType.name = "等待顾客付款";
			}
			if (i==3){
				orderType.status = "3";
				orderType.name = "等待我发货";
			}
			if (i==4){
				orderType.status = "4";
				orderType.name = "等待顾客确认收货";
			}
			if (i==5){
				orderType.status = "8";
				orderType.name = "退款、退货";
			}
			if (i==6){
				orderType.status = "5";
				orderType.name = "交易成功";
			}
			if (i==7){
				orderType.status = "6,9";
				orderType.name = "交易关闭";
			}
			// index 2 has no order type and is left out of the list
			if (i != 2 && i != 8) {
				orderTypes.add(orderType);
			}
		}
		return orderTypes;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isBl() {
		return bl;
	}

	public void setBl(boolean bl) {
		this.bl = bl;
	}
}
