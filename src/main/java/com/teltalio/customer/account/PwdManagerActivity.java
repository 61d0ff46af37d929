/*
 * Lets a signed-in user change either the login password or the six-digit pay password. A radio
 * group switches which of two input layouts is visible. The confirm button reads that visibility
 * into the shared type flag before change() validates the matching fields. change() then sends the
 * request on a worker thread, which reads the shared pwdOld, pwdNew and type fields, and posts the
 * Response to mHandler, which dismisses the progress dialog and reports on the UI thread. A
 * separate pop-up keypad path puts a mask in a TextView and keeps the entered value in maps.
 */
package com.teltalio.customer.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.Config;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.PayInterface;
import com.teltalio.pay.http.Response;
import com.teltalio.p2p.base.BaseViewListener;
import com.teltalio.util.InputPayPasswd;
import com.teltalio.util.EncrptUtil;
import com.teltalio.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class PwdManagerActivity extends WeijinBaseActivity implements
		View.OnClickListener, BaseViewListener, RadioGroup.OnCheckedChangeListener {

	private static final String NOINPUT_KEY = "noinput";
	private TextView mChange;
	private TextView mNoInput;
	private EditText mPwdOld;
	private EditText mPwdNew;
	private EditText mPwdAgain;// 再次输入登录密码

	private InputMethodManager manager;
	private LinearLayout mChangeLayout;
	private LinearLayout mChangePayLayout;// 修改支付密码布局

	private EditText mPayPwdOld;
	private EditText mPayPwdNew;
	private EditText mPayPwdAgain;

	/**
	 * Trimmed inputs copied by change() on the UI thread and read later by the worker thread, so
	 * they are always set before the thread starts.
	 */
	String pwdOld;
	String pwdNew;
	String pwdAgain;

	/**
	 * True when the pay password layout was showing when confirm was pressed; it picks both the
	 * validation branch and the server call.
	 */
	boolean type;

	private ProgressDialog mProgress;

	private InputPayPasswd keyBoard;
	private Dialog dlg;
	/**
	 * Values returned by the keypad, keyed by the decimal string of the TextView id they were
	 * entered for.
	 */
	private Map<String, Object> maps = new HashMap<String, Object>();

	/**
	 * Caps the new pay password at six characters while typing. Example: pasting 1234567 with the
	 * cursor at 7 leaves 123456 with the cursor moved back to 6. The setText call fires this
	 * watcher again, but the length is then 6, so it stops there.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence text, int start, int before,
				int count) {
			Editable editable = mPayPwdNew.getText();
			int len = editable.length();
			if (len > 6) {
				showMsg("新支付密码为6位数字组合");
				int selEndIndex = Selection.getSelectionEnd(editable);
				String newStr = editable.toString().substring(0, 6);
				mPayPwdNew.setText(newStr);
				editable = mPayPwdNew.getText();
				// 新字符串的长度
				int newLen = editable.length();
				// The old cursor index can point past the shortened text, which would be out of
				// range for setSelection, so it is clamped to the new length.
				if (selEndIndex > newLen) {
					selEndIndex = editable.length();
				}
				// 设置新光标所在的位置
				Selection.setSelection(editable, selEndIndex);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	/**
	 * Same six-character cap and cursor clamping, applied to the login password confirmation
	 * field.
	 */
	private TextWatcher mTextWatcher1 = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence text, int start, int before,
				int count) {
			Editable editable = mPwdAgain.getText();
			int len = editable.length();
			if (len > 6) {
				showMsg("新登录密码为6位数字组合");
				int selEndIndex = Selection.getSelectionEnd(editable);
				String newStr = editable.toString().substring(0, 6);
				mPwdAgain.setText(newStr);
				editable = mPwdAgain.getText();
				// 新字符串的长度
				int newLen = editable.length();
				if (selEndIndex > newLen) {
					selEndIndex = editable.length();
				}
				// 设置新光标所在的位置
				Selection.setSelection(editable, selEndIndex);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.instance.addActivity(this);

		// Must come before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_account_pwdmanager);

		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		findViewById(R.id.pwd_confirm).setOnClickListener(this);
		mChange = (TextView) findViewById(R.id.pwd_change);
		mChange.setOnClickListener(this);
		mNoInput = (TextView) findViewById(R.id.pwd_noinput);
		mNoInput.setOnClickListener(this);

		mChangeLayout = (LinearLayout) findViewById(R.id.pwd_change_layout);
		mChangePayLayout = (LinearLayout) findViewById(R.id.paypwd_change_layout);

		// 设置布局的显示范围
		mChangePayLayout.setVisibility(View.GONE);
		// Starts on the login password form; onCheckedChanged swaps the two layouts later.
		mChangeLayout.setVisibility(View.VISIBLE);

		mPwdOld = (EditText) findViewById(R.id.pwd_oldpwd);
		mPwdNew = (EditText) findViewById(R.id.pwd_newpwd);
		mPwdAgain = (EditText) findViewById(R.id.pwd_newpwd_again);

		mPayPwdOld = (EditText) findViewById(R.id.paypwd_oldpwd);
		mPayPwdNew = (EditText) findViewById(R.id.paypwd_newpwd);
		mPayPwdAgain = (EditText) findViewById(R.id.paypwd_newpwd_again);

		mPayPwdAgain.setOnClickListener(this);
		mPayPwdNew.setOnClickListener(this);
		mPayPwdOld.setOnClickListener(this);

		RadioGroup rg = (RadioGroup) findViewById(R.id.title_btn);
		rg.setOnCheckedChangeListener(this);

		setLeft(R.drawable.icon_arrow_left);
		setCenter("修改密码");

		// 添加输入框监听事件
		mPwdAgain.addTextChangedListener(mTextWatcher1);
		// Only these two fields are capped while typing; every other field is checked only on
		// submit.
		mPayPwdNew.addTextChangedListener(mTextWatcher);

	}

	// 清空输入框数据
	private void clearText() {
		// Each field is null-checked, so this can run even if a view was not found in the layout.
		if (mPwdOld != null) {
			mPwdOld.setText("");
		}
		if (mPwdNew != null) {
			mPwdNew.setText("");
		}
		if (mPwdAgain != null) {
			mPwdAgain.setText("");
		}
		if (mPayPwdNew != null) {
			mPayPwdNew.setText("");
		}
		if (mPayPwdOld != null) {
			mPayPwdOld.setText("");
		}
		if (mPayPwdAgain != null) {
			mPayPwdAgain.setText("");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that reaches the activity rather than a child view hides the soft keyboard of
		// whichever view has focus.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (PwdManagerActivity.this.getCurrentFocus() != null) {
				if (PwdManagerActivity.this.getCurrentFocus().getWindowToken() != null) {
					manager.hideSoftInputFromWindow(PwdManagerActivity.this
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Only calls the keypad's teardown if GetInputPayPasswd has created one.
		if (keyBoard != null) {
			keyBoard.onDestory();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pwd_confirm: {
			// isShown reflects the current visibility, so the mode follows the last radio
			// selection.
			type = mChangePayLayout.isShown();
			change();
			break;
		}
		case R.id.back: {
			this.finish();
			break;
		}
		default:
			break;
		}
	}

	private void showHintDialog(Context context) {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_style_3);
		final EditText edit = (EditText) window
				.findViewById(R.id.dialog_edit_pwd);
		TextView ok = (TextView) window.findViewById(R.id.btn_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pwd = edit.getText().toString().trim();
				checkPwd(pwd);
			}
		});
		// 关闭alert对话框架
		TextView cancel = (TextView) window.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	private String checkPwd(String pwd) {
		return null;
	}

	/**
	 * The custom layout is set after show(), once the dialog's window has been created.
	 */
	private void showHintDialog(Context context, String hint) {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_style_2);
		// 提示信息
		TextView message = (TextView) window
				.findViewById(R.id.dialog_message);

		// 提示信息
		message.setText(hint);
		// 为确认按钮添加事件,关闭对话框
		TextView ok = (TextView) window.findViewById(R.id.btn_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	/**
	 * 修改
	 */
	private boolean change() {
		// 校验
		if (type) {
			// The pay password is checked for being non-empty, 6 digits, matching and different
			// from the old one. The watcher on mPayPwdNew also caps its length while typing.
			pwdOld = mPayPwdOld.getText().toString().trim();
			pwdNew = mPayPwdNew.getText().toString().trim();
			pwdAgain = mPayPwdAgain.getText().toString().trim();

			// Checks stop at the first failure. That failure focuses the offending field, shows
			// its error and returns false, so nothing is sent.
			if (StringUtil.isEmpty(pwdOld)) {
				editShowErrorMsg(mPayPwdOld, "请输入旧支付密码");
				return false;
			}

			if (StringUtil.isEmpty(pwdNew)) {
				editShowErrorMsg(mPayPwdNew, "请输入新支付密码");
				return false;
			}
			// Needs exactly six digits after trimming, so both 12345a and 1234567 fail here.
			if (!pwdNew.matches("\\d{6}")) {
				editShowErrorMsg(mPayPwdNew, "新支付密码为6位数字组合");
				return false;
			}
			if (StringUtil.isEmpty(pwdAgain)) {
				editShowErrorMsg(mPayPwdAgain, "请输入新支付密码");
				return false;
			}

			if (!pwdAgain.equals(pwdNew)) {
				editShowErrorMsg(mPayPwdAgain, "两次密码输入不一致");
				return false;
			}

			if (pwdNew.equals(pwdOld)) {
				editShowErrorMsg(mPayPwdNew, "新密码不能和旧密码相同");
				return false;
			}
		} else {
			pwdOld = mPwdOld.getText().toString().trim();
			pwdNew = mPwdNew.getText().toString().trim();
			pwdAgain = mPwdAgain.getText().toString().trim();

			// Each login field must pass StringUtil.isLoginPasswd, which holds the format rule.
			if (!StringUtil.isLoginPasswd(pwdOld)) {
				editShowErrorMsg(mPwdOld, "请输入正确的密码       ");
				return false;
			}
			if (!StringUtil.isLoginPasswd(pwdNew)) {
				editShowErrorMsg(mPwdNew, "请输入正确的密码       ");
				return false;
			}
			if (!StringUtil.isLoginPasswd(pwdAgain)) {
				editShowErrorMsg(mPwdAgain, "请输入正确的密码       ");
				return false;
			}

			if (!pwdAgain.equals(pwdNew)) {
				editShowErrorMsg(mPwdAgain, "两次密码输入不一致       ");
				return false;
			}

			if (pwdNew.equals(pwdOld)) {
				editShowErrorMsg(mPwdNew, "新密码不能和旧密码相同       ");
				return false;
			}
		}

		// Not cancelable, so confirm cannot be pressed again until mHandler dismisses it.
		mProgress = new ProgressDialog(this);
		mProgress.setCancelable(false);
		mProgress.setMessage("正在提交数据");
		mProgress.show();

		// The network call runs off the UI thread; its result comes back only through mHandler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// 登录用户标识
					final String userAccount = BaseApplication.getLoginUser()
							.getCustomerID();
					Response res;
					if (type) {
						// Pay passwords are MD5-hashed and then passed through
						// PayInterface.onEncryptData with the customer id; the login branch sends
						// the trimmed strings as typed.
						String po = PayInterface.onEncryptData(
								PwdManagerActivity.this, userAccount,
								EncrptUtil.getMd5String(pwdOld));
						String pw = PayInterface.onEncryptData(
								PwdManagerActivity.this, userAccount,
								EncrptUtil.getMd5String(pwdNew));

						res = getApi().modifyPayPasswd(
								PwdManagerActivity.this, userAccount, po, pw);
					} else {
						res = getApi().modifyLoginPasswd(
								PwdManagerActivity.this, userAccount, pwdOld,
								pwdNew);
					}

					// Any flag other than 1 is rewritten to 0, so the handler takes it as a
					// failure.
					if (res.flag == 1) {
						Message msg2 = new Message();
						msg2.what = 1;
						msg2.obj = res;
						mHandler.sendMessage(msg2);
					} else {
						Message msg = new Message();
						res.flag = 0;
						msg.what = res.flag;
						msg.obj = res;
						mHandler.sendMessage(msg);
					}

				} catch (PayException e) {
					Message msg = new Message();
					Response res = new Response();
					res.flag = 0;
					res.errorMsg = e.getMessage();
					msg.what = res.flag;
					msg.obj = res;
					mHandler.sendMessage(msg);
					e.printStackTrace();
				}

			}
		}).start();

		return true;
	}

	/**
	 * Created while the activity is constructed, so it handles messages on the UI thread, where
	 * dialogs and views may be touched.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Failure shows the error code and message joined by a colon.
			case 0: {
				mProgress.dismiss();
				Response res = (Response) msg.obj;
				if (res != null) {
					showMsg(res.errorCode + ":" + res.errorMsg);
				}
				break;
			}
			// Success clears all six input fields before showing the message.
			case 1: {
				mProgress.dismiss();
				Response res = (Response) msg.obj;
				if (res != null) {
					clearText();
					showMsg("修改成功");
				}
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * View id of the field the keypad is filling; set by showInputPwdDialog and read by
	 * onCompelete.
	 */
	private int showPayPasswd = 0;

	/**
	 * The dialog is built only once and reused on later calls.
	 */
	private void showInputPwdDialog(Context context, int fromid) {
		showPayPasswd = fromid;
		if (dlg == null) {
			dlg = new AlertDialog.Builder(context).create();
			dlg.show();
			InputPayPasswd keyBoard = GetInputPayPasswd();
			// Example: with a screen width of 720, the keypad area is 640 by 614.
			dlg.setContentView(keyBoard.getContentView(),
					new ViewGroup.LayoutParams(Config._ScreenWidth - 80,
							Config._ScreenWidth - 106));
			Window window = dlg.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			window.setGravity(Gravity.CENTER);
			window.setAttributes(lp);
		} else {
			dlg.show();
		}

		// Uses the field, which GetInputPayPasswd has filled; reset runs on every showing, new or
		// reused.
		keyBoard.reset();
	}

	@Override
	protected void doLeft() {
		super.doLeft();
		finish();
	}

	/**
	 * Creates the keypad on first use and returns the same instance afterwards.
	 */
	private InputPayPasswd GetInputPayPasswd() {
		if (keyBoard == null) {
			keyBoard = (InputPayPasswd) this.getNewApi().getInputPayPasswd(
					this, BaseApplication.getLoginUser().getCustomerID(), this);
			keyBoard.setNeedEncrpt(false);
		}
		return keyBoard;
	}

	@Override
	public void onError(Object obj) {

	}

	@Override
	public void onCompelete(Object obj) {
		if (dlg != null) {
			dlg.dismiss();
		}
		// A null result only closes the dialog. Otherwise the target field shows six asterisks and
		// the value itself goes into maps.
		if (obj != null) {
			TextView view = (TextView) this.findViewById(showPayPasswd);
			String s = "******";
			view.setText(s);
			maps.put(String.valueOf(showPayPasswd), obj.toString()); // 密码
		}
	}

	@Override
	public void onCancel(Object obj) {
		if (dlg != null) {
			dlg.dismiss();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any checked id other than pwd_change shows the pay password form.
		if (checkedId == R.id.pwd_change) {
			mChangeLayout.setVisibility(View.VISIBLE);
			mChangePayLayout.setVisibility(View.GONE);
		} else {
			mChangeLayout.setVisibility(View.GONE);
			mChangePayLayout.setVisibility(View.VISIBLE);
		}
	}

	private void textShowErrorMsg(TextView te, String msg) {
		te.setHintTextColor(Color.RED);
		te.setHint(msg);
	}

	private void editShowErrorMsg(EditText et, String msg) {
		// setError shows its popup only while the field has focus, hence the focus request first.
		et.requestFocus();
		et.setError(msg);
	}

}
