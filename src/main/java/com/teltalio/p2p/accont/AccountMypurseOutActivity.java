/*
 * Shows the wallet's available balance and sends a transfer-out request with the entered amount
 * and payment password. onCreate binds and labels the views, then loadData runs a background task
 * that fetches the balance; its post-execute step either shows the error or parses the JSON and
 * writes the balance with two decimals. The confirm button runs certain(), which posts the member
 * id, amount text and password text. On success it stores the returned AccountMoney for that
 * member and closes the screen. Each task is built lazily once, kept in a field and re-run on
 * later calls. A PayException becomes a Response with flag 0 and the exception message, so the
 * post-execute code handles it like a server error.
 */
package com.teltalio.p2p.accont;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teltalio.application.P2PApplication;
import com.teltalio.enity.AccountBalanceEnity;
import com.teltalio.enity.LoginEnity;
import com.teltalio.p2p.R;
import com.teltalio.p2p.base.Base_Activity;
import com.teltalio.pay.http.P2PNetworkInterface;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.util.FormatString;
import com.teltalio.util.P2PAsyncTask;
import com.teltalio.util.SharedPreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountMypurseOutActivity extends Base_Activity {
	/** 可用金额 */
	private TextView haveMoneyLeft;
	/** 可用金额额度显示 */
	private TextView haveMoneyText;
	/** 转出金额 */
	private TextView moneyLeft;
	/** 转出金额编辑 */
	private EditText moneyText;
	/** 支付密码 */
	private TextView payPasswordLeft;
	/** 支付密码编辑 */
	private EditText payPasswordText;
	/** 确定按钮 */
	private Button certainButton;

	/** 语言包 */
	private Resources resources;
	/** 定义转出异步任务 */
	private P2PAsyncTask mCertainTask = null;
	/** 获取账户信息 */
	private P2PAsyncTask mGetBalanceTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_mypurse_in_out_activity);
		// Order matters below: resources must be set before setText and loadData read it, and
		// getView must fill the view fields before setClick and setText use them.
		initView();
		setLeftButton(R.drawable.fanhuijiantou);
		resources = getResources();
		setTitle(resources.getString(R.string.title__myPurse_out));
		getView();
		setClick();
		setText();
		loadData();
	}

	private void getView() {
		haveMoneyLeft = (TextView) findViewById(R.id.accountMypurseInOutHaveMoneyLeft);
		haveMoneyText = (TextView) findViewById(R.id.accountMypurseInOutHaveMoneyText);
		moneyLeft = (TextView) findViewById(R.id.accountMypurseInOutMoneyLeft);
		moneyText = (EditText) findViewById(R.id.accountMypurseInOutMoneyText);
		payPasswordLeft = (TextView) findViewById(R.id.accountMypurseInOutPayPasswordLeft);
		payPasswordText = (EditText) findViewById(R.id.accountMypurseInOutPayPasswordText);
		certainButton = (Button) findViewById(R.id.accountMypurseInOutCertainButton);
	}

	private void setClick() {
		certainButton.setOnClickListener(this);
	}

	private void setText() {
		haveMoneyLeft.setText(resources.getString(R.string._myPurse_out_have_money));
		moneyLeft.setText(resources.getString(R.string._myPurse_out_turn_much));
		payPasswordLeft.setText(resources.getString(R.string._myPurse_out_password));
	}

	private void loadData() {
		if (mGetBalanceTask == null) {
			mGetBalanceTask = new P2PAsyncTask(this) {
				Response res = null;

				@Override
				public void doInBack() {
					try {
						LoginEnity loginEnity = P2PApplication.getCurrentUser();
						res = P2PNetworkInterface.P2PAccountBalance(AccountMypurseOutActivity.this,
								P2PApplication.baseUrl, loginEnity.getMemberId());
					} catch (PayException e) {
						// 设置错误信息
						e.printStackTrace();
						// A PayException is turned into a failure Response here, so onPosExcute
						// reads a non-null res on that path.
						res = new Response();
						res.flag = 0;
						res.errorMsg = e.getMessage();
					}

				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					// Flag 0 means failure; any other value is treated as success and res.data is
					// read as a JSONObject.
					if (res.flag == 0) {

						AccountMypurseOutActivity.this.showMsg(res.errorMsg);
					} else {
						// The new entity is replaced by the parse result on the next line; a null
						// result reaches refresh, which then leaves the shown balance unchanged.
						AccountBalanceEnity accountBalanceEnity = new AccountBalanceEnity();
						JSONObject data = (JSONObject) res.data;
						accountBalanceEnity = AccountBalanceEnity.onParseResponse(data);
						refresh(accountBalanceEnity);
					}
				}
			};
			mGetBalanceTask.setMessage(resources.getString(R.string.load_));
		}
		mGetBalanceTask.excute();

	}

	/**
	 * Only a non-null entity updates the text, so a failed parse keeps whatever was displayed
	 * before.
	 */
	private void refresh(AccountBalanceEnity accountBalanceEnity) {
		if (accountBalanceEnity != null) {
			FormatString formatString = new FormatString();
			haveMoneyText.setText(formatString.formatStringToTwoDecimal(accountBalanceEnity.getBalance()));
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.accountMypurseInOutCertainButton) {
			certain();
			// The keyboard is hidden after the transfer task has been started.
			recoverKeyboard();
		} else {
			super.onClick(view);
		}
	}

	private void certain() {
		if (mCertainTask == null) {
			mCertainTask = new P2PAsyncTask(this) {
				Response res = null;

				@Override
				public void doInBack() {
					try {
						LoginEnity loginEnity = P2PApplication.getCurrentUser();
						// The amount and password are read from the edit fields when the
						// background step runs and are sent as the raw strings the user typed.
						res = P2PNetworkInterface.P2PCapitalOut(AccountMypurseOutActivity.this,
								P2PApplication.baseUrl, loginEnity.getMemberId(), moneyText.getText().toString(),
								payPasswordText.getText().toString());
					} catch (PayException e) {
						// 设置错误信息
						e.printStackTrace();
						res = new Response();
						res.flag = 0;
						res.errorMsg = e.getMessage();
					}

				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					// The message is shown on both outcomes, using errorMsg from the response.
					AccountMypurseOutActivity.this.showMsg(res.errorMsg);
					if (res.flag != 0) {
						JSONObject data = (JSONObject) res.data;
						try {
							// The new balance is saved under the current member id. If
							// AccountMoney is missing, the JSONException is printed and the
							// activity still finishes.
							SharedPreferenceUtils.saveCurrentMoney(AccountMypurseOutActivity.this,
									data.getString("AccountMoney"), P2PApplication.getCurrentUser().getMemberId());
						} catch (JSONException e) {

							e.printStackTrace();
						}
						AccountMypurseOutActivity.this.finish();
					}
				}
			};
			// This is the progress text the task shows while the transfer request runs.
			mCertainTask.setMessage(resources.getString(R.string._myPurse_in_up));
		}
		mCertainTask.excute();
	}

}
