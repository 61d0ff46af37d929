/*
 * Lets the user edit a shop name-style text, prefilled from the "customerName" extra, and sends it
 * to the mall API's updatecustomerinfo together with the type from the intent. onCreate reads the
 * extras via getInfo first, then binds views. Pressing save runs upLoad, whose background step
 * rejects empty text and, for type 1, listed keywords and symbols, each as a PayException turned
 * into a Response with flag 0. On success the text is returned to the caller under "data" and the
 * screen closes; on failure the error message is shown and the screen stays open.
 */
package com.teltalio.customer.mall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SettingShopsNameActivity extends WeijinBaseActivity{
	private TextView textNote;//备注
	/**
	 * Read from the "type" extra and also sent to the server, so it selects both the checks here
	 * and which field updatecustomerinfo updates.
	 */
	private int type;//类型  根据type值，判断从哪个请求过来的 1.商铺名称
	private CustomerAsyncTask asyncTask;
	private String title;//标题
	private String hint;//提示信息
	private Button btSave;//提交按钮
	private EditText editContent;//商铺信息更新
	private String strContent;//文本框内容
	private String customerName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.instance.addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示系统的标题栏
		setContentView(R.layout.activity_mall_setting_shops_name);
		setLeft(R.drawable.icon_arrow_left);
		// Must run before setCenter and findViewById, which use the title, hint and customerName
		// it reads.
		getInfo();
		setCenter(title);
		findViewById();
	}
	
	private void findViewById() {
		editContent = (EditText)findViewById(R.id.mall_setting_shops_edit_name);
		// Only a non-null name is copied in; otherwise the field stays empty and shows the hint.
		if(customerName!=null){
			editContent.setText(customerName);
		}
		textNote = (TextView)findViewById(R.id.mall_setting_shops_text_note);
		btSave = (Button)findViewById(R.id.mall_setting_shops_bt_save);
		btSave.setOnClickListener(clickListener);
		editContent.setHint(hint);
	}
	
	
	/**
	 * Attached to the save button in findViewById; the edit-name branch focuses the field and
	 * toggles the soft keyboard.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mall_setting_shops_bt_save:
				upLoad(type);
				break;
			case R.id.mall_setting_shops_edit_name:
				editContent.setFocusable(true);
				editContent.requestFocus();
				InputMethodManager inputManager = (InputMethodManager)SettingShopsNameActivity.this.
				getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			default:
				break;
			}
		}
	};
	
	private void getInfo(){
		Bundle bundle = getIntent().getExtras();
		title = bundle.getString("Title");
		type = bundle.getInt("type");
		hint = bundle.getString("hint");
		customerName = bundle.getString("customerName");
	}
	
	/**
	 * 上传
	 * @param mType
	 */
	private void upLoad(final int mType){
		// Created on the first click only and reused afterwards, so its response field persists
		// between runs.
		if(asyncTask == null){
			asyncTask = new CustomerAsyncTask(this) {
				Response response=null;
				@Override
				public void doInBack() {
					try {
						strContent = editContent.getText().toString();
						
						//商铺名称
						if(StringUtil.isEmpty(strContent)){
							// The hint doubles as the error text when nothing was entered.
							throw new PayException(hint);
						}
						
						// Name checks run only for type 1: any listed keyword, then any single
						// symbol from the character class below, e.g. "shop&co", rejects the text.
						if(type == 1){
							String kecheng[]={"公司","企业","集团","经销"};
					   		for(int q=0;q<kecheng.length;q++){
					   			if(strContent.contains(kecheng[q])){
					   				throw new PayException("商铺名称不能包含特殊关键字");
					   			}
					   		}
					   		String regEx="[~!@#$%^&*<>]";  
					        Pattern pp=Pattern.compile(regEx);
					        Matcher mm=pp.matcher(strContent);
							
					        if(mm.find()){
					        	throw new PayException("商铺名称不能包含特殊字符");
							
					   		}
						}
						
						// Reached only when every check passes; the server's Response replaces any
						// left from earlier runs.
						response = getApiForMall().updatecustomerinfo(SettingShopsNameActivity.this, BaseApplication.mallBaseUrl, 
								BaseApplication.getLoginUserAccount(), type, strContent);
						
					} catch (PayException e) {
						// Validation failures are reported like server failures, with flag 0 and
						// the exception message.
						e.printStackTrace();
						if(response==null){
							response = new Response();
						}
						response.flag=0;
						response.errorMsg=e.getMessage();
					}
					
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					// Flag 0 shows the message; anything else counts as success and returns
					// strContent to the caller.
					if(response.flag == 0){
						showMsg(response.errorMsg);
					}else {
						showMsg("提交成功");
						setfinish(strContent);
					}
				}
			};
			asyncTask.setMessage(getString(R.string.mall_text_loading_up));
		}
		asyncTask.excute();
	}
	
	/**
	 * 退出当前界面
	 * @param str
	 */
	private void setfinish(String str) {
		// The caller gets the saved text under "data" with RESULT_OK.
		Intent intent = new Intent();
		intent.putExtra("data", str);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

}
