/*
 * Shows the activation success screen and closes it with RESULT_OK, so the caller's
 * onActivityResult for the request code given to open sees success.
 */
package com.teltalio.customer.Authentication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.teltalio.customer.ProcessBaseActivity;
import com.teltalio.customer.R;

public class ActivationSuccessfulActivity extends ProcessBaseActivity {
	private Context context;
	public static void open(Activity context,int requestCode) {
		Intent intent = new Intent(context, ActivationSuccessfulActivity.class);
		context.startActivityForResult(intent, requestCode);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activation_successful);
		setCenter("激活成功");
		setLeft(R.drawable.icon_arrow_left);
		context = this;
		 initView(); 
	}
	private void initView() {
		
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key sets the same result and finishes directly, without going through doLeft.
		if (event.getKeyCode()==KeyEvent.KEYCODE_BACK&&event.getAction()!=KeyEvent.ACTION_UP) {
			setResult(RESULT_OK);
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	@Override
	protected void doLeft() {
		// The result is set before the base handling runs, so it is already in place if that
		// handling closes the screen.
		setResult(RESULT_OK);
		super.doLeft();
	}
}
