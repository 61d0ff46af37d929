/*
 * Extends the base order with a transfer type and a description, both read from the same JSON
 * object.
 */
package com.teltalio.customer.enty.order;

import com.teltalio.systemdefine.Define;

import org.json.JSONObject;

public class AccountTransferOrder extends BaseOrder{
	
	private Define.TRANS_ORDER_TYPE orderType;
	private String description;
	
	public AccountTransferOrder(JSONObject object) {
		super(object);
		
		if (object != null){
			// A missing orderType reads as 0 before Define maps it; with a null object both fields
			// stay null.
			this.orderType = Define.getTRANS_ORDER_TYPE(object.optInt("orderType", 0));
			
			this.description = object.optString("description");
		}
		
	}
	
	public Define.TRANS_ORDER_TYPE getOrderType() {
		return orderType;
	}
	public void setOrderType(Define.TRANS_ORDER_TYPE orderType) {
		this.orderType = orderType;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	

}
