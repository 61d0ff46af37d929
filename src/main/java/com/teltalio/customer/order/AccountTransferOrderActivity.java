/*
 * Shows one account-transfer transaction. onCreate binds the views and reads the order ID and an
 * optional serialized order from the launching intent. If an order came with the intent, it is
 * shown at once. If not, it is fetched in the background for the logged-in customer, parsed into
 * an AccountTransferOrder and then shown. The confirm view calls doLeft.
 */
package com.teltalio.customer.order;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.order.AccountTransferOrder;
import com.teltalio.customer.enty.order.BaseOrder;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.customer.request.CustomerAsyncTask;

import org.json.JSONObject;

public class AccountTransferOrderActivity extends WeijinBaseActivity implements View.OnClickListener {
	
	private String orderID;
	
	protected BaseOrder order;
	
	private TextView orderNumber, orderName, orderMoney, orderStatus, orderTime, tvConfirm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_account_transfer);
		init();
		// init has to run first because it fills orderID and order from the intent, and those
		// values decide whether to fetch or to show directly.
		if(order == null)
			getOrderDetail();
		else
			showOrderDetail();
	}

	private void init() {
		orderNumber = (TextView) findViewById(R.id.order_detail_orderNumber);
		orderName = (TextView) findViewById(R.id.order_detail_orderName);
		orderMoney = (TextView) findViewById(R.id.order_detail_orderMoney);
		orderStatus = (TextView) findViewById(R.id.order_detail_orderStatus);
		orderTime = (TextView) findViewById(R.id.order_detail_orderTime);
		orderID = getIntent().getStringExtra("orderId");
		order = (BaseOrder) getIntent().getSerializableExtra("order");
		
		tvConfirm = (TextView) findViewById(R.id.confirm);
		tvConfirm.setOnClickListener(this);
		
		setLeft(R.drawable.icon_arrow_left);
		setCenter("交易详细");
	}

	private void getOrderDetail() {
		CustomerAsyncTask task = new CustomerAsyncTask(this) {
			Response res = null;
			@Override
			public void onPrepare() {
				setMessage("获取订单详细");
				super.onPrepare();
			}
			@Override
			public void doInBack() {
				try {
					res = getApi().getOrderDetail(AccountTransferOrderActivity.this, BaseApplication.getLoginUser().getCustomerID(), orderID);
				} catch (PayException e) {
					e.printStackTrace();
					// A PayException becomes a Response with flag 0 and the exception message, so
					// onPosExcute reports it through the same flag-0 branch as any failed
					// response.
					res = new Response();
					res.flag = 0;
					res.errorMsg = e.getMessage();
				}
			}
			@Override
			public void onPosExcute() {
				super.onPosExcute();
				if (res.flag == 0) {
					showMsg(res.errorMsg);
				}else {
					// Parsing runs only when flag is not 0. The parsed order replaces the field
					// before it is shown.
					order = onParseResponse(res);
					if (order != null) {
						showOrderDetail();
					}
				}
			}
			
		};
		task.excute();
	}
	
	/**
	 * res.data is cast to JSONObject, so any other data type throws a ClassCastException here.
	 */
	private BaseOrder onParseResponse(Response res){
		return new AccountTransferOrder((JSONObject) res.data);
	}
	
	/**
	 * Needs order to be non-null. Each row is a dark label followed by the value in grey, except
	 * the amount, which is red. A null value is concatenated as the text "null".
	 */
	private void showOrderDetail(){
		String html = "<font color=#1F1F1F>交易号码: </font><font color=#909090>" + order.getOrderId() +"</font>";
		orderNumber.setText(Html.fromHtml(html));
		html = "<font color=#1F1F1F>交易名称: </font><font color=#909090>" + order.getOrderName() +"</font>";
		orderName.setText(Html.fromHtml(html));
		html = "<font color=#1F1F1F>交易金额: </font><font color=#FF0000>" + order.getMoney() +"</font>";
		orderMoney.setText(Html.fromHtml(html));
		html = "<font color=#1F1F1F>交易状态: </font><font color=#909090>" + order.getStatusName() +"</font>";
		orderStatus.setText(Html.fromHtml(html));
		html = "<font color=#1F1F1F>交易时间: </font><font color=#909090>" + order.getOrderTime() +"</font>";
		orderTime.setText(Html.fromHtml(html));
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// The confirm view is the only view registered with this listener.
		case R.id.confirm:
			doLeft();
			break;
		}
	}

}
