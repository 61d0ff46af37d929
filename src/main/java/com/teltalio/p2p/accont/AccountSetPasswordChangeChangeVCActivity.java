/*
 * Resets a password with a verification code, and the header shows the user's phone number with
 * its middle digits masked. The code button runs certain. On success it disables itself and starts
 * a countdown that updates once per second and re-enables the button when it reaches zero. One
 * TextWatcher on all three fields makes Next clickable only while none of them is empty. Next runs
 * next, which requires the two password fields to match before sending the member id, the code and
 * the new password. Both tasks map a PayException to a failing Response and show its message.
 */
package com.teltalio.p2p.accont;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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

import java.util.Timer;
import java.util.TimerTask;

/**
 * 支付密码重置
 *
 */
public class AccountSetPasswordChangeChangeVCActivity extends Base_Activity {
	private EditText editVC;
	private EditText editNewPassword;
	private EditText editOldPassword;
	private Button btVC;
	private Button btNext;
	private ImageButton imageBtShowPassowrd;
	private TextView tvTitle;
	/**
	 * True while both password fields show plain text; flipped on each press of the eye button.
	 */
	boolean isShow = false;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Seconds left in the countdown, shared by the click handler, which resets it to 60, and the
	 * timer thread, which decrements it.
	 */
	private int count = 60;
	/**
	 * Read once here and reused by certain to rebuild the masked header after a code is sent.
	 */
	String phoneNu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_set_password_vc_activity);
		initView();
		setLeftButton(R.drawable.fanhuijiantou);
		setTitle(getString(R.string.set_password_title));
		findViewById();
	}

	private void findViewById() {
		tvTitle = (TextView) findViewById(R.id.set_password_change_title);
		editOldPassword = (EditText) findViewById(R.id.accounySetPasswordChangeOldPasswordText);
		editNewPassword = (EditText) findViewById(R.id.accounySetPasswordChangeNewPasswordText);
		editVC = (EditText) findViewById(R.id.accounySetPasswordChangeVCText);
		btNext = (Button) findViewById(R.id.set_password_next);
		btVC = (Button) findViewById(R.id.getMeeageToPhone);
		imageBtShowPassowrd = (ImageButton) findViewById(R.id.bt_show_password);
		btNext.setOnClickListener(cl);
		btVC.setOnClickListener(cl);
		imageBtShowPassowrd.setOnClickListener(cl);

		// The same watcher is on all three fields, so editing any one of them re-checks whether
		// Next can be used.
		editVC.addTextChangedListener(textWathcer);
		editNewPassword.addTextChangedListener(textWathcer);
		editOldPassword.addTextChangedListener(textWathcer);

		// The phone number must have at least 11 characters, or substring throws. It keeps indices
		// 0-2 and 7-10, so "12345678901" shows as "123****8901".
		phoneNu = P2PApplication.getCurrentUser().getMobilePhone();
		String str = phoneNu.substring(0, 3);
		String str1 = phoneNu.substring(7, 11);
		tvTitle.setText(getString(R.string.change_password_vc_send_no) + str
				+ "****" + str1);
	}

	private View.OnClickListener cl = new View.OnClickListener() {
		@SuppressWarnings("unused")
		Intent intent;

		public void onClick(View v) {
			if (v.getId() == R.id.set_password_next) {
				next();
			} else if (v.getId() == R.id.getMeeageToPhone) {
				// Reset before the request, so each new request counts down from 60 again.
				count = 60;
				certain();
				
			} else if (v.getId() == R.id.bt_show_password) {
				if (!isShow) {
					isShow = true;
					imageBtShowPassowrd
							.setBackgroundResource(R.drawable.image_check_show_password);
					editNewPassword
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
					// Puts the caret back at the end of the text after the transformation change.
					Editable etable = editNewPassword.getText();
					Selection.setSelection(etable, etable.length());

					// Both fields switch together in each branch, so they are shown or hidden as a
					// pair.
					editOldPassword
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
					Editable etable1 = editOldPassword.getText();
					Selection.setSelection(etable1, etable1.length());
				} else {
					isShow = false;
					imageBtShowPassowrd
							.setBackgroundResource(R.drawable.image_check_notshow_password);
					editNewPassword
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
					Editable etable = editNewPassword.getText();
					Selection.setSelection(etable, etable.length());

					editOldPassword
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
					Editable etable1 = editOldPassword.getText();
					Selection.setSelection(etable1, etable1.length());
				}

			}

		}
	};

	/**
	 * 判断editText能否跳转下一步
	 */
	private TextWatcher textWathcer = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		// Runs after every edit; for example, emptying the code field makes Next unclickable and
		// gives it the set_password_next_cant_do background.
		public void afterTextChanged(Editable s) {
			if (checkEditTextCanNext()) {
				btNext.setClickable(true);
				btNext.setBackgroundResource(R.drawable.set_password_next_do);
			} else {
				btNext.setClickable(false);
				btNext.setBackgroundResource(R.drawable.set_password_next_cant_do);
			}
		}

	};

	private boolean checkEditTextCanNext() {
		// StringUtil.isEmpty decides emptiness, and all three fields must pass for true.
		if (!StringUtil.isEmpty(editVC.getText().toString())
				&& !StringUtil.isEmpty(editNewPassword.getText().toString())
				&& !StringUtil.isEmpty(editOldPassword.getText().toString())) {
			return true;
		}
		return false;
	}

	/**
	 * 开始倒计时
	 */
	public void startCount() {
		// Each call creates a new Timer, and finishUpdateUI cancels it when the count runs out.
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				if (count > 0) {
					// count is copied before the decrement below, so each posted update shows that
					// tick's value: starting from 60 the button shows 60, 59 and so on down to 1.
					final int shown = count;
					// A java.util.Timer runs its tasks on its own thread, so the button text is
					// changed through a Handler created with the activity.
					cwjHandler.post(new Runnable() {
						public void run() {
							btVC.setText("" + shown);
						}
					});
				} else {
					// When count reaches 0 the finish step is posted, count drops to -1, and
					// finishUpdateUI cancels the timer.
					finishHandler.post(finishResults);
				}
				count--;
			}
		};
		// There is no initial delay and the period is 1000 ms, so the first number appears at once
		// and then changes once a second.
		timer.schedule(timerTask, 0, 1000);
	}

	final Handler cwjHandler = new Handler();


	final Handler finishHandler = new Handler();

	final Runnable finishResults = new Runnable() {
		public void run() {
			finishUpdateUI();
		}
	};

	/**
	 * 计数器跑完后
	 */
	private void finishUpdateUI() {
		// Re-enables the button that certain disabled when the code was sent.
		btVC.setEnabled(true);
		btVC.setText("重新获取");
		timer.cancel();
	}

	/**
	 * 计数器未完成UI
	 */
	/**
	 * 获取验证码
	 */
	private P2PAsyncTask mCertainTask = null;

	/**
	 * The task is built on the first request and reused; it sends only the current member id.
	 */
	private void certain() {
		if (mCertainTask == null) {
			mCertainTask = new P2PAsyncTask(
					AccountSetPasswordChangeChangeVCActivity.this) {
				Response res = null;

				public void doInBack() {
					// 同步获取数据
					try {
						res = P2PNetworkInterface.P2PVerfiCodeM(
								AccountSetPasswordChangeChangeVCActivity.this,
								P2PApplication.baseUrl, P2PApplication
										.getCurrentUser().getMemberId());

					} catch (PayException e) {
						e.printStackTrace();
						res = new Response();
						res.flag = 0;
						res.errorMsg = e.getMessage();

					}
				}

				public void onPosExcute() {
					// 界面设置
					super.onPosExcute();
					// A nonzero flag means the code request succeeded; the header switches from
					// change_password_vc_send_no to change_password_vc_send, with the same masked
					// number.
					if (res.flag != 0) {
						btVC.setEnabled(false);
						startCount(); // 验证码重新获取
						String str = phoneNu.substring(0, 3);
						String str1 = phoneNu.substring(7, 11);
						tvTitle.setText(getString(R.string.change_password_vc_send)
								+ str + "****" + str1);
					} else {
						showMsg(res.errorMsg);
					}

				}
			};
		}
		mCertainTask.excute();
	}

	/**
	 * 重置支付密码
	 */
	private P2PAsyncTask mRegistTask = null;

	private void next() {
		// The keyboard is hidden before the task starts.
		recoverKeyboard();
		if (mRegistTask == null) {
			mRegistTask = new P2PAsyncTask(
					AccountSetPasswordChangeChangeVCActivity.this) {
				Response res = null;

				public void doInBack() {
					// 同步获取数据
					try {
						String str1 = editNewPassword.getText().toString();
						String str2 = editOldPassword.getText().toString();

						// editNewPassword and editOldPassword must hold the same text. A mismatch
						// is thrown as a PayException, so it goes through the catch below and is
						// shown like a server error, with no request sent.
						if (!str1.equals(str2)) {
							// 显示错误信息
							throw new PayException("两次输入密码不一致");
						}
						LoginEnity loginEnity = P2PApplication.getCurrentUser();
						if (loginEnity != null) {
							res = P2PNetworkInterface.P2PRePayPWD(
									AccountSetPasswordChangeChangeVCActivity.this,
									P2PApplication.baseUrl,
									loginEnity.getMemberId(), editVC.getText()
											.toString(), editNewPassword
											.getText().toString());
						}

					} catch (PayException e) {
						e.printStackTrace();
						res = new Response();
						res.flag = 0;
						res.errorMsg = e.getMessage();

					}
				}

				public void onPosExcute() {
					// 界面设置
					super.onPosExcute();
					// The message is shown on both outcomes, and a nonzero flag also closes the
					// screen.
					showMsg(res.errorMsg);
					if (res.flag != 0) {
						finish();
					}
				}
			};
		}
		mRegistTask.excute();
	}
}
