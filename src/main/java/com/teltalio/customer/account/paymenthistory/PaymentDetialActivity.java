/*
 * Shows the details of one Order passed in through the intent. open starts the screen with the
 * order as an extra. onCreate reads the order back, binds the label views, shows or hides the
 * signature image and hands the order to showDetial, which writes each field as an HTML-coloured
 * label and value. If no order can be read, the layout is shown as is: no view is filled and the
 * confirm button gets no listener. The confirm button calls doLeft.
 */
package com.teltalio.customer.account.paymenthistory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.Order;
import com.teltalio.customer.utils.image.ImageManager;
import com.teltalio.util.StringUtil;

public class PaymentDetialActivity extends WeijinBaseActivity implements View.OnClickListener{
	private ImageView ivSignData;
	private Order mOrder;
	private TextView orderCustomerName;
	private TextView orderNumber;
	private TextView orderName;
	private TextView orderMoney;
	private TextView orderTarget;
	private TextView orderCardNumber;
	private TextView orderTime;
	private TextView orderStatus;
	 
	/**
	 * onCreate reads this "order" extra back with getParcelableExtra, so both ends must use the
	 * same key and the order must travel as a Parcelable.
	 */
	public static void open(Context context, Order order) {
		Intent i = new Intent(context, PaymentDetialActivity.class);
		i.putExtra("order", order);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_detial);
		// Any failure while reading the extra is swallowed and leaves mOrder null, which skips all
		// of the view setup below.
		try {
			mOrder = getIntent().getParcelableExtra("order");
		} catch (Exception e) {
		}
		if (mOrder != null) {
			findViewById(R.id.confirm).setOnClickListener(this);
			orderCustomerName = (TextView) findViewById(R.id.order_detail_customerName);
			orderNumber = (TextView) findViewById(R.id.order_detail_orderNumber);
			orderName = (TextView) findViewById(R.id.order_detail_orderName);
			orderMoney = (TextView) findViewById(R.id.order_detail_orderMoney);
			orderCardNumber = (TextView) findViewById(R.id.order_detail_cardNumber);
			orderTarget = (TextView) findViewById(R.id.order_detail_orderTarget);
			orderStatus = (TextView) findViewById(R.id.order_detail_orderStatus);
			orderTime= (TextView) findViewById(R.id.order_detail_orderTime);
			 
			ivSignData = (ImageView) findViewById(R.id.sign);
			// The signature image is loaded only when the order carries a non-empty sign URL;
			// otherwise the view is set to GONE, so it takes no space in the layout.
			if(!StringUtil.isEmpty(mOrder.getSignUrl())){
				ImageManager.getInstace(this).display(ivSignData, mOrder.getSignUrl()); 
				ivSignData.setVisibility(View.VISIBLE);
			}else{
				ivSignData.setVisibility(View.GONE);
			}
			// The title bar gets a left arrow and a fixed Chinese title; showDetial must run after
			// the views above are found, since it writes into all of them.
			setLeft(R.drawable.icon_arrow_left);
			setCenter("交易详细");
			showDetial(mOrder);		
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			doLeft();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Each row is built as HTML: a label in a dark font colour, then the value in grey (red for
	 * the amount), rendered through Html.fromHtml. Values are concatenated as they are, so a null
	 * getter result shows as the text null. The merchant name comes from the logged-in user, not
	 * from the order.
	 */
	private void showDetial(Order o){
		String text = "<font color=#1F1F1F>商户名称: </font>"
				+ "<font color=#909090>"
				+ BaseApplication.getLoginUser().getCustomerName() + "</font>";
		orderCustomerName.setText(Html.fromHtml(text));
		
		
		text = "<font color=#1F1F1F>交易号码: </font>"
				+ "<font color=#909090>"
				+ o.getFlowId() + "</font>";
		orderNumber.setText(Html.fromHtml(text));
		
		text = "<font color=#1F1F1F>交易名称: </font>"
				+ "<font color=#909090>"
				+ o.getpName() + "</font>";
		orderName.setText(Html.fromHtml(text));
		
		text = "<font color=#1F1F1F>交易金额: </font>"
				+ "<font color=#FF0000>"
				+ o.getMoney() + "</font>";
		orderMoney.setText(Html.fromHtml(text));
		
		// The card number and recharge target rows appear only when their value is non-empty; an
		// empty or null value hides the row with GONE instead of showing a bare label.
		if(!TextUtils.isEmpty(o.getCardNumber())){
			text = "<font color=#1F1F1F>银行卡号: </font>"
					+ "<font color=#909090>"
					+ o.getCardNumber() + "</font>";
			orderCardNumber.setText(Html.fromHtml(text));
			orderCardNumber.setVisibility(View.VISIBLE);
		}else{
			orderCardNumber.setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(o.getTarget())){
			text = "<font color=#1F1F1F>充值号码: </font>"
					+ "<font color=#909090>"
					+ o.getTarget() + "</font>";
			orderTarget.setText(Html.fromHtml(text));
			orderTarget.setVisibility(View.VISIBLE);
		}else{
			orderTarget.setVisibility(View.GONE);
		}
		
		
		text = "<font color=#1F1F1F>交易状态: </font>"
				+ "<font color=#909090>"
				+ o.getStatusName() + "</font>";
		orderStatus.setText(Html.fromHtml(text));
		
		
		 text = "<font color=#1F1F1F>交易时间: </font>"
				+ "<font color=#909090>"
				+ o.getOrderTime() + "</font>";
		 orderTime.setText(Html.fromHtml(text));
		
 
	}

}
