/*
 * Shows the logged-in user's balance and routes four buttons. Three of the buttons open history or
 * detail screens, and the withdrawal button opens ProductsActivity with apply type "2" and the
 * title "提现". The balance is read once in onCreate from BaseApplication's login user, so it is not
 * refreshed when the screen resumes.
 */
package com.teltalio.customer.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.account.detial.AccountDetialActivity;
import com.teltalio.customer.account.expensehistory.ExpenseHistoryActivity;
import com.teltalio.customer.account.paymenthistory.PaymentHistoryActivityNEW;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.customer.fragment.ProductsActivity;

/**
 * 账户管理界面
 */
public class AccountActivity extends WeijinBaseActivity implements View.OnClickListener {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account);
		initView();
	}

	private void initView() {
		setLeft(R.drawable.icon_arrow_left,"");
		TextView tvBalance = ((TextView)findViewById(R.id.account_money));
		// The balance is joined as-is with a " 元" suffix; for a balance of 12.5 the label reads
		// "12.5 元".
		tvBalance.setText(BaseApplication.getLoginUser().getBalance()+" 元");
		findViewById(R.id.account_tixian).setOnClickListener(this);
		findViewById(R.id.account_payhistory).setOnClickListener(this);
		findViewById(R.id.account_accountdetail).setOnClickListener(this);
		findViewById(R.id.account_consumehistory).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the four views registered in initView reach this switch; any other id falls through
		// without action.
		switch (v.getId()) {
			case R.id.account_tixian:
				getTiXian();
				break;
			case R.id.account_payhistory:
				startActivity(new Intent(this, PaymentHistoryActivityNEW.class));
				break;
			case R.id.account_accountdetail:
				startActivity(new Intent(this, AccountDetialActivity.class));
				break;
			case R.id.account_consumehistory:
				startActivity(new Intent(this, ExpenseHistoryActivity.class));
				break;
		}
	}

	//点击提现按钮时的操作
	private void getTiXian() {
		String applyType = "2";
		ProductsActivity.open("", AccountActivity.this, applyType, "提现");
	}

}
