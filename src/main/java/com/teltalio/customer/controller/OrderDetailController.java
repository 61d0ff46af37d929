/*
 * Opens the detail screen for an order, choosing the activity class from the order's code string
 * and passing both the order and its id as intent extras.
 */
package com.teltalio.customer.controller;

import android.content.Context;
import android.content.Intent;

import com.teltalio.customer.enty.order.BaseOrder;
import com.teltalio.customer.order.AccountTransferOrderActivity;
import com.teltalio.customer.order.BaseOrderActivity;
import com.teltalio.customer.order.FlightOrderActivity;
import com.teltalio.customer.order.HandyOrderActivity;
import com.teltalio.customer.order.JoinCustomerConsumeOrderActivity;
import com.teltalio.customer.order.RechargeOrderActivity;
import com.teltalio.customer.order.TrainOrderActivity;

public class OrderDetailController {

	/**
	 * 跳转到详情
	 * 
	 * @param context
	 * @param order
	 */
	public static void lanuchOrderDetail(Context context, BaseOrder order) {	
		Class<?> tagetClass;

		// Codes are compared as exact strings, so a value such as "08" or " 8" falls through to
		// BaseOrderActivity; a null code throws NullPointerException.
		String code=order.getCode();
		if (code.equals("8") ||
				code.equals("1") || 
				code.equals("5") || 
				code.equals("10")) {
			tagetClass = RechargeOrderActivity.class;
		} else if (code.equals("4") || 
				code.equals("3") || 
				code.equals("11")) {			
			tagetClass = HandyOrderActivity.class;
		} else if (code.equals("14")) {
			tagetClass = FlightOrderActivity.class;
		} else if (code.equals("15")) {
			tagetClass = TrainOrderActivity.class;
		} else if (code.equals("13")) {
			tagetClass = JoinCustomerConsumeOrderActivity.class;
		} else if(code.equals("2147483647")) {
			tagetClass = AccountTransferOrderActivity.class;//账户转账
		} else {			
			tagetClass = BaseOrderActivity.class;
		}
		
		Intent intent = new Intent(context, tagetClass);
		intent.putExtra("orderId", order.getOrderId());
		// The whole order travels as an extra, so BaseOrder must be Serializable or Parcelable for
		// this putExtra call to compile.
		intent.putExtra("order", order);
		context.startActivity(intent);
	}
}
