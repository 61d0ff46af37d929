/*
 * Confirms a transfer-out by putting the money extra into a sentence. The OK button, the left
 * header button and the back key all close the screen with RESULT_OK for the caller.
 */
package com.teltalio.customer.balancebao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;

public class TransactionDetailsActivity extends WeijinBaseActivity implements
		View.OnClickListener {
	Button bt_ok;
	TextView tv_content;
	String money, type;

	public static void onpuseTransactionDetailsActivity(Activity context,
			String money, int code) {
		Intent intent = new Intent(context, TransactionDetailsActivity.class);
		intent.putExtra("money", money);
		context.startActivityForResult(intent, code);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		money = getIntent().getStringExtra("money");
		setContentView(R.layout.activity_transaction_details);

		tv_content = (TextView) findViewById(R.id.tv_content);
		// The money string is inserted as given, with no formatting.
		String str = "成功转出" + money + "元至账户余额。";
		tv_content.setText(str);
		findViewById(R.id.bt_ok).setOnClickListener(this);
		findViewById(R.id.tvLeft).setOnClickListener(this);
	}

	/**
	 * Both registered views end the screen in the same way, so the view is not checked.
	 */
	@Override
	public void onClick(View v) {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After finishing, the back event is still passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			setResult(RESULT_OK);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
