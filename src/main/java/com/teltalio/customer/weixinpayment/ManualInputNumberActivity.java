/*
 * Lets the user type a barcode by hand and charges the pid and amount passed in the intent with a
 * micropay request. Confirming with a non-empty code runs a loading task that calls
 * PayInterface.micropay with fields set earlier in initData and the click handler. On success it
 * parses the response, opens MicropayResultActivity with the flow ID and finishes. On failure it
 * shows the error and stays open for another try.
 */
package com.teltalio.customer.weixinpayment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.MicropayEntity;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.customer.weixinpayment.micropayresult.MicropayResultActivity;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.PayInterface;
import com.teltalio.pay.http.Response;
import com.teltalio.util.StringUtil;

import org.json.JSONObject;

public class ManualInputNumberActivity extends WeijinBaseActivity{
	
	public static void launch(Activity context,String pid,String money,String flowID){
		Intent intent = new Intent(context, ManualInputNumberActivity.class);
		intent.putExtra("pid", pid);
		intent.putExtra("money", money);
		intent.putExtra("flowID", flowID);
		context.startActivityForResult(intent, 0);
	}
	
	
	private EditText inputNumber;
	private TextView confirm;
	private String mPid,mMoney;
	private String flowID;
	CustomerAsyncTask task;
	Response res ;
	private String barCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mannual_input);
		setCenter("输入条形码号");
		setLeft(R.drawable.icon_arrow_left);
		init();
		initData();
	}
	
	@Override
	protected void doLeft() {
		super.doLeft();
		finish();
	}
	
	private void init(){
		inputNumber = (EditText) findViewById(R.id.ed_input_num);
		confirm = (TextView) findViewById(R.id.tv_confirm);
		
		
	}

	private void initData() {
		Intent intent = getIntent();
		mPid = intent.getStringExtra("pid");
		mMoney = intent.getStringExtra("money");
		flowID = intent.getStringExtra("flowID");
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// barCode is kept in a field because the task reads it only when it runs, not when
				// it is created.
				barCode = inputNumber.getText().toString();
				if (StringUtil.isEmpty(barCode)) {
					showMsg("请重新输入条形码");
				}else {
					pay();
				}
			}
		});
		
	}
	

	private void pay(){
		// The task is built once and reused on every tap. Because it reads mPid, mMoney and
		// barCode from fields, a retry sends whatever barcode was typed last.
		if (task==null) {
			task = new CustomerAsyncTask(ManualInputNumberActivity.this){

				@Override
				public void doInBack() {
					try {
						res = PayInterface.micropay(ManualInputNumberActivity.this, BaseApplication.baseUrl, BaseApplication.getLoginUserCustromID(), mPid, mMoney, barCode);
					} catch (PayException e) {
						e.printStackTrace();
						// res is an activity field that survives between attempts, so a failed
						// retry reuses the earlier Response object instead of allocating a new
						// one.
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
					// Only flag 0 counts as failure. Any other flag is treated as success, and
					// data is cast to a JSONObject and parsed into a MicropayEntity.
					if (res!=null&&res.flag == 0) {       //相应不成功
						showMsg(res.errorMsg);
					}else {
						MicropayEntity entity = MicropayEntity.parse((JSONObject)res.data);
						MicropayResultActivity.open(ManualInputNumberActivity.this, entity, flowID);
						finish();
					}
					
				}
			};
			task.setMessage(getString(R.string.lblloading));
		}
		task.excute();
	}
}
