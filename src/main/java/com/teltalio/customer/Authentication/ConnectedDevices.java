/*
 * Runs the customer activation payment on top of AccountRecharge. Once password entry completes,
 * doRecharge calls PayManager.activecustomer on a background task with the parent's url, account,
 * password, amount and params. It then stores the reply in the parent's response field and calls
 * payEnd. After a successful ticket upload, upladTicketSucess builds an ActiveOrder from the
 * response data plus the current order's card number and order id, stores it as result and goes
 * back.
 */
package com.teltalio.customer.Authentication;

import android.content.Context;
import android.view.ViewGroup;

import com.teltalio.model.ActiveOrder;
import com.teltalio.pay.http.Response;
import com.teltalio.payplugin.PayManager;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.payplugin.ui.BaseUiListener;
import com.teltalio.payplugin.ui.pay.AccountRecharge;
import com.teltalio.payplugin.ui.pay.AccountRechargeOrder;

import org.json.JSONObject;

/***
 * 客户激活充值
 */
public class ConnectedDevices extends AccountRecharge {
	private final String TAG = "ConnectedDevices";
	ActiveOrder activeOrder;

	public ConnectedDevices(Context context, ViewGroup contentView, BaseUiListener listener) {
		super(context, contentView, listener);
	}

	public ConnectedDevices(
			Context context,
			String url,
			ViewGroup contentView,
			BaseUiListener listener,
			String userAccount,
			String amount,
			String customerName,
			String deviceModel,
			String ksn,
			String dealName) {
		super(
				context,
				url,
				contentView,
				listener,
				userAccount,
				amount,
				customerName,
				deviceModel,
				ksn,
				dealName,"");
		
	}
	public ConnectedDevices(
			Context context,
			String url,
			ViewGroup contentView,
			String userAccount,
			String customerName,
			String pName,
			String pid,
			String amount,
			String deviceModel,
			String ksn,
			BaseUiListener listener
			) {
		// Reorders the arguments for the constructor above: pName is passed as dealName.
		this(context,url,contentView,listener,userAccount,amount,customerName,deviceModel,ksn,pName);
	}
	private void doRecharge() {
		showProgress("正在交易,请勿拔掉设备和卡片...");
		CustomerAsyncTask mTask = new CustomerAsyncTask(mContext) {
			Response res = null;

			@Override
			public void doInBack() {
				try {
					res = PayManager.getInstance(ConnectedDevices.this.url)
							.activecustomer(ConnectedDevices.this.mContext,
									ConnectedDevices.this.userAccount,
									ConnectedDevices.this.passwd,
									ConnectedDevices.this.amount,
									ConnectedDevices.this.params);
				} catch (Exception e) {
					// Any exception becomes a response with flag 0 and the exception's message, so
					// onPosExcute and payEnd still run.
					e.printStackTrace();
					res = new Response();
					res.flag = 0;
					res.errorMsg = e.getMessage();
				}
			}

			@Override
			public void onPosExcute() {
				// Hands the reply to the parent before payEnd, which reads the shared response
				// field.
				ConnectedDevices.this.response = res;
				ConnectedDevices.this.payEnd();
			}
		};
		mTask.excute();
	}

	@Override
	protected void upladTicketSucess() {
		// Expects response.data to be a JSONObject and order to be an AccountRechargeOrder. The
		// card number and order id come from that order, not from the reply.
		activeOrder = new ActiveOrder((JSONObject) response.data);
		activeOrder.setBankCardNumber(((AccountRechargeOrder) order).cardNumber);
		activeOrder.setOrderID(((AccountRechargeOrder) order).orderId);
		result = activeOrder;
		doBack();
	}


	@Override
	protected void onInputPasswdCompelete() {
		doRecharge();
	}

}
