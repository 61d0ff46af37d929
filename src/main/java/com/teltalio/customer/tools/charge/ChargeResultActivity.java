/*
 * Displays a successful recharge. open stores the response's data as a string extra, and onCreate
 * parses it with ResponseCharge. Each parsed field is appended to the text already in its view.
 * The confirm button and the back arrow both end in ProcessController.exitProcess.
 */
package com.teltalio.customer.tools.charge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.teltalio.customer.ProcessBaseActivity;
import com.teltalio.customer.R;
import com.teltalio.customer.controller.ProcessController;
import com.teltalio.pay.http.Response;

/**
 * 手机充值交易成功
 * 
 */
public class ChargeResultActivity extends ProcessBaseActivity implements
		View.OnClickListener {

	private String res;
	private Button btnConfirm;

	/**
	 * res.data is turned into a string here, and onCreate hands that string to ResponseCharge to
	 * parse as a JSON object.
	 */
	public static void open(Context context, Response res) {
		Intent intent = new Intent(context, ChargeResultActivity.class);
		intent.putExtra("Response", res.data.toString());
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示程序的标题栏
		setContentView(R.layout.activity_charge_result);
		res = getIntent().getStringExtra("Response");
		btnConfirm = (Button) findViewById(R.id.confirm);
		btnConfirm.setOnClickListener(this);
		// optString returns an empty string for a missing key, so every field is non-null after a
		// successful parse. If parsing fails, the fields stay null and setContent skips them.
		ResponseCharge rc = new ResponseCharge(res);
		customerName = rc.getCustomerName();
		flowID = rc.getFlowId();
		time = rc.getCreateTime();
		money = rc.getMoney();
		target = rc.getTarget();
		dealType = rc.getDealType();
		customerId = rc.getCustomerID();
		setContent(R.id.charge_result_date, time);
		setContent(R.id.charge_result_size, money);
		setContent(R.id.charge_result_target, target);
		setContent(R.id.charge_result_dealtype, dealType);
		setContent(R.id.charge_result_customerid, customerId);
		setContent(R.id.charge_result_flowid, flowID);
		setContent(R.id.charge_result_name, customerName);

		setLeft(R.drawable.icon_arrow_left);
		setCenter("充值成功");
	}

	private void setContent(int id, String content) {
		// The value is appended to the view's existing text, so the layout's own text stays in
		// front: existing text "Amount: " plus content "50" gives "Amount: 50".
		if (content != null) {
			TextView tv = (TextView) findViewById(id);
			tv.setText(tv.getText().toString() + content);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	String customerName;
	String money;
	String target;
	String dealType;
	String customerId;
	String flowID;
	String time;

	@Override
	protected void doLeft() {
		// Does not call super.doLeft; leaving this screen always goes through
		// ProcessController.exitProcess instead.
		ProcessController.exitProcess();
	}

	private void onConfirm() {
		doLeft();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			onConfirm();
			break;
		case R.id.back:
			doLeft();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only on request code 0 with RESULT_OK, copying the "bitmap" byte array from the
		// result into signDatas.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			signDatas = data.getByteArrayExtra("bitmap");
			if (signDatas != null) {
				BitmapFactory.decodeByteArray(signDatas, 0, signDatas.length);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	private byte[] signDatas;

}
