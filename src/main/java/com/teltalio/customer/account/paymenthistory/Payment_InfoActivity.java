/*
 * Shows the details of one order and lets the user open a ticket screen for it. onCreate reads the
 * order id, an optional serialized order and a member flag from the intent, and fills the credit
 * field from that order. Every onResume asks the server again through a CustomerAsyncTask.
 * doInBack turns a PayException into a flag-0 response, and onPosExcute then either shows the
 * error or parses the data into a BaseOrder and calls showOrderDetail. A result from the ticket
 * screen replaces the order before that refetch runs.
 */
package com.teltalio.customer.account.paymenthistory;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.order.BaseOrder;
import com.teltalio.customer.order.SmallticketActivity;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.util.StringUtil;

import org.json.JSONObject;

public class Payment_InfoActivity extends WeijinBaseActivity implements View.OnClickListener {


	private TextView orderCustomerName;
	private TextView orderNumber;
	private TextView orderName;
	private TextView orderMoney;
	private TextView orderFee;
	private TextView orderStatus;
	private TextView orderTime;
	private TextView transOrderName;

	private LayoutInflater inflater = null;
	private LinearLayout pages;

	
	/**
	 * The id sent to the server on each fetch. It comes only from the intent's "orderId" extra.
	 */
	private String orderID;

	protected BaseOrder order;
	
	private LinearLayout llyProduct;
	
	private RelativeLayout relativeLayout1;
	
	/**
	 * Set from the intent order in init and from the response's "fee" field in onParseResponse.
	 */
	String SoloCredit="";
	private LinearLayout jinfens;
	private LinearLayout yues;
	private boolean isMember;
	private String money;
	
	private TextView InputMoney;
	private TextView jinfen;
	private TextView yue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_payment_info);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getOrderDetail();
	}

	private void init() {
		orderCustomerName = (TextView) findViewById(R.id.order_detail_customerName);
		orderNumber = (TextView) findViewById(R.id.order_detail_orderNumber);
		orderName = (TextView) findViewById(R.id.order_detail_orderName);
		transOrderName = (TextView) findViewById(R.id.transOrderName);
		orderMoney = (TextView) findViewById(R.id.order_detail_orderMoney);
		orderStatus = (TextView) findViewById(R.id.order_detail_orderStatus);
		orderTime = (TextView) findViewById(R.id.order_detail_orderTime);
		orderFee = (TextView) findViewById(R.id.order_detail_orderFee);
		InputMoney=(TextView) findViewById(R.id.InputMoney);
		jinfen=(TextView) findViewById(R.id.jifen);
		yue=(TextView) findViewById(R.id.yue);
		llyProduct = (LinearLayout) findViewById(R.id.order_detail_products);
		jinfens = (LinearLayout) findViewById(R.id.jifens);
		yues  = (LinearLayout) findViewById(R.id.yues);
		pages  = (LinearLayout) findViewById(R.id.pages);
		pages.setOnClickListener(this);
		orderID = getIntent().getStringExtra("orderId");
		
		order = (BaseOrder) getIntent().getSerializableExtra("order");
		isMember = getIntent().getBooleanExtra("isMember",false);
		if (order != null) {
			money = order.getMoney();
		}
		// The credit row stays visible only when an intent order exists and its fee is not an
		// empty string. An empty credit value is then shown as "0.00".
		if (order != null && !"".equals(order.getFee())) {
			SoloCredit=order.getSoloCredit();
			if(StringUtil.isEmpty(SoloCredit))
			{
				SoloCredit="0.00";
			}
			jinfen.setText(SoloCredit);
		}else
		{
			jinfens.setVisibility(View.GONE);
		}
		
		
		relativeLayout1=(RelativeLayout) findViewById(R.id.relativeLayout1);
		relativeLayout1.setOnClickListener(this);
	}

	/**
	 * Needs a non-null order and a logged-in user. The fetch callback only calls this after the
	 * parsed order is non-null.
	 */
	protected void showOrderDetail() {
		String html;
		html = BaseApplication.getLoginUser().getCustomerName();
		orderCustomerName.setText(Html.fromHtml(html));
		html = order.getOrderId();
		orderNumber.setText(Html.fromHtml(html));
		if (!StringUtil.isEmpty(order.getJOINMemberID())) {
			html = "会员交易";
		} else {
			html = "非会员交易";
		}
		orderName.setText(Html.fromHtml(html));

		html = order.getMoney();
		// Concatenating with "￥" turns the parsed HTML back into a plain string, so only decoded
		// entities and stripped tags survive, not styling.
		orderMoney.setText("￥"+Html.fromHtml(html));

		html = order.getFee();
		orderFee.setText("￥"+Html.fromHtml(html));

		html = order.getStatusName();
		orderStatus.setText(Html.fromHtml(html));

		html = order.getOrderTime();
		orderTime.setText(Html.fromHtml(html));
		
		html = order.getOrderName();
		transOrderName.setText(Html.fromHtml(html));
		html = order.getCredit();
		yue.setText("￥"+Html.fromHtml(html));
		html = order.getInputMoney();
		InputMoney.setText("￥"+Html.fromHtml(html));
		html = order.getSoloCredit();
		// Overwrites the "0.00" default that init may have put here, now with a currency sign.
		jinfen.setText("￥"+Html.fromHtml(html));


		
		
		// Status "4" reveals the ticket entry. Nothing here hides it again for other statuses.
		if("4".equals(order.getStatus())){
			pages.setVisibility(View.VISIBLE);
		}

	}

	protected ViewGroup getProductViewGroup() {
		return llyProduct;
	}

	protected void doConfirm() {
		doLeft();
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.relativeLayout1:
			doConfirm();
			break;

		case R.id.pages:
			// Passes the current order and request code 0, which onActivityResult checks to take
			// back an updated order.
			Intent intent = new Intent(this,SmallticketActivity.class);
			intent.putExtra("order",order);
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Only RESULT_OK (-1) is handled, and only then is the call passed to super. With request
        // code 0 the returned order replaces the current one. onResume then fetches the order
        // again, and a successful fetch overwrites it.
        if(-1 == resultCode) {
            if (resultCode == -1 && requestCode == 0) {
                order = (BaseOrder) data.getSerializableExtra("order");
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

		
	}
	
	protected void refurshOrder() {
		getOrderDetail();
	}

	/**
	 * Creates the inflater on first use. Each call inflates a fresh order_item text view at full
	 * width with a one-pixel top margin.
	 */
	protected View getItemView() {
		if (inflater == null) {
			inflater = LayoutInflater.from(this);
		}
		TextView view = (TextView) inflater.inflate(R.layout.order_item, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout
				.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 1, 0, 0);
		view.setLayoutParams(params);
		return view;
	}

	private void getOrderDetail() {
		CustomerAsyncTask task = new CustomerAsyncTask(this) {

			Response res = null;

			@Override
			public void onPrepare() {
				setMessage("获取订单详细");
				super.onPrepare();
			};

			@Override
			public void doInBack() {
				try {
                    res = Payment_InfoActivity.this.getApi().getOrderDetail(Payment_InfoActivity.this, BaseApplication.getLoginUser().getCustomerID(),Payment_InfoActivity.this.orderID);
				} catch (PayException e) {
					e.printStackTrace();
					res = new Response();
					res.flag = 0;
					res.errorMsg = e.getMessage();
				}
			};

			@Override
			public void onPosExcute() {
				super.onPosExcute();
				// Flag 0 covers both a server-side failure and the PayException path in doInBack,
				// and in both cases errorMsg is shown.
				if (res.flag == 0) {
					Payment_InfoActivity.this.showMsg(res.errorMsg);
				} else {
					Payment_InfoActivity.this.order = Payment_InfoActivity.this.onParseResponse(res);
					if(null != Payment_InfoActivity.this.order){
						Payment_InfoActivity.this.showOrderDetail();
					}
				}
			}

		};
		task.excute();
	}

	/**
	 * Expects res.data to hold a JSONObject. It stores that object's "fee" field into SoloCredit
	 * before building the order from the same object.
	 */
	protected BaseOrder onParseResponse(Response res) {

		JSONObject data = (JSONObject) res.data;
		SoloCredit=data.optString("fee");
		return new BaseOrder(data);
	}

}
