/*
 * Moves money into the member's account: shows the current available balance and sends the entered
 * amount together with the pay password. onCreate binds the views, fills the labels and starts the
 * balance request. The confirm button calls certain, which posts the two field values as typed. On
 * success, certain saves the returned AccountMoney locally and closes the screen. Both requests
 * are P2PAsyncTask objects created on first use and run again on later calls.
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

public class AccountMypurseInActivity extends Base_Activity {
	private Resources resources;
	/** 转入金额文字 **/
	private TextView moneyLeft;
	/** 账户余额的文字 **/
	private TextView haveMoneyLeft;
	/** 支付密码文字 **/
	private TextView payPasswordLeft;

	/** 账户余额 **/
	private TextView haveMoneyText;
	/** 转入金额框 **/
	private EditText moneyText;
	/** 支付密码框 **/
	private EditText payPasswordText;

	/** 确定 **/
	private Button certainButton;

	private P2PAsyncTask mCertainTask = null;
	/** 获取可用余额请求 **/
	private P2PAsyncTask mGetBalanceTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_mypurse_in_out_activity);
		initView();
		setLeftButton(R.drawable.fanhuijiantou);
		resources = getResources();
		setTitle(resources.getString(R.string.title__myPurse_in));
		getView();
		setClick();
		setText();
		loadData();
	}

	private void getView() {
		moneyLeft = (TextView) findViewById(R.id.accountMypurseInOutMoneyLeft);
		haveMoneyLeft = (TextView) findViewById(R.id.accountMypurseInOutHaveMoneyLeft);
		payPasswordLeft = (TextView) findViewById(R.id.accountMypurseInOutPayPasswordLeft);

		haveMoneyText = (TextView) findViewById(R.id.accountMypurseInOutHaveMoneyText);
		moneyText = (EditText) findViewById(R.id.accountMypurseInOutMoneyText);
		payPasswordText = (EditText) findViewById(R.id.accountMypurseInOutPayPasswordText);
		certainButton = (Button) findViewById(R.id.accountMypurseInOutCertainButton);

	}

	/**
	 * 设置各个文本控件的显示内容
	 */
	private void setText() {
		// The balance label is set only when accountType is not "1"; otherwise it keeps whatever
		// text the layout gives it.
		if(!"1".equals(P2PApplication.accountType)){
			haveMoneyLeft.setText(resources.getString(R.string._myPurse_in_have_money));
		}
		moneyLeft.setText(resources.getString(R.string._myPurse_in_turn_much));
		payPasswordLeft.setText(resources.getString(R.string._myPurse_in_password));
	}

	/**
	 * 可用余额数据请求
	 */
	private void loadData() {
		// Called once from onCreate, after resources is assigned, because the task's loading
		// message is read from it.
		if (mGetBalanceTask == null) {
			mGetBalanceTask = new P2PAsyncTask(this) {
				Response res = null;

				@Override
				public void doInBack() {
					try {
						LoginEnity entity = P2PApplication.getCurrentUser();
						res = P2PNetworkInterface.P2PAccountBalance(
								AccountMypurseInActivity.this,
								P2PApplication.baseUrl, entity.getMemberId());
					} catch (PayException e) {
						e.printStackTrace();
						res = new Response();
						res.flag = 0;
						// The catch builds a flag-0 Response, so the error branch below shows the
						// exception's message instead of updating the balance.
						res.errorMsg = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					if (res.flag == 0) {
						showMsg(res.errorMsg);
					} else {
						AccountBalanceEnity balance = new AccountBalanceEnity();
						JSONObject json = (JSONObject) res.data;
						balance = AccountBalanceEnity.onParseResponse(json);
						// refresh ignores a null balance, leaving the balance text as it was.
						refresh(balance);
					}
				}
			};
			mGetBalanceTask.setMessage(resources.getString(R.string.load_));
		}
		mGetBalanceTask.excute();
	}

	/**
	 * 更新数据
	 */
	private void refresh(AccountBalanceEnity blance) {
		if (blance != null) {
			FormatString formatString = new FormatString();
			// Only getSABalance is shown, formatted to two decimal places.
			haveMoneyText.setText(formatString.formatStringToTwoDecimal(blance.getSABalance()));
		}
	}

	private void setClick() {
		certainButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.accountMypurseInOutCertainButton:
			// The transfer request is started first; recoverKeyboard is called right after certain
			// returns.
			certain();
			recoverKeyboard();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	/**
	 * 资金转入，点击确定
	 */
	private void certain() {
		if (mCertainTask == null) {
			mCertainTask = new P2PAsyncTask(this) {
				Response res = null;

				@Override
				public void doInBack() {
					try {
						LoginEnity entity = P2PApplication.getCurrentUser();
						// The amount and password are read from the fields when doInBack runs and
						// are sent without any check in this class.
						res = P2PNetworkInterface.P2PCapitalIn(
								AccountMypurseInActivity.this,
								P2PApplication.baseUrl,
								entity.getMemberId(),
								moneyText.getText().toString(),
								payPasswordText.getText().toString());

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
					// res.errorMsg is shown whatever the flag, so a successful response also
					// displays its message.
					showMsg(res.errorMsg);
					// On success the new balance is stored under the current member id; if the
					// AccountMoney key is missing, the JSONException is printed and finish still
					// closes the screen.
					if (res.flag != 0) {
						JSONObject json = (JSONObject) res.data;
						try {
							SharedPreferenceUtils.saveCurrentMoney(AccountMypurseInActivity.this,json.getString("AccountMoney"), P2PApplication.getCurrentUser().getMemberId());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						finish();
					}
				}
			};
			mCertainTask.setMessage(resources
					.getString(R.string._myPurse_in_up));
		}
		mCertainTask.excute();
	}
}
