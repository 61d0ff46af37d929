/*
 * Lets the signed-in user change a password by entering the old password and the new one twice. In
 * onCreate the activity binds the three fields and the confirm button. loadData then requests the
 * account balance for the member id, only to take the member name from the reply into memberName.
 * A confirm tap runs change, which sends the member id, memberName and the three field values.
 * Both tasks turn a PayException into a Response with flag 0, so onPosExcute handles success and
 * failure in one place. The change task shows the returned message either way and closes the
 * screen when flag is nonzero.
 */
package com.teltalio.p2p.accont;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.teltalio.application.P2PApplication;
import com.teltalio.enity.AccountBalanceEnity;
import com.teltalio.enity.LoginEnity;
import com.teltalio.p2p.R;
import com.teltalio.p2p.base.Base_Activity;
import com.teltalio.pay.http.P2PNetworkInterface;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.util.P2PAsyncTask;

import org.json.JSONObject;

public class AccountSetPasswordChangeActivity extends Base_Activity {

	private EditText oldPasswordText;
	private EditText newPasswordText;
	private EditText againNewPasswordText;
	private Button certainButton;
	/**
	 * Set in onCreate before loadData runs, because loadData reads it for the task's progress
	 * message.
	 */
	private Resources resources;
	// 修改密码任务
	private P2PAsyncTask mChangeTask = null;
	// 获取用户名任务
	private String memberName = null;
	/**
	 * Built on the first loadData call and reused after that.
	 */
	private P2PAsyncTask mGetNameTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_set_password_change_activity);
		initView();
		setLeftButton(R.drawable.fanhuijiantou);
		resources = getResources();
		this.setTitle(resources.getString(R.string._setting));
		getView();
		setClick();
		// The name lookup starts here, so memberName stays null until its reply succeeds; a
		// confirm tap before then sends null as the name.
		loadData();
	}

	private void getView() {
		oldPasswordText = (EditText) findViewById(R.id.accounySetPasswordChangeOldPasswordText);
		newPasswordText = (EditText) findViewById(R.id.accounySetPasswordChangeNewPasswordText);
		againNewPasswordText = (EditText) findViewById(R.id.accounySetPasswordChangeAgainNewPasswordText);
		certainButton = (Button) findViewById(R.id.accounySetPasswordChangeConfirmButton);
	}

	private void setClick() {
		certainButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.accounySetPasswordChangeConfirmButton) {
			// change only starts the task, and the keyboard is hidden straight after it without
			// waiting for the result.
			change();
			// 收键盘
			recoverKeyboard();
		} else {
			// Any other view id is left to the base class handler.
			super.onClick(v);
		}
	}
	
	private void loadData() {
		if (mGetNameTask == null) {
			mGetNameTask = new P2PAsyncTask(AccountSetPasswordChangeActivity.this) {
				Response res = null;

				@Override
				public void doInBack() {
					try {
						LoginEnity loginEnity = P2PApplication.getCurrentUser();
						// Only the member name is kept from this balance reply.
						res = P2PNetworkInterface.P2PAccountBalance(AccountSetPasswordChangeActivity.this,
								P2PApplication.baseUrl, loginEnity.getMemberId());

					} catch (PayException e) {
						e.printStackTrace();
						// A PayException becomes a Response with flag 0 and the exception message,
						// so onPosExcute needs no separate error path.
						res = new Response();
						res.flag = 0;
						res.errorMsg = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					// A flag of 0 means failure and shows errorMsg; any other value counts as
					// success, and data is then cast to a JSONObject.
					if (res.flag == 0) {
						showMsg(res.errorMsg);
					} else {
						// 用户名
						AccountBalanceEnity accountBalanceEnity = new AccountBalanceEnity();
						JSONObject data = (JSONObject) res.data;
						accountBalanceEnity = AccountBalanceEnity.onParseResponse(data);
						memberName=accountBalanceEnity.getMemberName();
					}
				}
			};
			// Set once, when the task is first built; later calls reuse the same task object and
			// message.
			mGetNameTask.setMessage(resources.getString(R.string.load_password));
		}
		mGetNameTask.excute();
	}

	private void change() {
		if (mChangeTask == null) {
			mChangeTask = new P2PAsyncTask(AccountSetPasswordChangeActivity.this) {
				Response res = null;

				@Override
				public void doInBack() {
					try {
						LoginEnity loginEnity = P2PApplication.getCurrentUser();
						// The field texts are read when the task runs, so a reused task sends
						// whatever is typed at that moment, passed as entered.
						res = P2PNetworkInterface.P2PChangePassword(AccountSetPasswordChangeActivity.this,
								P2PApplication.baseUrl, loginEnity.getMemberId(), 
								memberName,
								oldPasswordText.getText().toString(), 
								newPasswordText.getText().toString(),
								againNewPasswordText.getText().toString());

					} catch (PayException e) {
						e.printStackTrace();
						res = new Response();
						res.flag = 0;
						res.errorMsg = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					// errorMsg is shown on both outcomes, so after a success the server's message
					// appears as the screen closes.
					showMsg(res.errorMsg);
					if(res.flag != 0){
						finish();
					}
				}
			};
			mChangeTask.setMessage(resources.getString(R.string.change_password));
		}
		mChangeTask.excute();
	}

}
