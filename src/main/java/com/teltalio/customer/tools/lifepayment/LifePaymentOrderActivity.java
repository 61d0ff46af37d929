/*
 * Shows a fetched bill and pays it. The activity reads pid, companyCode and target from the intent
 * that open builds, queries the bill again, and fills the labels from the JSON response. It keeps
 * orderId, orderName, orderBillDate and orderBillMoney for payment. Submitting a non-empty amount
 * shows a password keyboard that reports back through onCompelete, onError or onCancel.
 * onCompelete starts payOrder, which on success launches LifePaymentResultActivity with the bill
 * fields and the typed amount.
 */
package com.teltalio.customer.tools.lifepayment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.Config;
import com.teltalio.customer.ProcessBaseActivity;
import com.teltalio.customer.R;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.pay.http.Response;
import com.teltalio.p2p.base.BaseViewListener;
import com.teltalio.util.InputPayPasswd;

import org.json.JSONObject;

/**
 * @category 便民账单详情（显示账单详情，支付）[支付]
 */
public class LifePaymentOrderActivity extends ProcessBaseActivity implements
		View.OnClickListener, BaseViewListener {
	private TextView order_id, order_target, order_name, order_company,
			order_BillDate, order_BillMoney;
	private EditText et_orderMoney;
	private String pid;
	private String company;
	private String target;
	/**
	 * These stay null until the bill query succeeds, and payOrder sends orderId as it stands then.
	 */
	private String orderId, orderName, orderBillDate, orderBillMoney;

	private Button btn_submmit;
	private CustomerAsyncTask mTask;

	/**
	 * The dialog and keyboard are built together on the first submit and reused afterwards. The
	 * keyboard is released in onDestroy.
	 */
	private AlertDialog dlg;
	private InputPayPasswd keyBoard;
	private String companyCode;

	public static void open(Context context, String pid, String company,
			String companyCode, String target) {
		Intent intent = new Intent(context, LifePaymentOrderActivity.class);
		intent.putExtra("pid", pid);
		intent.putExtra("company", company);
		intent.putExtra("companyCode", companyCode);
		intent.putExtra("target", target);

		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lifepayment_order);
		setLeft(R.drawable.icon_arrow_left);
		setCenter("填写订单");
		init();
	}

	private void init() {
		pid = getIntent().getStringExtra("pid");
		companyCode = getIntent().getStringExtra("companyCode");
		target = getIntent().getStringExtra("target");

		order_id = (TextView) findViewById(R.id.order_id);
		order_target = (TextView) findViewById(R.id.order_target);
		order_name = (TextView) findViewById(R.id.order_name);
		order_company = (TextView) findViewById(R.id.order_company);
		order_BillDate = (TextView) findViewById(R.id.order_BillDate);
		order_BillMoney = (TextView) findViewById(R.id.order_BillMoney);
		et_orderMoney = (EditText) findViewById(R.id.et_orderMoney);

		btn_submmit = (Button) findViewById(R.id.btn_submmit);
		btn_submmit.setOnClickListener(this);

		doGetPaymentOrder();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submmit:
			// Only emptiness is checked here. The typed amount is sent as entered.
			if (et_orderMoney.getText().length() <= 0) {
				showToast("购电金额不能为空");
			} else {
				// 显示支付密码输入对话框
				showInputPwdDialog(this, "");
			}
			break;

		default:
			break;
		}
	}

	public void doGetPaymentOrder() {
		// Created once, so repeated calls rerun the same query with the intent's pid, companyCode
		// and target.
		if (mTask == null) {
			mTask = new CustomerAsyncTask(this) {
				Response res = null;

				@Override
				public void onPrepare() {
					setMessage("正在获取缴费账单……");
					super.onPrepare();
				}

				@Override
				public void doInBack() {
					try {
						res = getApi().getLifeQueryBills(
								LifePaymentOrderActivity.this,
								BaseApplication.getLoginUser().getCustomerID(),
								pid, companyCode, target);
					} catch (Exception e) {
						e.printStackTrace();
						// A failed call becomes a flag-0 Response that onPosExcute shows as a
						// toast.
						res = new Response();
						res.flag = 0;
						res.errorMsg = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					if (res.flag == 0) {
						showToast(res.errorMsg);
					} else {
						showToast("获取订单成功");
						try {
							JSONObject resoponse = (JSONObject) res.data;
							// The company name comes from the intent extra, not the response, and
							// is read only when the query succeeds.
							company = getIntent().getStringExtra("company");
							orderId = resoponse.optString("orderId");
							orderName = resoponse
									.optString("RechargeTargetName");
							orderBillDate = resoponse.optString("BillDate")
									.trim();
							orderBillMoney = resoponse.optString("BillMoney");
						} catch (Exception e) {
							e.printStackTrace();
						}
						order_id.setText(orderId);
						order_target.setText(target);
						order_company.setText(company);
						order_name.setText(orderName);
						// When BillDate is empty after trimming, a fixed "all bills" text is shown
						// instead.
						order_BillDate
								.setText(orderBillDate.length() == 0 ? "全部账单"
										: orderBillDate);
						order_BillMoney.setText(orderBillMoney);
					}

				};

			};

		}

		mTask.excute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (keyBoard != null)
			keyBoard.onDestory();
	}

	/**
	 * 支付订单（输入支付密码）
	 */
	private void payOrder(final String passwd) {
		// This local task hides the field of the same name, so each payment gets a new task and
		// the bill task is left alone.
		CustomerAsyncTask mTask = new CustomerAsyncTask(this) {
			Response res = null;

			@Override
			public void onPrepare() {
				setMessage("正在支付...");
				super.onPrepare();
			}

			@Override
			public void doInBack() {
				try {
					res = getApi().getLifePayOrder(LifePaymentOrderActivity.this,
							BaseApplication.getLoginUser().getCustomerID(),
							pid,
							orderId,
							passwd,
							et_orderMoney.getText().toString());
				} catch (Exception e) {
					e.printStackTrace();
					res = new Response();
					res.flag = 0;
					res.errorMsg = e.getMessage();
				}
			}

			@Override
			public void onPosExcute() {
				super.onPosExcute();
				if (res.flag == 0) {
					showToast(res.errorMsg);
				} else {
					// The amount passed on is the typed amount, which may differ from
					// orderBillMoney.
					LifePaymentResultActivity.lanuch(
							LifePaymentOrderActivity.this, pid, orderId,
							orderName, company, orderBillDate, orderBillMoney,
							et_orderMoney.getText().toString());
				}
			}
		};

		mTask.excute();
	}

	/**
	 * 显示支付密码对话框
	 */
	private void showInputPwdDialog(Context context, String title) {
		// The dialog is shown first, and only then is the keyboard view added to its window. Later
		// calls just show the existing dialog again.
		if (dlg == null) {
			dlg = new AlertDialog.Builder(context).create();
			dlg.show();
			Window window = dlg.getWindow();
			keyBoard = (InputPayPasswd) getNewApi().getInputPayPasswd(context,
					BaseApplication.getLoginUser().getCustomerID(), this);
			window.addContentView(keyBoard.getContentView(),
					new ViewGroup.LayoutParams(Config._ScreenWidth - 20,
							Config._ScreenWidth + 20));
			window.setGravity(Gravity.CENTER);
		} else {
			dlg.show();
		}
	}

	@Override
	public void onError(Object arg0) {
		showToast(arg0.toString());
	}

	@Override
	public void onCompelete(Object arg0) {
		// 支付
		String passwd = arg0.toString();
		// The callback's string form is used as the password. payOrder only starts a task, so the
		// dialog closes while payment runs.
		payOrder(passwd);
		dlg.dismiss();
	}

	@Override
	public void onCancel(Object arg0) {
		// Only dismisses the dialog, so the same dialog and keyboard are reused on the next
		// submit.
		dlg.dismiss();
	}

}
