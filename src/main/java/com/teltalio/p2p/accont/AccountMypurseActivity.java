/*
 * Shows the signed-in member's capital summary (total, available, frozen, due-in, settled earnings
 * and loan total) and opens the detail, top-up and withdrawal screens. onCreate binds the views
 * and click listeners once. onStart calls loadData every time the screen becomes visible, so the
 * figures are fetched again after returning from any screen this one starts. loadData runs the
 * network call in the background and passes the parsed result to refresh when it completes. When
 * P2PApplication.isMember() is true, the top-up and withdrawal buttons are hidden.
 */
package com.teltalio.p2p.accont;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltalio.application.P2PApplication;
import com.teltalio.enity.AccountCapitalEnity;
import com.teltalio.enity.LoginEnity;
import com.teltalio.p2p.R;
import com.teltalio.p2p.base.Base_Activity;
import com.teltalio.pay.http.P2PNetworkInterface;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.util.FormatString;
import com.teltalio.util.P2PAsyncTask;

import org.json.JSONObject;

public class AccountMypurseActivity extends Base_Activity{
	/**
	 * Assigned in onCreate before onStart first calls loadData, so the task built there can read
	 * the loading message from it.
	 */
	private Resources resources;
	/** 待收本金按钮 **/
	private Button dueInButton;
	/** 已收明细按钮 **/
	private Button receivedButton;
	/** 还款计划按钮 **/
	private Button repaymentButton;
	/** 充值按钮 **/
	private Button inButton;
	/** 提现按钮 **/
	private Button outButton;
	/** 总资产内容 **/
	private TextView accountMypurseTotalPropertyNum;
	/** 可用余额 **/
	private TextView accountMypurseAvailableMoneyNum;
	/** 冻结金额 **/
	private TextView accountMypurseFreezeMoneyNum;
	/** 待收本金  **/
	private TextView accountMypurseDueinMoneyNum;
	/** 已收收益内容 **/
	private TextView accountMypurseDueinProfitNum;
	/** 理财金额内容 **/
	private TextView accountMypurseFinancialMoneyNum;
	
	/** 我的资产数据请求 **/
	private P2PAsyncTask mLoginTask = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_mypurse_activity);
		initView();
		setLeftButton(R.drawable.fanhuijiantou);
		resources = getResources();
		setTitle(resources.getString(R.string.title__myPurse));
		// getView must run before setClick, because setClick registers listeners on the buttons
		// that getView looks up; in the other order those fields would still be null.
		getView();
		setClick();
	}


	private void getView(){
		dueInButton = (Button) findViewById(R.id.accountMypurseBottomButtonDueInButton);
		receivedButton = (Button) findViewById(R.id.accountMypurseBottomButtonReceivedButton);
		repaymentButton = (Button) findViewById(R.id.accountMypurseBottomButtonRepaymentButton);
		
		inButton = (Button) findViewById(R.id.accountMypurseScrollViewBottomTopUpButton);
		outButton = (Button) findViewById(R.id.accountMypurseScrollViewBottomCashButton);
		
		accountMypurseTotalPropertyNum = (TextView) findViewById(R.id.accountMypurseTotalPropertyNum);
		accountMypurseAvailableMoneyNum = (TextView) findViewById(R.id.accountMypurseAvailableMoneyNum);
		accountMypurseFreezeMoneyNum = (TextView) findViewById(R.id.accountMypurseFreezeMoneyNum);
		accountMypurseDueinMoneyNum = (TextView) findViewById(R.id.accountMypurseDueinMoneyNum);
		accountMypurseDueinProfitNum = (TextView) findViewById(R.id.accountMypurseDueinProfitNum);
		accountMypurseFinancialMoneyNum = (TextView) findViewById(R.id.accountMypurseFinancialMoneyNum);
		// Hidden buttons still get listeners in setClick; GONE also removes them from the layout,
		// so they take no space.
		if(P2PApplication.isMember()){
			outButton.setVisibility(View.GONE);
			inButton.setVisibility(View.GONE);
		}
	}

	/**
     * 我的账户数据请求
     */
    private void loadData(){
    	// The task is built only on the first call and kept in mLoginTask; every later call, such
    	// as each onStart, runs that same object again through excute.
    	if (mLoginTask == null) {
    		mLoginTask = new P2PAsyncTask(this) {
    			Response res = null;
    			@Override
    			public void doInBack() {
    				try {				
    					LoginEnity entity = new LoginEnity();
    					entity = P2PApplication.getCurrentUser();
    					// Runs in doInBack; the Response is kept in the anonymous task's res field
    					// so that onPosExcute can read it afterwards.
    					res = P2PNetworkInterface.P2PAccountCapital(AccountMypurseActivity.this,P2PApplication.baseUrl, entity.getMemberId());
    				} catch (PayException e) {
    					// A PayException is turned into a Response with flag 0 and the exception's
    					// message, so onPosExcute takes its error branch and shows that message.
    					e.printStackTrace();
    					res = new Response();
    					res.flag = 0;
    					res.errorMsg = e.getMessage();
    				}
    			}
    			@Override
    			public void onPosExcute() {
    				super.onPosExcute();
    				// flag 0 marks failure, whether the server sent it or the catch above built
    				// it; any other value is treated as success, and res.data is cast to a
    				// JSONObject.
    				if (res.flag == 0) {
    					showMsg(res.errorMsg);
    				}else{
    					AccountCapitalEnity capital = new AccountCapitalEnity();
    					JSONObject json = (JSONObject) res.data;
    					capital = AccountCapitalEnity.onParseResponse(json);
    					refresh(capital);
    				}
    			}
    		};
    		mLoginTask.setMessage(resources.getString(R.string.load_));
    	}
    	mLoginTask.excute();
    }

    /**
     * 更新数据
     */
    private void refresh(AccountCapitalEnity capital){
    	// A null capital leaves every field showing its previous text, that is, the last
    	// successful load or the layout's initial text.
    	if(capital!=null){
    		FormatString formatString = new FormatString();
    		accountMypurseTotalPropertyNum.setText(formatString.formatStringToTwoDecimal(capital.getTotal()));
    		accountMypurseAvailableMoneyNum.setText(formatString.formatStringToTwoDecimal(capital.getBalance()));
    		accountMypurseFreezeMoneyNum.setText(formatString.formatStringToTwoDecimal(capital.getFreeze()));
    		// Each amount goes through formatStringToTwoDecimal; the due-in field shows
    		// getAccrual, received earnings shows getSettleFootMoney and the financial amount
    		// shows getTotalLoanMoney.
    		accountMypurseDueinMoneyNum.setText(formatString.formatStringToTwoDecimal(capital.getAccrual()));
    		accountMypurseDueinProfitNum.setText(formatString.formatStringToTwoDecimal(capital.getSettleFootMoney()));
    		accountMypurseFinancialMoneyNum.setText(formatString.formatStringToTwoDecimal(capital.getTotalLoanMoney()));

    	}
    }
    

	private void setClick(){
		dueInButton.setOnClickListener(this);
		receivedButton.setOnClickListener(this);
		repaymentButton.setOnClickListener(this);
		inButton.setOnClickListener(this);
		outButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each known id opens its own screen with a plain Intent carrying no extras; any other id
		// is passed on to Base_Activity.onClick.
		switch (v.getId()) {
		case R.id.accountMypurseBottomButtonDueInButton:
			Intent intent = new Intent(AccountMypurseActivity.this,AccountMypurseDeoInActivity.class);
			startActivity(intent);
			break;
		case R.id.accountMypurseBottomButtonReceivedButton:
			Intent intent1 = new Intent(AccountMypurseActivity.this,AccountMypurseReceivedActivity.class);
			startActivity(intent1);
			break;
		case R.id.accountMypurseBottomButtonRepaymentButton:
			Intent intent2 = new Intent(AccountMypurseActivity.this,AccountMypurseRepaymentActivity.class);
			startActivity(intent2);
			break;
		//账户资金划入
		case R.id.accountMypurseScrollViewBottomTopUpButton:
			Intent intent3 = new Intent(AccountMypurseActivity.this,AccountMypurseInActivity.class);
			startActivity(intent3);
			break;
		//账户资金转出
		case R.id.accountMypurseScrollViewBottomCashButton:
			Intent intent4 = new Intent(AccountMypurseActivity.this,AccountMypurseOutActivity.class);
			startActivity(intent4);
			break;
		default:
			super.onClick(v);
			break;
		}
	}


	
	@Override
	protected void onStart() {
		// Reloading here rather than in onCreate refreshes the balances whenever the user comes
		// back from top-up, withdrawal or a detail screen.
		super.onStart();
		//显示金额数据
		loadData();
	}

	

}
