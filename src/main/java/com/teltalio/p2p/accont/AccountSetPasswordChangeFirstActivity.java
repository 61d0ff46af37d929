/*
 * Entry screen for changing a password. The header shows the current user's name, and two links
 * lead on from it. The remember link opens AccountSetPasswordChangeActivity, where the old
 * password is entered. The forget link opens AccountSetPasswordChangeChangeVCActivity, which
 * resets the password with a verification code.
 */
package com.teltalio.p2p.accont;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teltalio.application.P2PApplication;
import com.teltalio.p2p.R;
import com.teltalio.p2p.base.Base_Activity;

/**
 * 忘记密码？重新设置
 * 
 *
 */
public class AccountSetPasswordChangeFirstActivity extends Base_Activity {
	
	private TextView tvTitle;
	private TextView tvForget;
	private TextView tvRemeber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_set_password_first_activity);
		initView();
		setLeftButton(R.drawable.fanhuijiantou);
		setTitle(getString(R.string.set_password_title));
		findViewById();
	}

	private void findViewById() {
		tvTitle =(TextView) findViewById(R.id.change_password_title);
		tvRemeber = (TextView) findViewById(R.id.change_password_remember);
		tvForget = (TextView) findViewById(R.id.change_password_forget);
		tvRemeber.setOnClickListener(cl);
		tvForget.setOnClickListener(cl);
		// String.format puts the current user's name into the change_password_tile text.
		tvTitle.setText(String.format(getString(R.string.change_password_tile), P2PApplication.getCurrentUser().getName()));
	}
	private View.OnClickListener cl=new View.OnClickListener() {
		Intent intent;
		@Override
		public void onClick(View v) {
			// Neither branch finishes this activity, so going back from either next screen returns
			// here.
			if (v.getId() == R.id.change_password_remember) {
				intent  = new Intent(AccountSetPasswordChangeFirstActivity.this,AccountSetPasswordChangeActivity.class);
				startActivity(intent);
			}else if(v.getId() == R.id.change_password_forget){
				intent  = new Intent(AccountSetPasswordChangeFirstActivity.this,AccountSetPasswordChangeChangeVCActivity.class);
				startActivity(intent);
			}
		}
	};

}
