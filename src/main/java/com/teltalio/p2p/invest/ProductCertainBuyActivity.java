/*
 * Shows a confirm-bid screen for one product and submits the bid. onCreate looks up the views,
 * fills the product summary from the launching intent's extras in refresh, then starts
 * loadBalance. loadBalance fetches the current member's account balance in the background and, on
 * success, writes it through refreshBalance. The confirm button runs certainBid, which sends the
 * member ID, the ProductID extra and the typed amount and pay password, shows the returned message
 * and closes the screen on success. Both network calls use P2PAsyncTask instances that are built
 * on first use, kept in fields and reused on later calls.
 */
package com.teltalio.p2p.invest;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teltalio.application.P2PApplication;
import com.teltalio.enity.AccountBalanceEnity;
import com.teltalio.enity.LoginEnity;
import com.teltalio.p2p.R;
import com.teltalio.p2p.base.Base_Activity;
import com.teltalio.p2p.base.P2PAgreementActivity;
import com.teltalio.pay.http.P2PNetworkInterface;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.util.FormatString;
import com.teltalio.util.P2PAsyncTask;
import com.teltalio.util.StringUtil;

import org.json.JSONObject;

/**
 * 确认投标Activity
 */
public class ProductCertainBuyActivity extends Base_Activity {

	private TextView productCertainBuyTitle, productCertainBuyBorrowMoneyText,
			productCertainBuyFinishProgerssText, productCertainBuyAPRText,
			productCertainBuyTimeLimitText, productCertainBuyRepaymentWayText,
			productCertainBuyCanInvestMoneyText, productCertainBuyHaveMoneyText;
	private EditText productCertainBuyInvestMoneyText,
			productCertainBuyPayPasswordText;
	private Button productCertainBuyCertainButton;
	private P2PAsyncTask mBalanceTask = null;
	private P2PAsyncTask mcertainBidTask = null;
	/**
	 * 协议链接文本
	 */
	private TextView regist_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_certain_buy_activity);
		initView();
		setLeftButton(R.drawable.fanhuijiantou);
		setTitle("确认投标");
		// getView must run before setClick, refresh and loadBalance, because all three use the
		// views it looks up.
		getView();
		setClick();
		refresh();
		loadBalance();
	}

	/**
	 * 实例化控件
	 */
	private void getView() {
		productCertainBuyTitle = (TextView) findViewById(R.id.productCertainBuyTitle);
		productCertainBuyBorrowMoneyText = (TextView) findViewById(R.id.productCertainBuyBorrowMoneyText);
		productCertainBuyFinishProgerssText = (TextView) findViewById(R.id.productCertainBuyFinishProgerssText);
		productCertainBuyAPRText = (TextView) findViewById(R.id.productCertainBuyAPRText);
		productCertainBuyTimeLimitText = (TextView) findViewById(R.id.productCertainBuyTimeLimitText);
		productCertainBuyRepaymentWayText = (TextView) findViewById(R.id.productCertainBuyRepaymentWayText);
		productCertainBuyCanInvestMoneyText = (TextView) findViewById(R.id.productCertainBuyCanInvestMoneyText);
		productCertainBuyHaveMoneyText = (TextView) findViewById(R.id.productCertainBuyHaveMoneyText);
		productCertainBuyInvestMoneyText = (EditText) findViewById(R.id.productCertainBuyInvestMoneyText);
		productCertainBuyPayPasswordText = (EditText) findViewById(R.id.productCertainBuyPayPasswordText);
		productCertainBuyCertainButton = (Button) findViewById(R.id.productCertainBuyCertainButton);
		regist_tv = (TextView) findViewById(R.id.regist_tv);
		// 协议文字加粗并可点击
		SpannableString m_ss2 = new SpannableString(
				getString(R.string.text_note_protool_invest));

		// Characters 13 to 16 of the string resource are made bold here and clickable below (the
		// end index 17 is exclusive); the offsets are fixed, so editing the resource text can move
		// the highlighted range.
		m_ss2.setSpan(new StyleSpan(Typeface.BOLD), 13, 17,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		m_ss2.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(ProductCertainBuyActivity.this,
						P2PAgreementActivity.class);
				intent.putExtra("data", "2");
				startActivity(intent);
			}
		}, 13, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		regist_tv.setText(m_ss2);
		// Without LinkMovementMethod the ClickableSpan would be drawn but would never receive
		// taps.
		regist_tv.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * 注册点击
	 */
	private void setClick() {
		productCertainBuyCertainButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.productCertainBuyCertainButton) {
			// Only the task is started here; the amount and password fields are read later, in the
			// background step.
			certainBid();
			recoverKeyboard();
		} else {
			super.onClick(v);
		}
	}

	/**
	 * 加载余额
	 */
	private void loadBalance() {
		// The task is built once and kept in mBalanceTask, so later calls run the same instance
		// with its balanceRes field.
		if (mBalanceTask == null) {
			mBalanceTask = new P2PAsyncTask(this) {
				Response balanceRes = null;

				@Override
				public void doInBack() {
					try {
						LoginEnity loginEnity = P2PApplication
								.getCurrentUser();
						balanceRes = P2PNetworkInterface.P2PAccountBalance(
								ProductCertainBuyActivity.this,
								P2PApplication.baseUrl,
								loginEnity.getMemberId());
					} catch (PayException e) {
						e.printStackTrace();
						// A thrown PayException becomes a Response with flag 0 and the exception
						// message, so onPosExcute handles call errors and server failures the same
						// way.
						balanceRes = new Response();
						balanceRes.flag = 0;
						balanceRes.errorMsg = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					// Flag 0 means failure; any other value is taken as success, and data is cast
					// to a JSONObject for parsing.
					if (balanceRes.flag == 0) {
						showMsg(balanceRes.errorMsg);
					} else {
						AccountBalanceEnity accountBalanceEnity = new AccountBalanceEnity();
						JSONObject balanceData = (JSONObject) balanceRes.data;
						accountBalanceEnity = AccountBalanceEnity.onParseResponse(balanceData);
						refreshBalance(accountBalanceEnity);
					}
				}
			};
			mBalanceTask.setMessage("正在加载");
		}
		mBalanceTask.excute();
	}

	/**
	 * 刷新余额
	 * 
	 * @param accountBalanceEnity
	 */
	private void refreshBalance(AccountBalanceEnity accountBalanceEnity) {
		// When parsing yields null, the balance view keeps its layout text.
		if (accountBalanceEnity != null) {
			FormatString f = new FormatString();
			productCertainBuyHaveMoneyText.setText("¥ "
					+ f.formatStringToTwoDecimal(accountBalanceEnity
							.getBalance()));
		}
	}

	/**
	 * 投标
	 */
	private void certainBid() {
		// Built once like mBalanceTask; its res field is overwritten on every run.
		if (mcertainBidTask == null) {
			mcertainBidTask = new P2PAsyncTask(this) {
				Response res = null;

				@Override
				public void doInBack() {
					try {
						LoginEnity loginEnity = P2PApplication
								.getCurrentUser();
						// The product is taken from this screen's own ProductID extra each time
						// the bid is sent.
						String productID = getIntent().getExtras().getString("ProductID");
						// The amount and pay password go out as the raw text in the two fields;
						// this class makes no check on them before sending.
						res = P2PNetworkInterface.P2PCertainBid(ProductCertainBuyActivity.this, P2PApplication.baseUrl, loginEnity.getMemberId(), productID, productCertainBuyInvestMoneyText.getText().toString(), productCertainBuyPayPasswordText.getText().toString());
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
					// The message is shown whatever the outcome; the screen closes only when flag
					// is nonzero, so after a failure the inputs stay filled for another try.
					showMsg(res.errorMsg);
					if (res.flag != 0) {
						finish();
					}
				}
			};
			mcertainBidTask.setMessage("正在加载");
		}
		mcertainBidTask.excute();
	}

	/**
	 * 加载
	 */
	private void refresh() {
		// Every summary value comes from string extras; without extras the views keep their layout
		// text.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			FormatString f = new FormatString();
			Double money = 0D;
			productCertainBuyTitle.setText(bundle.getString("name"));
			productCertainBuyBorrowMoneyText.setText(f.formatStringToTwoDecimal(bundle.getString("money")) + "元");
			Double arLoanMoney = 0D;
			if (!StringUtil.isEmpty(bundle.getString("arLoanMoney"))) {
				arLoanMoney = Double.valueOf(bundle.getString("arLoanMoney"));
			}
			if (!StringUtil.isEmpty(bundle.getString("money"))) {
				money = Double.valueOf(bundle.getString("money"));
			}
			// Progress is the raised amount as a percent of the loan total: arLoanMoney "2500"
			// with money "10000" gives 2500 / 10000 * 100 = 25.0, passed to the formatter as
			// "25.0" before "%" is added.
			arLoanMoney = arLoanMoney / money * 100;
			productCertainBuyFinishProgerssText.setText(f.formatStringToTwoDecimal(arLoanMoney.toString()) + "%");
			Double profitNum = 0D;
			if (!StringUtil.isEmpty(bundle.getString("profitNum"))) {
				profitNum = Double.valueOf(bundle.getString("profitNum"));
			}
			// profitNum arrives as a fraction and is scaled to a percent: "0.25" becomes 25.0
			// before formatting.
			profitNum = profitNum * 100;
			productCertainBuyAPRText.setText(f.formatStringToTwoDecimal(profitNum
					.toString()) + "%");
			productCertainBuyTimeLimitText.setText(bundle.getString("time") + "个月");
			productCertainBuyRepaymentWayText.setText(bundle.getString("way"));
			productCertainBuyCanInvestMoneyText.setText("¥ "
					+ f.formatStringToTwoDecimal(bundle.getString("canBuy")));
		}
	}
}
