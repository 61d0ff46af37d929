/*
 * Edits a start and end hour and sends them to the mall API's UpdateBusinessHourCustomerID as full
 * date-time strings for today. onCreate fills the two hour fields from a "time" extra in
 * HH:mm-HH:mm form, and the OK button runs upLoad. The background step validates and pads the
 * hours, and any failure becomes a Response with flag 0 whose message is shown. On success the
 * result is passed back under "data" in the same HH:mm-HH:mm form the screen reads, then the
 * screen closes.
 */
package com.teltalio.customer.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SettingTimeActivity extends WeijinBaseActivity {
	EditText editStart,editEnd;
	CustomerAsyncTask asyncTask;
	String startTime,endTime;
	/**
	 * The pattern ends with a space, so the date it produces can be joined straight to the time,
	 * giving "yyyy-MM-dd HH:mm:ss".
	 */
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd ");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.instance.addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示系统的标题栏
		setContentView(R.layout.activity_setting_busy_time);
		setLeft(R.drawable.icon_arrow_left);
		setCenter("修改营业时间");
		findViewById();
		
		Intent intent = getIntent();
		String strTime = intent.getExtras().getString("time");
		// 形如 08:00-18:00，取开始和结束的小时
		if (strTime != null && strTime.length()==11) {
			try {
				// A non-numeric hour throws here, and the empty catch just leaves the fields as
				// they are.
				editStart.setText(""+Integer.valueOf(strTime.substring(0,2)));
				editEnd.setText(""+Integer.valueOf(strTime.substring(6,8)));
			} catch (Exception e) {
			}
		}
		
	}
	
	private void findViewById() {
		editStart = (EditText)findViewById(R.id.setting_time_edit_start);
		editEnd = (EditText)findViewById(R.id.setting_time_edit_end);
		findViewById(R.id.mall_setting_bt_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upLoad();
			}
		});
	}
	
	/**
	 * 提交服务器
	 */
	private void upLoad() {
		// Built once on the first click and reused, so its response field carries over between
		// submissions.
		if(asyncTask == null){
			asyncTask = new CustomerAsyncTask(SettingTimeActivity.this) {
				Response response=null;

				@Override
				public void doInBack() {
					try{
						startTime = editStart.getText().toString();
						endTime = editEnd.getText().toString();
						
						if(StringUtil.isEmpty(startTime) ||StringUtil.isEmpty(endTime) ){
							throw new PayException("请完善营业时间");
						}
						
						
						// Round-tripping through Integer drops leading zeros, e.g. "007" → "7",
						// and non-numbers throw NumberFormatException, caught below.
						startTime = ""+Integer.valueOf(startTime);
						endTime = ""+Integer.valueOf(endTime);
						// Single-digit hours get one leading zero: "7" → "07" → "07:00", while
						// "18" becomes "18:00".
						if(Integer.valueOf(startTime)<10){
							startTime = "0"+startTime;
						}
						if(Integer.valueOf(endTime)<10){
							endTime = "0"+endTime;
						}
						
						startTime +=":00";
						endTime +=":00";
						String date = df.format(new Date());
						// Each time gets another ":00", so the server receives "<today> 07:00:00";
						// today is formatted in the device's default time zone.
						response=getApiForMall().UpdateBusinessHourCustomerID(SettingTimeActivity.this,BaseApplication.mallBaseUrl
								, BaseApplication.getLoginUserAccount(),date+startTime+":00",date+endTime+":00");
					}catch(PayException e){
						e.printStackTrace();
						if(response==null){
							response = new Response();
						}
						response.flag=0;
						response.errorMsg=e.getMessage();
					}catch(NumberFormatException e){
						e.printStackTrace();
						if(response==null){
							response = new Response();
						}
						response.flag=0;
						response.errorMsg="请完善营业时间";
					}
				}
				
				@Override
				public void onPosExcute() {
					super.onPosExcute();
					if(response.flag==0){
						showMsg(response.errorMsg);
					}else{
						showMsg("提交成功");
						// Returns "07:00-18:00"-style text, matching the 11-character form
						// onCreate parses from the "time" extra.
						setfinish(startTime+"-"+endTime);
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
	protected void setfinish(String str){
		Intent intent = new Intent();
		intent.putExtra("data", str);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
}
