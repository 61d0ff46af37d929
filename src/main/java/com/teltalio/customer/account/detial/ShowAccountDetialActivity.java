/*
 * Shows one transaction's details, identified by an order id passed in the launching Intent. Every
 * resume shows a progress dialog and fetches the detail on a worker thread. The result is posted
 * to a main-thread Handler, which dismisses the dialog and then either shows an error message or
 * fills the labelled text rows and the signature image. The order id field and the progress dialog
 * are shared between the lifecycle methods, the worker and the Handler.
 */
package com.teltalio.customer.account.detial;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.utils.image.ImageManager;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.util.StringUtil;

/**
 * 交易详情
 */
public class ShowAccountDetialActivity extends WeijinBaseActivity implements View.OnClickListener {
	
	/**
	 * Read from the "detial" extra in onCreate and sent with every detail request; it stays null
	 * if the extra is absent.
	 */
	private String mDetialId;
	/**
	 * Created on the first fetch and reused on later resumes, so only one dialog instance exists.
	 */
	private ProgressDialog mProgress;
	
	private TextView orderCustomerName,orderNumber,orderName,orderMoney,orderTarget,orderStatus,orderTime, orderCardNumber;
	private ImageView ivSignData;
	/**
	 * The extra key here must match the one onCreate reads, or the request goes out with a null
	 * id.
	 */
	public static void open(Context context, String detial) {
		Intent intent = new Intent(context, ShowAccountDetialActivity.class);
		intent.putExtra("detial", detial);
		context.startActivity(intent);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detial_account);
		
		// Any exception while reading the extra is swallowed, leaving mDetialId null.
		try{
			mDetialId = getIntent().getStringExtra("detial");
		}catch(Exception e){}
		
		findViewById(R.id.confirm).setOnClickListener(this);
		
		setLeft(R.drawable.icon_arrow_left);
		setCenter("交易详细");
		
		orderCustomerName = (TextView)findViewById(R.id.order_detail_customerName);
		orderNumber = (TextView)findViewById(R.id.order_detail_orderNumber);
		orderName = (TextView)findViewById(R.id.order_detail_orderName);
		orderMoney = (TextView)findViewById(R.id.order_detail_orderMoney);
		orderCardNumber = (TextView)findViewById(R.id.order_detail_cardNumber);
		orderTarget = (TextView)findViewById(R.id.order_detail_orderTarget);
		orderStatus = (TextView)findViewById(R.id.order_detail_orderStatus);
		orderTime = (TextView)findViewById(R.id.order_detail_orderTime);
		ivSignData = (ImageView) findViewById(R.id.sign);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the detail is fetched again and the progress dialog is shown
		// each time the screen returns.
		getHistoryDetial();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void doLeft() {
		super.doLeft();
		finish();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.confirm : 
			// The confirm button calls exit on the application instance instead of only finishing
			// this screen.
			BaseApplication.getInstance().exit();
			break;
		default : break;
		}
	}

	// what: 0 = error (obj is Response), 1 = success (obj is ResponseDetial)
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both result branches dismiss the dialog first, so it never stays up after a response
			// arrives.
			super.handleMessage(msg);
			switch (msg.what) {
				case 0: {
					mProgress.dismiss();
					Response re = (Response) msg.obj;
					showMsg(re.errorCode+":"+re.errorMsg);
					break;
				}
				case 1: {
					mProgress.dismiss();
					ResponseDetial res = (ResponseDetial) msg.obj;
					showDetial(res);
					break;
				}
				default:
					break;
			}
		}
	};
	
	
	/**
	 * The network call runs off the main thread, and the views are touched only through mHandler.
	 */
	private void getHistoryDetial() {
		if (mProgress == null) {
			mProgress = new ProgressDialog(this);
		}
		mProgress.show();

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The request is made for the logged-in user's customer id together with the
					// order id.
					Response res = getApi().getOrderDetail(ShowAccountDetialActivity.this, BaseApplication.getLoginUser().getCustomerID(), mDetialId);
					// flag 1 marks success; the data is turned back into text and parsed by
					// ResponseDetial, which catches its own parse errors, so bad data still
					// arrives as what 1 with unset fields.
					if(res.flag == 1){
						Message msg = new Message();
						msg.what = 1;
						msg.obj = new ResponseDetial(res.data.toString());
						mHandler.sendMessage(msg);
					}
					else {
						Message msg = new Message();
						// The flag is forced to 0 so that what matches the Handler's error case
						// whatever value the server sent.
						res.flag = 0;
						msg.what=res.flag;
						msg.obj=res;
						mHandler.sendMessage(msg);
					}
				} catch (PayException e) {
					// A request exception is wrapped in a new Response that carries only its
					// message, and then takes the same error path as a failed response.
					Message msg = new Message();
					Response res = new Response();
					res.flag = 0;
					res.errorMsg = e.getMessage();
					msg.what=res.flag;
					msg.obj=res;
					mHandler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Each row is a dark label followed by a grey value, rendered through Html.fromHtml; the
	 * merchant name comes from the logged-in user, not from the response.
	 */
	private void showDetial(ResponseDetial mResponseDetial){
		String html = "";
		
		html = "<font color=#1F1F1F>商户名称: </font><font color=#909090>"+ BaseApplication.getLoginUser().getCustomerName()+"</font>";
		orderCustomerName.setText(Html.fromHtml(html));
		html = "<font color=#1F1F1F>交易号码: </font><font color=#909090>"+mResponseDetial.getOrderId()+"</font>";
		orderNumber.setText(Html.fromHtml(html));
		html = "<font color=#1F1F1F>交易名称: </font><font color=#909090>"+mResponseDetial.getOrderName()+"</font>";
		orderName.setText(Html.fromHtml(html));
		// The amount alone is shown in red.
		html = "<font color=#1F1F1F>交易金额: </font><font color=#FF0000>"+mResponseDetial.getMoney()+"</font>";
		orderMoney.setText(Html.fromHtml(html));
		
		// This guards against a layout with no card-number view, where findViewById returns null.
		if (orderCardNumber != null) {
			// getCardNumber returns the masked number, or null for six or fewer digits, so short
			// numbers hide the row.
			if (!TextUtils.isEmpty(mResponseDetial.getCardNumber())) {
				html = "<font color=#1F1F1F>银行卡号: </font><font color=#909090>"+mResponseDetial.getCardNumber()+"</font>";
				orderCardNumber.setText(Html.fromHtml(html));
				orderCardNumber.setVisibility(View.VISIBLE);
			}else {
				orderCardNumber.setVisibility(View.GONE);
			}
		}
		
		// The top-up row is shown only when the response has a non-empty target.
		if (!TextUtils.isEmpty(mResponseDetial.getTarget())) {
			html = "<font color=#1F1F1F>充值号码: </font><font color=#909090>"+mResponseDetial.getTarget()+"</font>";
			orderTarget.setText(Html.fromHtml(html));
			orderTarget.setVisibility(View.VISIBLE);
		} else {
			orderTarget.setVisibility(View.GONE);
		}
		
		html = "<font color=#1F1F1F>交易状态: </font><font color=#909090>"+mResponseDetial.getStatus()+"</font>";
		orderStatus.setText(Html.fromHtml(html));
		html = "<font color=#1F1F1F>交易时间: </font><font color=#909090>"+mResponseDetial.getOrderTime()+"</font>";
		orderTime.setText(Html.fromHtml(html));
		
		// The signature image is loaded asynchronously from its URL, and the view is hidden when
		// no URL is given.
		if (!StringUtil.isEmpty(mResponseDetial.getSignUrl())) {
			ImageManager.getInstace(this).display(ivSignData, mResponseDetial.getSignUrl());
			ivSignData.setVisibility(View.VISIBLE);
		} else {
			ivSignData.setVisibility(View.GONE);
		}
	}
}
