/*
 * Login screen that sends the typed account and password to the server in a background task. On
 * success it stores the returned user as the current login and closes. The Register button opens
 * the registration screen instead. Clicks not handled here go to the base activity.
 */
package com.teltalio.p2p.login_register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.teltalio.application.P2PApplication;
import com.teltalio.enity.LoginEnity;
import com.teltalio.p2p.R;
import com.teltalio.p2p.base.Base_Activity;
import com.teltalio.pay.http.P2PNetworkInterface;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.util.P2PAsyncTask;

import org.json.JSONObject;

public class Login extends Base_Activity implements View.OnClickListener {
	private EditText accountTV;
	private EditText passwordTV;
	private Class c;
	private P2PAsyncTask mLoginTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initView();
		setLeftButton(R.drawable.fanhuijiantou);
		setTitle(getResources().getString(R.string.title__login));
		Button login = (Button) findViewById(R.id.loginButton);
		Button register = (Button) findViewById(R.id.loginRegisterButton);
		Button getPassword = (Button) findViewById(R.id.loginGetPasswordButton);
		accountTV = (EditText) findViewById(R.id.loginAccountText);
		passwordTV = (EditText) findViewById(R.id.loginPasswordText);
		login.setOnClickListener(this);
		register.setOnClickListener(this);
		getPassword.setOnClickListener(this);
		// Reads the optional "activity" extra as a Class.
		c = (Class) this.getIntent().getSerializableExtra("activity");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginButton:
			doLogin();
			break;
		case R.id.loginRegisterButton:
			Intent intent = new Intent(this, Register.class);
			startActivity(intent);
			break;
		case R.id.loginGetPasswordButton:
			// 密码
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	/**
	 * The task is built once and reused on later clicks. The account and password are read inside
	 * doInBack at run time, so every attempt sends what is currently typed.
	 */
	private void doLogin() {
		recoverKeyboard();
		if (mLoginTask == null) {
			mLoginTask = new P2PAsyncTask(this) {
				Response res = null;

				@Override
				public void doInBack() {
					try {
						res = P2PNetworkInterface.P2PLogin(Login.this,
								P2PApplication.baseUrl,
								accountTV.getText().toString(), passwordTV
										.getText().toString());
					} catch (PayException e) {
						e.printStackTrace();
						// A PayException is turned into a failed Response (flag 0) carrying its
						// message, so onPosExcute reports it like a server error.
						res = new Response();
						res.flag = 0;
						res.errorMsg = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					// A flag of 0 means failure. Otherwise a non-null data object is parsed and
					// saved as the current user; the screen closes even when data is null.
					if (res.flag == 0) {
						showMsg(res.errorMsg);
					} else {
						JSONObject data = (JSONObject) res.data;
						if (data != null) {
							LoginEnity loginEnity = LoginEnity
									.onParseResponse(data);
							// 当前登录状态保存
							P2PApplication.onSaveCurrentUser(loginEnity, data);
						}
						finish();
					}
				}
			};
			mLoginTask.setMessage(getResources().getString(R.string.load_));
		}
		mLoginTask.excute();
	}
}
