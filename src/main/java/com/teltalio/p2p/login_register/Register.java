/*
 * Registration screen for a person or a company. It has a password show/hide toggle, an SMS
 * verification code request with a 60-second countdown on its button, and a register call that
 * saves the new member as the current user. The radio group sets MIType ("1" person, "2" company),
 * which decides whether the registration-number field is shown and required. All network calls run
 * in reusable P2PAsyncTask instances, and results are handled back in onPosExcute.
 */
package com.teltalio.p2p.login_register;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.teltalio.application.P2PApplication;
import com.teltalio.enity.LoginEnity;
import com.teltalio.p2p.R;
import com.teltalio.p2p.base.Base_Activity;
import com.teltalio.pay.http.P2PNetworkInterface;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.util.P2PAsyncTask;
import com.teltalio.util.StringUtil;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Register extends Base_Activity {
	private EditText TVAccountName;
	private EditText TVPassword;
	private EditText TVOnceAgainPassword;
	private EditText TVPhoneNum;
	private EditText TVObtainCATPCHA;// 验证码
	private Button showPassword;
	private Button CATPCHA;
	private Button register;
	/**
	 * 1 means the password is currently masked, 0 means it is shown; onClick flips it.
	 */
	private int showPasswordFlag = 1;
	private EditText editRealName;
	private EditText editIdentity;
	private EditText editBorth;// 出生年月日
	private EditText editRedistNum;//注册码
	private P2PAsyncTask mCertainTask = null;
	private java.util.Timer timer;
	private java.util.TimerTask timerTask;
	private RadioGroup tabbar;
	/**
	 * Account type sent with the registration: "1" for a person, "2" for a company. It starts at
	 * "1" to match the person tab.
	 */
	private String MIType = "1";
	private String platMemberID;
	private P2PAsyncTask mRegistTask = null;
	private LoginEnity loginEnity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		initView();
		setTitle(getResources().getString(R.string.title__regist));
		setLeftButton(R.drawable.fanhuijiantou);
		getView();
		setClick();
		setText();
	}

	private void setText() {
		P2PApplication.getCurrentUser();
	}

	private void getView() {
		TVAccountName = (EditText) findViewById(R.id.accountName);
		TVPassword = (EditText) findViewById(R.id.password);
		TVOnceAgainPassword = (EditText) findViewById(R.id.onceAgainPassword);
		TVPhoneNum = (EditText) findViewById(R.id.phoneNum);
		TVObtainCATPCHA = (EditText) findViewById(R.id.CATPCHA);
		showPassword = (Button) findViewById(R.id.showPassword);
		CATPCHA = (Button) findViewById(R.id.obtainCATPCHA);
		register = (Button) findViewById(R.id.registerButton);
		editBorth = (EditText) findViewById(R.id.account_birthday);
		editRealName = (EditText) findViewById(R.id.account_real_Name);
		editIdentity = (EditText) findViewById(R.id.account_identity);
		editRedistNum=(EditText)findViewById(R.id.accountRegistNum);
		tabbar = (RadioGroup) findViewById(R.id.accountMypurseInvestRadioGroup);
		// Switching to the company tab shows the registration-number field and relabels the name
		// hint as company name; switching back hides it again.
		tabbar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.registPerson) {
					MIType = "1";
					editRedistNum.setVisibility(View.GONE);
					TVAccountName.setHint(getString(R.string._accountName));
				} else if (checkedId == R.id.registCompany) {
					MIType = "2";
					editRedistNum.setVisibility(View.VISIBLE);
					TVAccountName.setHint("公司名称");
				}
			}
		});

	}

	private void setClick() {
		showPassword.setOnClickListener(this);
		CATPCHA.setOnClickListener(this);
		register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.showPassword:
			if (showPasswordFlag == 1) {
				showPassword.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.xianshimima));
				TVPassword.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				showPasswordFlag = 0;
			} else if (showPasswordFlag == 0) {
				showPassword.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.buxianshimima));
				TVPassword
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				showPasswordFlag = 1;
			}
			break;
		case R.id.obtainCATPCHA:
			// The countdown is reset to 60 before each request, so a second request after "重新获取"
			// starts a fresh count.
			count = 60;
			certain();
			break;
		case R.id.registerButton:
			doRegist();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	/**
	 * The nickname must be non-empty and the phone must pass StringUtil.isPhoneNumber before any
	 * network work. Both are stored on a new LoginEnity, which the task reads later. Like the
	 * other tasks, mRegistTask is created once, and every form field is read when it runs.
	 */
	private void doRegist() {
		recoverKeyboard();
		loginEnity = new LoginEnity();
		String name = TVAccountName.getText().toString();
		if (StringUtil.isEmpty(name)) {
			showMsg("请输入昵称");
			return;
		}
		loginEnity.setName(name);
		String phone = TVPhoneNum.getText().toString();
		if (!StringUtil.isPhoneNumber(phone)) {
			showMsg("请输入正确的手机号码");
			return;
		}
		loginEnity.setMobilePhone(phone);
		if (mRegistTask == null) {
			mRegistTask = new P2PAsyncTask(this) {
				Response res = null;

				@Override
				public void doInBack() {
					try {
						// 企业注册必须填写注册号
						if ("2".equals(MIType) && StringUtil.isEmpty(editRedistNum.getText().toString())) {
							throw new PayException("请填写注册号");
						}
						res = P2PNetworkInterface.P2PRegist(Register.this,
								P2PApplication.baseUrl,
								P2PApplication.customerID,
								P2PApplication.accountType,
								loginEnity.getName(),
								TVPassword.getText().toString(),
								TVOnceAgainPassword.getText().toString(),
								loginEnity.getMobilePhone(),
								TVObtainCATPCHA.getText().toString(),
								"",
								"",
								"",
								"",
								"",
								editRealName.getText().toString(),
								editIdentity.getText().toString(),
								editBorth.getText().toString(),
								editRedistNum.getText().toString(),
								MIType);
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
					} else {
						// On success the server's errorMsg is still shown, because it carries the
						// result text.
						showMsg(res.errorMsg);

						JSONObject data = (JSONObject) res.data;
						if (data != null) {
							// Builds a user record from the customer ID, the P2PMemberID returned
							// by the server, the account type and the entered phone and name. The
							// remaining LoginEnity fields are never set in this screen. The record
							// is then parsed back into a LoginEnity and saved, so the new member
							// is logged in.
							JSONObject jsonObj = new JSONObject();
							try {
								jsonObj.put("customerID", P2PApplication.customerID);
								jsonObj.put("MemberId", data.optString("P2PMemberID"));//返回 P2PMemberID
								jsonObj.put("userStatus", P2PApplication.accountType);//userType
								jsonObj.put("PhoneNumber", loginEnity.getMobilePhone());//手机
								jsonObj.put("MemberName", loginEnity.getName());//姓名
								jsonObj.put("Birthday", loginEnity.getAge());//出生年月日
								jsonObj.put("Province", loginEnity.getProvince());//省
								jsonObj.put("City", loginEnity.getCity());//市
								jsonObj.put("Industry",
										loginEnity.getIndustry());//行业
								jsonObj.put("IsMarried",
										loginEnity.getIsMarried());//婚否
								jsonObj.put("IncomeOfYear",
										loginEnity.getWage());//收入
							} catch (JSONException e) {
								e.printStackTrace();
							}
							loginEnity = LoginEnity.onParseResponse(jsonObj);
							P2PApplication
									.onSaveCurrentUser(loginEnity, jsonObj);
						}
						Register.this.finish();
					}
				}
			};
		}
		mRegistTask.excute();
	}

	/**
	 * Seconds left on the verification button; the timer thread changes it and the button shows
	 * it.
	 */
	int count = 60;
	final Handler cwjHandler = new Handler();

	/**
	 * Ticks every 1000 ms starting at once. While count is above 0, the value is copied and posted
	 * to the UI thread, so 60, 59 … 1 appear on the button. When count reaches 0, the finish
	 * runnable re-enables the button. The count is decreased after each tick.
	 */
	public void startCount() {

		timer = new java.util.Timer();
		timerTask = new java.util.TimerTask() {
			@Override
			public void run() {
				if (count > 0) {
					// The count is copied before posting, because the timer thread keeps
					// decreasing count before the UI runnable runs.
					final int shown = count;
					cwjHandler.post(new Runnable() {
						public void run() {
							CATPCHA.setText("" + shown);// 设置当前ui
						}
					});
				} else {
					finishHandler.post(finishResults);
				}
				count--;
			}
		};
		timer.schedule(timerTask, 0, 1000);
	}

	final Handler finishHandler = new Handler();
	final Runnable finishResults = new Runnable() {
		public void run() {
			finishUpdateUI();
		}
	};

	/**
	 * Runs on the main thread through finishHandler. It restores the button and cancels the timer
	 * so the ticks stop.
	 */
	private void finishUpdateUI() {
		CATPCHA.setEnabled(true);// 开启点击事件
		CATPCHA.setText("重新获取");
		timer.cancel();// 停止计时
	}

	/**
	 * Requests an SMS code for the typed phone number. Only when the request succeeds (flag not 0)
	 * is the button disabled and the countdown started, so a failure leaves it clickable and shows
	 * the error.
	 */
	private void certain() {
		if (mCertainTask == null) {
			mCertainTask = new P2PAsyncTask(this) {
				Response res = null;

				@Override
				public void doInBack() {
					try {

						res = P2PNetworkInterface.P2PGetVerificationCode(
								Register.this, P2PApplication.baseUrl,
								TVPhoneNum.getText().toString());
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
					if (res.flag != 0) {
						CATPCHA.setEnabled(false);
						startCount();
					} else {
						showMsg(res.errorMsg);
					}
				}
			};
		}
		mCertainTask.excute();
	}

	@Override
	protected void recoverKeyboard() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive() && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * 弹出日期选择框，默认显示当前日期，确定后写入点击的控件
	 */
	public void datePiker(View v) {
		final TextView eidtView = (TextView) v;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.date_time_dialog, null);
		final DatePicker datePicker = (DatePicker) view
				.findViewById(R.id.date_picker);
		builder.setView(view);

		// The picker opens at today's date and has no change listener; the value is read only when
		// OK is pressed.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH), null);
		builder.setTitle("选取出生日期");
		builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				StringBuffer sb = new StringBuffer();
				// DatePicker months are 0-based, so one is added. Month index 0 with day 7 is
				// written as "-01-07" after the year, zero-padded to two digits.
				sb.append(String.format("%d-%02d-%02d", datePicker.getYear(),
						datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
				eidtView.setText(sb.toString());
				dialog.cancel();
			}
		});

		Dialog dialog = builder.create();
		dialog.show();
	}
}
