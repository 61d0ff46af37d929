/*
 * Base screen for order details. It always fetches the order by the intent's order ID for the
 * logged-in customer, parses it through the overridable onParseResponse and renders the common
 * rows in showOrderDetail. Subclasses override those two methods to build their own order type and
 * to append rows to the product container through getProductViewGroup and getItemView. A pages
 * view, made visible for status "4", opens SmallticketActivity with the current order and takes
 * back a replacement order when that screen returns RESULT_OK.
 */
package com.teltalio.customer.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.order.BaseOrder;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;

import org.json.JSONObject;

public class BaseOrderActivity extends WeijinBaseActivity implements View.OnClickListener{
	
	private String orderID;
	
	protected BaseOrder order;
	
	private LinearLayout llyProduct;
	
	private TextView orderCustomerName, orderNumber, orderName, orderMoney, orderFee,orderStatus, orderTime, tvConfirm,pages;
	
	private String money="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order);
		init();
		// This fetch happens even when the intent carried an order; the fetched order replaces the
		// field once it is parsed.
		getOrderDetail();
	}

	private void init() {
		orderCustomerName = (TextView) findViewById(R.id.order_detail_customerName);
		orderNumber = (TextView) findViewById(R.id.order_detail_orderNumber);
		orderName = (TextView) findViewById(R.id.order_detail_orderName);
		orderMoney = (TextView) findViewById(R.id.order_detail_orderMoney);
		orderStatus = (TextView) findViewById(R.id.order_detail_orderStatus);
		orderTime = (TextView) findViewById(R.id.order_detail_orderTime);
	    orderFee = (TextView) findViewById(R.id.order_detail_orderFee);
		llyProduct = (LinearLayout) findViewById(R.id.order_detail_products);
		pages=(TextView) findViewById(R.id.pages);
		pages.setOnClickListener(this);
		orderID = getIntent().getStringExtra("orderId");
		order = (BaseOrder) getIntent().getSerializableExtra("order");
		// The amount is read once here from the intent's order; the shown amount comes from the
		// fetched one. With no order extra it stays empty.
		if(order!=null)
			money=order.getMoney();
		tvConfirm = (TextView) findViewById(R.id.confirm);
		tvConfirm.setOnClickListener(this);
		
		setLeft(R.drawable.icon_arrow_left);
		setCenter("交易详细");
	}

	private void getOrderDetail() {
		CustomerAsyncTask task = new CustomerAsyncTask(this) {
			Response res = null;
			@Override
			public void onPrepare() {
				setMessage("获取订单详细");
				super.onPrepare();
			}
			@Override
			public void doInBack() {
				try {
					res = getApi().getOrderDetail(BaseOrderActivity.this, BaseApplication.getLoginUser().getCustomerID(), orderID);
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
				if (res.flag == 0) {
					showMsg(res.errorMsg);
				}else {
					// Subclass parsers run at this point, so the runtime type of order matches
					// what each subclass's showOrderDetail casts it to.
					order = onParseResponse(res);
					if (order != null) {
						showOrderDetail();
					}
				}
			}
			
		};
		task.excute();
	}
	
	protected BaseOrder onParseResponse(Response res){
		return new BaseOrder((JSONObject) res.data);
	}
	
	/**
	 * The product container is cleared first so that a repeated call, for example after
	 * refurshOrder, does not stack subclass rows twice.
	 */
	protected void showOrderDetail(){
		llyProduct.removeAllViews();
		String html = "<font color=#1F1F1F>商户名称: </font><font color=#909090>" + BaseApplication.getLoginUser().getCustomerName() +"</font>";
		orderCustomerName.setText(Html.fromHtml(html));
		html = "<font color=#1F1F1F>交易号码: </font><font color=#909090>" + order.getOrderId() +"</font>";
		orderNumber.setText(Html.fromHtml(html));
		html = "<font color=#1F1F1F>交易名称: </font><font color=#909090>" + order.getOrderName() +"</font>";
		orderName.setText(Html.fromHtml(html));
		html = "<font color=#1F1F1F>交易金额: </font><font color=#FF0000>" + order.getMoney() +"</font>";
		orderMoney.setText(Html.fromHtml(html));
		html = "<font color=#1F1F1F>手续  费: </font><font color=#FF0000>" + order.getFee() +"</font>";
		orderFee.setText(Html.fromHtml(html));
		html = "<font color=#1F1F1F>交易状态: </font><font color=#909090>" + order.getStatusName() +"</font>";
		orderStatus.setText(Html.fromHtml(html));
		html = "<font color=#1F1F1F>交易时间: </font><font color=#909090>" + order.getOrderTime() +"</font>";
		orderTime.setText(Html.fromHtml(html));
		// The status is compared as the string "4". Nothing here hides pages again, so it stays
		// visible after a later redraw.
		if("4".equals(order.getStatus())){
			pages.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Subclasses use this container to add their extra rows below the common ones.
	 */
	protected ViewGroup getProductViewGroup() {
		return llyProduct;
	}
	
	/**
	 * The default confirm action calls doLeft. It is protected, so a subclass can override it.
	 */
	protected void doConfirm(){
		doLeft();
	}
	
	protected void setConfirmText(String textConfirmTex){
		tvConfirm.setText(textConfirmTex);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.confirm:
			doConfirm();
			break;
		case R.id.pages:
			// Request code 0 is the one onActivityResult matches when it reads the returned order.
			Intent intent=new Intent(this,SmallticketActivity.class);
			intent.putExtra("order", order);
			startActivityForResult(intent, 0);
			break;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, and only then is super.onActivityResult called; the inner
		// switch repeats the same check. For request 0 the returned extra replaces order without
		// redrawing the rows.
		if(resultCode==Activity.RESULT_OK){
			switch (resultCode) {
			case Activity.RESULT_OK:
				switch (requestCode) {
				case 0:
					order=(BaseOrder) data.getSerializableExtra("order");
				default:
					break;
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Fetches again and redraws through the same path that onCreate uses.
	 */
	protected void refurshOrder(){
		getOrderDetail();
	}
	
	/**
	 * Created lazily on first use and then reused for each item row.
	 */
	private LayoutInflater inflater = null;
	protected View getItemView(){
		if(inflater == null)
			inflater = LayoutInflater.from(this);
		TextView view = (TextView) inflater.inflate(R.layout.order_item, null);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving full width and a height that fits
		// the text. The 1px top margin separates stacked rows.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
		params.setMargins(0, 1, 0, 0);
		view.setLayoutParams(params);
		return view;
	}

}
