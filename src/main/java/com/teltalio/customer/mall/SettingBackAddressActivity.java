/*
 * Lets the user edit one text field of their mall customer info and submit it. onCreate reads the
 * title, field type, hint and current value from the launching intent, then fills the screen.
 * Pressing save runs a task that sends the edited text with that type to the mall API. On success
 * the text goes back to the caller as the "data" extra with RESULT_OK and the activity closes; on
 * failure the message is shown and the screen stays open.
 */
package com.teltalio.customer.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;

public class SettingBackAddressActivity extends WeijinBaseActivity {

	private EditText editContent;
	private Button btSave;
	private String title, hint, backAdress;
	private String strContent;
	private int type;
	private CustomerAsyncTask asyncTask;

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mall_setting_shops_edit_adress:
				editContent.setFocusable(true);
				editContent.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			case R.id.mall_setting_shops_bt_save:
				upLoad(type);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.instance.addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_mall_setting_back_adress);
		setLeft(R.drawable.icon_arrow_left);
		// getInfo must run before setCenter and findViewById, since both read the title, hint and
		// backAdress it sets.
		getInfo();
		setCenter(title);
		findViewById();
	}

	/**
	 * 初始化页面
	 * */
	private void findViewById() {
		editContent = (EditText) findViewById(R.id.mall_setting_shops_edit_adress);
		if (backAdress != null) {
			editContent.setText(backAdress);
		}
		btSave = (Button) findViewById(R.id.mall_setting_shops_bt_save);
		btSave.setOnClickListener(clickListener);
		editContent.setHint(hint);
	}

	/**
	 * 读取传入的参数
	 * */
	private void getInfo() {
		// The launching intent must carry extras; getExtras returns null otherwise and the reads
		// below would throw.
		Bundle extras = getIntent().getExtras();
		title = extras.getString("Title");
		type = extras.getInt("type");
		hint = extras.getString("hint");
		backAdress = extras.getString("backAdress");
	}

	/**
	 * 上传数据
	 */
	private void upLoad(final int mType) {
		// The task is built once and re-run on later saves; it reads the edit text inside
		// doInBack, so each run sends the text current at that time.
		if (asyncTask == null) {
			asyncTask = new CustomerAsyncTask(this) {
				Response response = null;

				@Override
				public void doInBack() {
					try {
						strContent = editContent.getText().toString();
						response = getApiForMall().updatecustomerinfo(
								SettingBackAddressActivity.this,
								BaseApplication.mallBaseUrl,
								BaseApplication.getLoginUserAccount(), type,
								strContent);
					} catch (PayException e) {
						e.printStackTrace();
						// A PayException can leave response null, so an empty one is made and
						// marked failed (flag 0) with the exception message, giving onPosExcute a
						// response to read.
						if (response == null) {
							response = new Response();
							
						}
						response.flag = 0;
						response.errorMsg = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					if (response.flag == 0) {
						showMsg(response.errorMsg);
					} else {
						showMsg("提交成功");
						// strContent holds the exact text that was sent, so the caller receives
						// what was saved.
						setfinish(strContent);
					}

				}
			};
			asyncTask.setMessage(getString(R.string.mall_text_loading_up));
		}
		asyncTask.excute();
	}

	private void setfinish(String content) {
		Intent data = new Intent();
		// 把返回数据存入Intent
		data.putExtra("data", content);
		// 设置返回数据
		this.setResult(RESULT_OK, data);
		// 关闭Activity
		this.finish();
	}
}
