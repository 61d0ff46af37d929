/*
 * Shows an activation failure screen with an error code and message passed in as extras, and
 * offers a retry. open packs the extras and starts the screen for a result, and onCreate reads
 * them back for initView to display. Retry either just closes the screen or first opens the
 * payment screen with the activation amount taken from the shared ProcessController.param.
 */
package com.teltalio.customer.Authentication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltalio.customer.ProcessBaseActivity;
import com.teltalio.customer.R;
import com.teltalio.customer.controller.ProcessController;
import com.teltalio.model.ActiveInfo;

public class ActivationFailsActivity extends ProcessBaseActivity implements View.OnClickListener{
	private Context context;
	Button bt_retry;
	TextView tv_content,tv_code;
	String code,content;
	int requestCode;
	int authencationType;
	public static void open(Activity context,String code,String content,int requestCode,int authencationType) {
		Intent intent = new Intent(context, ActivationFailsActivity.class);
		intent.putExtra("code", code);
		intent.putExtra("content", content);
		intent.putExtra("requestCode", requestCode);
		intent.putExtra("authencationType", authencationType);
		context.startActivityForResult(intent, requestCode);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		code=getIntent().getStringExtra("code");
		content=getIntent().getStringExtra("content");
		// Missing int extras fall back to 0, so a launch without authencationType takes the
		// payment branch on retry.
		requestCode=getIntent().getIntExtra("requestCode", 0);
		authencationType=getIntent().getIntExtra("authencationType", 0);
		setContentView(R.layout.activity_activation_fails);
		setCenter("激活失败");
		setLeft(R.drawable.icon_arrow_left);
		context = this;
		initView();
	}
	private void initView() {
		tv_content=(TextView) findViewById(R.id.tv_content);
		tv_code=(TextView) findViewById(R.id.tv_code);
		// append keeps any text the layout already puts in these views and adds the code and
		// message after it.
		tv_code.append(code);
		tv_content.append(content);
		bt_retry=(Button) findViewById(R.id.bt_retry);
		bt_retry.setOnClickListener(this);
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key is handled on its down event and consumed, going through doLeft like the
		// toolbar arrow.
		if (event.getKeyCode()==KeyEvent.KEYCODE_BACK&&event.getAction()!=KeyEvent.ACTION_UP) {
			doLeft();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_retry:
		if (authencationType==1) {
			doLeft();
		}else {
			// ProcessController.param must hold an ActiveInfo here because it is cast without a
			// check; the amount is passed on as a string and this screen then closes.
			AuthemticationPayMainActivity.open((Activity)context, ((ActiveInfo) ProcessController.param).getActiveMoney()+"");
			doLeft();
		}
			break;
		default:
			break;
		}
	}
}
