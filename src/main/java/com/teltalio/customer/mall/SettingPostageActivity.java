/*
 * Lets the user edit a text value and an amount, prefilled from the launching intent, and sends
 * both to the mall API's updatecustomerpostage call. onCreate reads the extras through getInfo
 * before building views, so title, hint, content and amount are set by the time findViewById uses
 * them. Pressing save runs upLoad, whose background step reads both fields, checks the text and
 * calls the API; a PayException becomes a Response with flag 0. The post-execute step either shows
 * that error or hands the submitted text back to the caller under "data" and closes the screen.
 */
package com.teltalio.customer.mall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

public class SettingPostageActivity extends WeijinBaseActivity{
	private TextView textAmount;
	private TextView textNote;//备注
	/**
	 * Taken from the "type" extra, which getInt reads as 0 when absent; only the value 1 turns on
	 * the keyword and symbol checks in upLoad.
	 */
	private int type;//类型  根据type值，判断从哪个请求过来的 1.商铺名称
	private CustomerAsyncTask asyncTask;
	private String title;//标题
	private String hint;//提示信息
	private Button btSave;//提交按钮
	private EditText editContent;
	private EditText editAmount;//编辑金额
	/**
	 * Prefill values from the intent; amount is later overwritten with whatever the amount field
	 * holds at submit time.
	 */
	private String content = null;//传进来的内容
	private String amount = null;
	private String strContent;//文本框内容
	private String strAmount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.instance.addActivity(this);
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示系统的标题栏
		setContentView(R.layout.activity_mall_setting_postage);
		setLeft(R.drawable.icon_arrow_left);
		// Runs before setCenter and findViewById because both read the title and hint it fills in.
		getInfo();
		setCenter(title);
		findViewById();
	}
	
	private void findViewById() {
		textAmount = (TextView)findViewById(R.id.mall_setting_shops_text_amount);
		textNote = (TextView)findViewById(R.id.mall_setting_shops_text_note);
		editContent = (EditText)findViewById(R.id.setPost);
		editAmount = (EditText)findViewById(R.id.setAmount);
		
		btSave = (Button)findViewById(R.id.mall_setting_shops_bt_save);
		btSave.setOnClickListener(clickListener);
		
		editContent.setHint(hint);
		
		
		if(!StringUtil.isEmpty(content)){
			
		
			// content is shown after passing through formatMoneyNoFlag with 2 as its second
			// argument, while amount below is shown as given.
			String formatMoney = StringUtil.formatMoneyNoFlag(content, 2);
			editContent.setText(formatMoney);
			
		}
		
		if(!StringUtil.isEmpty(amount)){
			
			editAmount.setText(amount);
			
		}
		
	}
	
	
	/**
	 * findViewById attaches this listener to the save button; the setPost branch focuses the
	 * content field and toggles the soft keyboard.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mall_setting_shops_bt_save:
				upLoad(type);
				break;
			case R.id.setPost:
				editContent.setFocusable(true);
				editContent.requestFocus();
				InputMethodManager inputManager = (InputMethodManager)SettingPostageActivity.this.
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
		content = bundle.getString("content");
		amount = bundle.getString("amount");
	}
	
	/**
	 * 上传
	 * @param mType
	 */
	private void upLoad(final int mType){
		// The task is built once and kept, so later clicks re-run the same object and its response
		// field carries over from the previous run.
		if(asyncTask == null){
			asyncTask = new CustomerAsyncTask(this) {
				Response response=null;

				@Override
				public void doInBack() {
					try {
						strContent = editContent.getText().toString();
						strAmount = editAmount.getText().toString();
						
						// Editable.toString never returns null, so amount always takes the field's
						// current text, even an empty one.
						if(strAmount != null){
							amount = strAmount;
						}
						
						// An empty text aborts before any request, using the hint as the error
						// message shown later.
						if(StringUtil.isEmpty(strContent)){
							throw new PayException(hint);
						}
						
						// Checks the field type, not the mType argument; any listed keyword found
						// anywhere in the text rejects it.
						if(type == 1){
							String kecheng[]={"公司","企业","集团","经销"};
					   		for(int q=0;q<kecheng.length;q++){
					   			if(strContent.contains(kecheng[q])){
					   				throw new PayException("商铺名称不能包含特殊关键字");
					   			}
					   		}
					   		// One character class, so find() succeeds on a single listed symbol,
					   		// e.g. "ab#c" is rejected.
					   		String regEx="[~!@#$%^&*<>]";  
					        Pattern pp=Pattern.compile(regEx);
					        Matcher mm=pp.matcher(strContent);
							
					        if(mm.find()){
					        	throw new PayException("商铺名称不能包含特殊字符");
							
					   		}
						}
						
						response = getApiForMall().updatecustomerpostage(SettingPostageActivity.this, BaseApplication.mallBaseUrl, 
								BaseApplication.getLoginUserAccount(), strContent,amount);
						
					} catch (PayException e) {
						// Builds a Response only when none exists yet, so onPosExcute always has a
						// flag to test after a validation failure.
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
					// Flag 0 marks failure, whether set by the catch block above or returned by
					// the API.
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
	 * 输入框内容变化监听
	 */
	 TextWatcher watcher = new TextWatcher() {

        private boolean isChanged = false;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Fixes the decimal input as it is typed: a leading dot gains a 0 and more than two
        // fraction digits are trimmed.
        @Override
        public void afterTextChanged(Editable s) {
        	// 以“.”开头时补0，小数点后最多保留两位
        	String str = s.toString();
    		int posDot = str.indexOf(".");
    		// With no dot, posDot becomes the length, so the fraction-length test below gives -1
    		// and nothing changes; empty text keeps -1 and is also left alone.
    		if (posDot < 0 && str.length() >0) {
    			posDot = str.length();
    		}
    		if (posDot == 0) {
    			s.insert(0, "0");
    		} else if (str.length() - posDot - 1 > 2) {
    			// Example "12.345": posDot 2, fraction length 3, so the character at index 5 is
    			// deleted, giving "12.34"; editing s re-runs this watcher on the new text.
    			s.delete(posDot + 3, posDot + 4);
    		}
        }
        
    };
	
	/**
	 * 退出当前界面
	 * @param str
	 */
	private void setfinish(String str) {
		// The caller receives the submitted text under "data" with RESULT_OK.
		Intent intent = new Intent();
		intent.putExtra("data", str);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

}
