/*
 * Shows the result of a successful withdrawal. open copies seven fields from a ResponseDeposit
 * into intent extras, and onCreate appends each one to the text already in its label, with the
 * amount formatted to two decimals. The confirm button, the back button and the left action all
 * end the flow through ProcessController.exitProcess.
 */
package com.teltalio.customer.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.ProcessBaseActivity;
import com.teltalio.customer.R;
import com.teltalio.customer.controller.ProcessController;
import com.teltalio.util.StringUtil;

import java.text.DecimalFormat;

/**
 * 提现成功的页面
 */
public class ExtractionSuccessActivity extends ProcessBaseActivity implements
		View.OnClickListener {

	/**
	 * Every value is passed as an extra; onCreate reads them back with getStringExtra.
	 */
	public static void open(Context context, ResponseDeposit response) {
		Intent i = new Intent(context, ExtractionSuccessActivity.class);
		i.putExtra("customerName", response.getCustomerName());
		i.putExtra("customerID", response.getCustomerID());
		i.putExtra("consumeType", response.getConsumeType());
		i.putExtra("cardNumber", response.getCardNumber());
		i.putExtra("date", response.getDate());
		i.putExtra("orderNum", response.getOrderNum());
        i.putExtra("realMoney",response.getRealMoney());
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.instance.addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tixian_success);
		Intent intent = getIntent();
		setContent(R.id.tixian_customername,
				intent.getStringExtra("customerName"));
		setContent(R.id.tixian_customerid, intent.getStringExtra("customerID"));
		setContent(R.id.tixian_consumeType,
				intent.getStringExtra("consumeType"));
		setContent(R.id.tixian_num, intent.getStringExtra("cardNumber"));
		setContent(R.id.tixian_orderNum, intent.getStringExtra("orderNum"));
		setContentNubs(R.id.tixian_money, intent.getStringExtra("realMoney"));
		setContent(R.id.tixian_date, intent.getStringExtra("date"));
		findViewById(R.id.confirm).setOnClickListener(this);
		setLeft(R.drawable.icon_arrow_left);
		setCenter("提现成功");
	}

	/**
	 * Appends the amount with two decimals, so "12.5" shows as 12.50 after the label's existing
	 * text, and a null string leaves the label unchanged.
	 */
	private void setContentNubs(int id, String text) {
		if (text != null) {
			DecimalFormat decimalFormat = new DecimalFormat("0.00");
			Float f = getFloat(text);
			String p = decimalFormat.format(f);
			TextView tv = (TextView) findViewById(id);
			tv.setText(tv.getText() + p);
		}
	}

	private Float getFloat(String str) {
		Float f = 0f;
		// An empty string gives 0, and any other unparsable text throws NumberFormatException.
		if (!StringUtil.isEmpty(str)) {
			f = Float.parseFloat(str);
		}
		return f;
	}

	/**
	 * Appends rather than replaces, so the layout's own label text stays in front of the value.
	 */
	private void setContent(int id, String text) {
		if (text != null) {
			TextView tv = (TextView) findViewById(id);
			tv.setText(tv.getText() + text);
		}
	}

	@Override
	protected void doLeft() {
		ProcessController.exitProcess();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
		case R.id.back:
			doLeft();
			break;
		}

	}
}
