/*
 * Shows the details of a failed recharge, using the same layout as the success screen. open copies
 * each field of a ResponseCharge into its own string extra, and onCreate sets each extra as the
 * whole text of the matching view. Confirm calls closeNowActivity on the application instance
 * three times in a row. Back goes through the base class's doLeft.
 */
package com.teltalio.customer.tools.charge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;

/**
 * 手机充值交易失败
 * 
 */
public class ChargeResultFailActivity extends WeijinBaseActivity implements View.OnClickListener {

	private TextView mCashFlowid;
	private TextView mName;
	private TextView mDate;
	private TextView mSize;
	private TextView mTarget;
	private TextView mDealType;
	private TextView mCustomerId;
	private TextView mFlowid;

	/**
	 * Each getter's result is stored under a key named after the view field that shows it; for
	 * example, getMoney goes under "mSize".
	 */
	public static void open(Context context, ResponseCharge chargeResult) {
		Intent intent = new Intent(context, ChargeResultFailActivity.class);
		intent.putExtra("mName", chargeResult.getCustomerName());
		intent.putExtra("mDate", chargeResult.getCreateTime());
		intent.putExtra("mSize", chargeResult.getMoney());
		intent.putExtra("mTarget", chargeResult.getTarget());
		intent.putExtra("mDealType", chargeResult.getDealType());
		intent.putExtra("mCustomerId", chargeResult.getCustomerID());
		intent.putExtra("mFlowid", chargeResult.getFlowId());
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示程序的标题栏
		setContentView(R.layout.activity_charge_result);
		// Both back and confirm are wired to this activity, so both taps arrive in onClick.
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.confirm).setOnClickListener(this);
		mName = (TextView) findViewById(R.id.charge_result_name);
		// setText replaces the layout's text here, whereas ChargeResultActivity appends to it.
		mName.setText(getIntent().getStringExtra("mName"));
		mDate = (TextView) findViewById(R.id.charge_result_date);
		mDate.setText(getIntent().getStringExtra("mDate"));
		mSize = (TextView) findViewById(R.id.charge_result_size);
		mSize.setText(getIntent().getStringExtra("mSize"));
		mTarget = (TextView) findViewById(R.id.charge_result_target);
		mTarget.setText(getIntent().getStringExtra("mTarget"));
		mDealType = (TextView) findViewById(R.id.charge_result_dealtype);
		mDealType.setText(getIntent().getStringExtra("mDealType"));
		mCustomerId = (TextView) findViewById(R.id.charge_result_customerid);
		mCustomerId.setText(getIntent().getStringExtra("mCustomerId"));
		mFlowid = (TextView) findViewById(R.id.charge_result_flowid);
		mFlowid.setText(getIntent().getStringExtra("mFlowid"));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			// The three calls run one after another on the same shared application instance.
			BaseApplication.instance.closeNowActivity();
			BaseApplication.instance.closeNowActivity();
			BaseApplication.instance.closeNowActivity();
			break;
		case R.id.back:
			doLeft();
			break;
		}

	}

}
