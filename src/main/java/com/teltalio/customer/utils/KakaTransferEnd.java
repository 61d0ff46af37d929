/*
 * Shows the result screen of a transfer. The static launchers put an "isSuccess" flag into an
 * Intent and start this activity; the error launcher also adds an error code and message. init
 * reads those extras and shows either the success marker or the error block. The completion button
 * calls ProcessManager.finish() and then closes this activity.
 */
package com.teltalio.customer.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalio.customer.R;
import com.teltalio.customer.controller.ProcessManager;
import com.teltalio.customer.customer.WeijinBaseActivity;

public class KakaTransferEnd extends WeijinBaseActivity implements
		View.OnClickListener {
	/**
	 * Never assigned here, so it stays false; init uses it as the default when the "isSuccess"
	 * extra is absent, which shows the error view.
	 */
	private boolean bn;

	public static void Successpen(Context context) {
		Intent i = new Intent(context, KakaTransferEnd.class);
		i.putExtra("isSuccess", true);
		context.startActivity(i);
	}

	public static void Errorpen(Context context, String errorCode,
			String errorMessage) {
		Intent i = new Intent(context, KakaTransferEnd.class);
		i.putExtra("isSuccess", false);
		i.putExtra("errorCode", errorCode);
		i.putExtra("errorMessage", errorMessage);
		context.startActivity(i);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kakatransfer_end);
		init();
	}

	RelativeLayout rl;

	private void init() {
		Intent intent = getIntent();
		/** 判断数据写入是正常界面还是异常界面 */
		boolean isSuccess = intent.getBooleanExtra("isSuccess", bn);

		rl = (RelativeLayout) findViewById(R.id.transfererror);

		TextView transfersuccess = (TextView) findViewById(R.id.transfersuccess_flag);
		TextView transferCode = (TextView) findViewById(R.id.errorCode);
		TextView transferInfo = (TextView) findViewById(R.id.errorInfoCode);
		if (isSuccess) {
			transfersuccess.setVisibility(View.VISIBLE);
			rl.setVisibility(View.GONE);
		} else {
			String errorMessage = intent.getStringExtra("errorMessage");
			String errorCode = intent.getStringExtra("errorCode");
			transfersuccess.setVisibility(View.GONE);
			rl.setVisibility(View.VISIBLE);
			// The error texts are set only when both extras are non-null; otherwise the layout's
			// own text stays as it is.
			if (errorMessage != null && errorCode != null) {
				transferCode.setText(errorCode);
				transferInfo.setText(errorMessage);
			}
		}

		Button completion = (Button) findViewById(R.id.completion);
		completion.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.completion) {
			// ProcessManager.finish() runs before this activity finishes itself.
			ProcessManager.finish();
			this.finish();
		}
	}
}
