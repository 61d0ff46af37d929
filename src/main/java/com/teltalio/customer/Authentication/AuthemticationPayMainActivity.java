/*
 * Hosts a payment flow for a given amount inside this screen's content area. init hands the
 * amount, the logged-in user's details and this activity as listener to a ConnectedDevices
 * instance, which reports back through doFinish and setupCompelete. doFinish publishes the outcome
 * in the shared ProcessController.result and, for an ActiveOrder, moves on to the debit success
 * screen.
 */
package com.teltalio.customer.Authentication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.ProcessBaseActivity;
import com.teltalio.customer.R;
import com.teltalio.customer.controller.ProcessController;
import com.teltalio.model.ActiveOrder;
import com.teltalio.payplugin.ui.BaseUiListener;

public class AuthemticationPayMainActivity extends ProcessBaseActivity implements
		BaseUiListener {
	private String TAG = "AccountRechargeActivity";
	private ConnectedDevices mAccountRecharge;
	private ViewGroup contentView;
	private String pid;
	private String amount;
	Context mContext;

	public static void open(Activity context,String amount) {
		Intent intent = new Intent(context, AuthemticationPayMainActivity.class);
		intent.putExtra("amount", amount);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.querycardbalance);
		mContext = this;
		init();
	}

	private void init() {
		contentView = (ViewGroup) findViewById(R.id.content);
		amount=getIntent().getStringExtra("amount");
		// The two empty strings fill the parameters between the customer name and the amount, and
		// the activity itself is passed last as the BaseUiListener. A missing amount extra leaves
		// amount null here.
		mAccountRecharge = new ConnectedDevices(this,
				BaseApplication.baseUrl,
				contentView,
				BaseApplication.getLoginUser().getCustomerID(),
				BaseApplication.getLoginUser().getCustomerName(),
				"","",amount, 
				BaseApplication.getLoginUser().getDeviceModel(),
				BaseApplication.getLoginUser().getSNID(), this);

		setLeft(R.drawable.icon_arrow_left);
		setCenter("付款");
	}

	@Override
	protected void doLeft() {
		super.doLeft();
		setResult(RESULT_OK);
		finish();
		// finish only schedules the close, so mAccountRecharge can still take the doBack call
		// after it.
		mAccountRecharge.doBack();
	}

	@Override
	protected void onDestroy() {
		// Releasing ConnectedDevices here covers both exits, since the back key path finishes
		// without calling doLeft or doBack.
		mAccountRecharge.finish();
		super.onDestroy();
	}

	@Override
	public void doFinish(Object o) {
		ProcessController.result=o;
		// A null result or one of any other type still closes the screen, leaving only
		// ProcessController.result for callers to read.
		if (o!=null&&o instanceof ActiveOrder) {
			DebitSuccessActivity.open((Activity)mContext,(ActiveOrder)o);
		}
		finish();
	}

	@Override
	public void setupCompelete(Object o) {
		// 刷卡
		if (o.equals("Swipe")) {
		} else if (o.equals("Pay")) {// 付款
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode()==KeyEvent.KEYCODE_BACK&&event.getAction()!=KeyEvent.ACTION_UP) {
			setResult(RESULT_OK);
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
