/*
 * Collects a payment amount through an InputMoneyFragment placed in R.id.content. When the
 * fragment reports the amount, the pid from the launching intent and that amount go to the barcode
 * scan screen.
 */
package com.teltalio.customer.weixinpayment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.customer.fragment.InputMoneyFragment;

import java.io.Serializable;
import java.util.List;

public class WeiXinPaymentActivity extends WeijinBaseActivity implements InputMoneyFragment.OnCompeleteLisener{

	public static void open(Context context,String pid,List<Object> params){
		Intent intent = new Intent(context, WeiXinPaymentActivity.class);
		// The cast needs the list to be a Serializable implementation such as ArrayList, or it
		// throws ClassCastException.
		intent.putExtra("params", (Serializable)params);
		intent.putExtra("pid", pid);
		context.startActivity(intent);
		
	}
	private String mPid;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weixin_payment);
		setCenter("输入收款金额");
		setLeft(R.drawable.icon_arrow_left);
		initData();
		InputMoneyFragment fragment = new InputMoneyFragment();
		// Registering this activity as the listener is what routes the entered amount into
		// onCompelete.
		fragment.setListener(this);
		FragmentManager mFragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		ft.replace(R.id.content, fragment);
		ft.commit();
	}

	private void initData() {
		mPid = getIntent().getStringExtra("pid");
		
	}
	
	
	@Override
	protected void doLeft() {
		super.doLeft();
		finish();
	}


	private static final int SCANNIN_GREQUEST_CODE = 1;

	@Override
	public void onCompelete(String monney) {
		// The amount string is passed on unchanged, together with the pid read in initData.
		MipcaActivityCapture.launch(this,mPid,monney);
	}
}
