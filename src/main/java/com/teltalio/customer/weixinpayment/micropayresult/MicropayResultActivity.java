/*
 * Shows the result of a micropay order from a MicropayEntity passed as a serializable extra. State
 * "8" means the trade is still running. That state shows back and check buttons in place of OK,
 * and check queries the order again by its number and redraws the screen. Back asks for
 * confirmation in a reused dialog. Every way out goes through finish, which reports the order to
 * ApiManagerActivity using the flowId extra.
 */
package com.teltalio.customer.weixinpayment.micropayresult;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.MicropayEntity;
import com.teltalio.customer.hisence.ApiManagerActivity;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.PayInterface;
import com.teltalio.pay.http.Response;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MicropayResultActivity extends WeijinBaseActivity implements View.OnClickListener{
	
	public static void open(Context context,Serializable s,String flowId){
		Intent intent = new Intent(context, MicropayResultActivity.class);
		intent.putExtra("data", s);
		// When flowId is null the extra is left out, so initData later reads null for it.
		if (flowId!=null) {
			intent.putExtra("flowId", flowId);
		}
		context.startActivity(intent);
	}
	Button btOK,btBack,btCheck;
	Dialog dialog;
	TextView tvTitle;
	MicropayEntity mData;
	CustomerAsyncTask task;
	private String  flowId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_micropay_result);
		setCenter("交易结果");
		inti();
	}
	
	/**
	 * The order matters. initData loads mData, initView finds the buttons, and only then can
	 * setView fill texts and toggle button visibility without a NullPointerException.
	 */
	private void inti() {
		initData();
		initView();
		setView();
	}
	
	private void setView(){
		// With no entity, the labels and button visibility stay as the layout defines them.
		if (mData!=null) {
			setContent(R.id.micropay_result_orderID, R.string.micropay_result_orderID, mData.getOrderNum());
			setContent(R.id.micropay_result_money, R.string.micropay_result_money, mData.getMoney());
			setContent(R.id.micropay_result_time, R.string.micropay_result_time, mData.getOrderTime());
			setContent(R.id.micropay_result_status, R.string.micropay_result_status, mData.getStatusName());
			// For example, state "8" shows the wait message and leaves only back and check
			// visible. Any other state, such as "4", shows only OK.
			if ("8".equals(mData.getState())) {
				showMsg("正在进行交易,请稍后重试...");
				btOK.setVisibility(View.GONE);
				btBack.setVisibility(View.VISIBLE);
				btCheck.setVisibility(View.VISIBLE);
			}else {
				btOK.setVisibility(View.VISIBLE);
				btBack.setVisibility(View.GONE);
				btCheck.setVisibility(View.GONE);
			}
		}
	}

	private void initData(){	
		Intent it = getIntent();
		mData = (MicropayEntity) it.getSerializableExtra("data");
		// A String is Serializable, so this cast works. It returns null when open omitted the
		// extra.
		flowId = (String) it.getSerializableExtra("flowId");
		
	}
	
	private void initView() {
		btOK = (Button) findViewById(R.id.result_bt_OK);
		btOK.setOnClickListener(this);
		btBack = (Button) findViewById(R.id.result_bt_back);
		btBack.setOnClickListener(this);
		btCheck = (Button) findViewById(R.id.result_bt_check);
		btCheck.setOnClickListener(this);
	
	}

	
	/**
	 * A null value leaves the view's layout text untouched. Otherwise the localized label is
	 * prefixed, giving a line such as the order-number label followed by the number.
	 */
	private void setContent(int id,int strId,String content){
		if (content!=null) {
			TextView textView = (TextView) findViewById(id);
			String title = getString(strId);
			textView.setText(title+content);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.result_bt_OK:
			finish();
			break;
		case R.id.result_bt_back:
			showDialog("确定要退出本页面吗？");
			break;
		case R.id.result_bt_check:
			queryMicropay();
			break;
		// The dialog's OK case has no break, so after finish it falls into the cancel case and
		// dismisses the dialog too.
		case R.id.pop_win_setting_text_ok:
			finish();
		case R.id.pop_win_setting_text_cancel:
			dialog.dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The dialog is built once with this activity as the click handler for its two buttons. Later
	 * calls only change the title and show it again.
	 */
	void showDialog(String str){
		if (dialog == null) {
			dialog = new Dialog(this,R.style.dialog_manager);
			dialog.setContentView(R.layout.dialog_view_delelte);
			dialog.setCanceledOnTouchOutside(false);
			tvTitle = (TextView) dialog.findViewById(R.id.pop_win_title);
			
			View viewOk = dialog.findViewById(R.id.pop_win_setting_text_ok);
			View viewCancel = dialog.findViewById(R.id.pop_win_setting_text_cancel);
			
			viewOk.setOnClickListener(this);
			viewCancel.setOnClickListener(this);
		}
		tvTitle.setText(str);
		dialog.show();
	}
	
	private void queryMicropay(){
		// Like the other payment screen, the task is created once and reused. Its res field
		// persists between runs, so a later failure reuses the earlier Response.
		if (task==null) {
			task = new CustomerAsyncTask(MicropayResultActivity.this){
				Response res ;
				@Override
				public void doInBack() {
					try {
						// The query uses the current mData order number, which the success path
						// may have replaced with the newly parsed entity.
						res = PayInterface.queryMicropay(MicropayResultActivity.this, BaseApplication.baseUrl, BaseApplication.getLoginUserCustromID(),mData.getOrderNum());
					} catch (PayException e) {
						e.printStackTrace();
						if (res == null) {
							res = new Response();	
						}
						res.flag = 0;
						res.errorMsg = e.getMessage();
					}
				}
				
				@Override
				public void onPosExcute() {
					super.onPosExcute();
					if (res!=null&&res.flag == 0) {       //相应不成功
						showMsg(res.errorMsg);
					}else {
						MicropayEntity entity = MicropayEntity.parse((JSONObject)res.data);
						// Replacing mData and calling setView refreshes texts and buttons. If the
						// order is still in state "8", the wait message appears again.
						mData = entity;
						setView();
					}
					
				}
			};
			task.setMessage(getString(R.string.lblloading));
		}
		task.excute();
	}

	
	@Override
	public void finish() {
		// Every exit goes through here, including the in-progress path. The flowId caller gets the
		// order number, and success only for a paid order (state "4"), else the state's text, so
		// mData must not be null here.
		JSONObject json = new JSONObject();
		try {
			json.put("orderId", mData.getOrderNum());
			ApiManagerActivity.NotifyResult(this, flowId, "4".equals(mData.getState()), mData.getStatusName(), json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The result is reported before the activity actually closes.
		super.finish();
	}
}
