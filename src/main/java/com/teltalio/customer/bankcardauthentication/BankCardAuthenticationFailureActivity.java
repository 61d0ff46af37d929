/*
 * Shows why a bank card authentication failed and lets the user retry. The static launcher packs
 * the error code, error message, order id and a serializable authentication object into the
 * Intent, and onCreate reads them back under the same keys. init copies the code and message into
 * two text views and hooks both buttons to onClick. The ok button just closes the screen, while
 * the authentication button reopens the authentication screen with the order id and the same
 * object.
 */
package com.teltalio.customer.bankcardauthentication;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;

public class BankCardAuthenticationFailureActivity extends WeijinBaseActivity implements View.OnClickListener{
	
	private String errorCode;
	private String errorMessage;
	private String orderId;
	private TextView tv_ec;
	private TextView tv_em;
    private BankCardAuthentication authentication;
    Button btnAuthentication;
    Button ok;
	
	/**
	 * The extra keys written here must match the ones read in onCreate; the authentication object
	 * travels in a Bundle through putSerializable.
	 */
	public static void openBankCardAuthenticationFailureActivity(Context context,String errorCode,String errorMessage, String orderId, BankCardAuthentication authentication){
		Intent intent = new Intent(context, BankCardAuthenticationFailureActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("authentication", authentication);
		intent.putExtras(mBundle);
		intent.putExtra("errorCode",errorCode);
		intent.putExtra("errorMessage",errorMessage);
		intent.putExtra("orderId", orderId);
		context.startActivity(intent);
	}
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_card_authentication_failure);
		setLeft(R.drawable.icon_arrow_left);
		context = this;
		setCenter("认证结果");
		errorCode=getIntent().getStringExtra("errorCode");
		errorMessage=getIntent().getStringExtra("errorMessage");
		orderId=getIntent().getStringExtra("orderId");
		// The cast matches the putSerializable call in the launcher.
		authentication = (BankCardAuthentication) getIntent().getSerializableExtra("authentication");
		// init must run after the extras are read, because it copies errorCode and errorMessage
		// into the views.
		init();
	}
	private void init() {
		tv_em = (TextView) findViewById(R.id.errorMessage);
		tv_ec = (TextView) findViewById(R.id.errorCode);
		tv_ec.setText(errorCode);
		tv_em.setText(errorMessage);
		btnAuthentication = (Button) findViewById(R.id.authentication);
		btnAuthentication.setOnClickListener(this);
		ok=(Button)findViewById(R.id.ok);
		ok.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ok:
				finish();
				break;
			case R.id.authentication:
				// Passes "2" with the saved order id and object, then finishes, so going back from
				// the new screen skips this failure page.
				BankCardAuthenticationActivity.openBankCardAuthenticationActivity(this,"2",orderId,authentication);
				finish();
				break;
		}
	}
}
