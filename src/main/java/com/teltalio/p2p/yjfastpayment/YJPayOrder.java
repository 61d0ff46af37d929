/*
 * Shows the order passed in by the intent and asks for an SMS verify code and a password. It then
 * pays the order for the current member and replaces the form with a result panel. A 60-second
 * MyTimer drives the resend-code button: startTimer, each tick and setReGetBtn share the reTime
 * counter. The countdown starts as soon as initView runs. Pay and resend requests each use one
 * P2PAsyncTask, which is built on first use and run again on later taps. On a paid order the
 * returned account balance is saved for the member.
 */
package com.teltalio.p2p.yjfastpayment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltalio.application.P2PApplication;
import com.teltalio.enity.LoginEnity;
import com.teltalio.enity.OrderEnity;
import com.teltalio.p2p.R;
import com.teltalio.p2p.yjfastpayment.ui.DialogLinstener;
import com.teltalio.pay.http.P2PNetworkInterface;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.util.P2PAsyncTask;
import com.teltalio.util.SharedPreferenceUtils;

import org.json.JSONObject;

public class YJPayOrder extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener{

	/**
	 * Length of the resend countdown in seconds. It sets both the timer span (60 × 1000 ms) and
	 * the starting value of reTime.
	 */
	private final  int REGETCODE_TIMER = 60; //重新获取的时间定时器
	/**
	 * Seconds shown on the resend button. startTimer resets it and each tick lowers it by one.
	 */
	private int reTime = REGETCODE_TIMER; //重新获取定时器
	private final String GetCodeTag = "GetCodeTag";
	private ScrollView scrollView;
	private TextView tvVerifyCode; //验证码
	private TextView tvVerifyCodeDefineText;
	private Button btnGetCode;
	private EditText password; //密码
	private RelativeLayout passWordLayout;
	private RelativeLayout payOrderLayout;
	private final String PayOrderTag = "PayOrderTag";
	private OrderEnity order = null;
	private TextView tvCardNumebr; //银行卡号
	private TextView tvOrderNumber; //订单号
	private TextView tvCustomerName; //客户名称
	private TextView tvGoodsName; //商品名称
	private TextView tvOrderMoney; //订单额度
	private TextView tvOrderTime; //订单时间
	private String mobilePhone = null;
	private Handler mHandler = new Handler();
	private MyTimer timer;
	private View line;
	private P2PAsyncTask mLoginTask = null;
	/**
	 * ok("OK") exits Global with true, and any other tag exits it with false. Cancel does nothing.
	 * The finish button calls ok("OK").
	 */
	private DialogLinstener mDialogLinstener = new DialogLinstener() {
	
		@Override
		public void ok(String tag) {
			if(tag.equals("OK")) {
				Global.exit(true);
			} else {
				Global.exit(false);
			}
		}

		@Override
		public void cancel(String tag) {
		}
	};
	private RelativeLayout verifyInfo;
	private RelativeLayout payFinishLayout;
	private TextView payFinishInformation;
	private Button payFinishButton; //支付完成的版面里的完成按钮
	private P2PAsyncTask mGetCodeTask = null;
	
	/**
	 * Started this way, the screen has no order or mobileNumber extra, so refresh fills in no
	 * fields.
	 */
	public static void lanuch(Activity context) {
		Intent intent = new Intent(context, YJPayOrder.class);
		context.startActivityForResult(intent, 0);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so its ticks no longer reach the button once the activity is gone.
		timer.cancel();	
	}
	
	@Override
	protected void initView() {
		super.initView();
		setLeft(R.drawable.p2p_yj_icon_header_back);
		setCenter("充值");
		
		scrollView = (ScrollView)findViewById(R.id.yj_payorder_scrollView);
		tvVerifyCode = (TextView)findViewById(R.id.verifyCode);
		tvVerifyCodeDefineText = (TextView)findViewById(R.id.verifyCode_tip_tip);
		tvCardNumebr = (TextView)findViewById(R.id.cardnumber);
		tvOrderNumber = (TextView)findViewById(R.id.orderNum);
		tvCustomerName = (TextView)findViewById(R.id.customerName);
		tvGoodsName = (TextView)findViewById(R.id.goodsName);
		tvOrderMoney = (TextView)findViewById(R.id.money);
		tvOrderTime = (TextView)findViewById(R.id.orderTime);
		verifyInfo = (RelativeLayout)findViewById(R.id.verifyInfo);
		passWordLayout = (RelativeLayout)findViewById(R.id.passWordLayout);
		payOrderLayout = (RelativeLayout)findViewById(R.id.payOrderLayout);
		payFinishLayout = (RelativeLayout)findViewById(R.id.payFinishLayout);
		payFinishInformation = (TextView)findViewById(R.id.payFinishInformation);
		payFinishButton = (Button)findViewById(R.id.payFinishButton);
	
		password = (EditText)findViewById(R.id.yj_payorderPasswordText);
		password.setOnFocusChangeListener(this);
		password.setOnClickListener(this);
		btnGetCode = (Button)findViewById(R.id.reget);
		line = (View)findViewById(R.id.yj_payorderLine);
		
		btnGetCode.setOnClickListener(this);
		payFinishButton.setOnClickListener(this);
		findViewById(R.id.payOrder).setOnClickListener(this);
		// Ticks once a second across 60 seconds.
		timer = new MyTimer(1000 * REGETCODE_TIMER, 1000);
		Intent intent = getIntent();
		order = (OrderEnity)intent.getSerializableExtra("order");
		mobilePhone = intent.getStringExtra("mobileNumber");
		// The countdown starts as soon as the screen opens, so the resend button is disabled
		// before any code request is made here.
		startTimer();
		refresh();
		
	}
	
	private void refresh() {
		// Fields are filled only when an order arrived in the intent.
		if(order != null) {
			tvVerifyCodeDefineText.setText("系统已经向您银行卡预留手机号" + mobilePhone + "发送了一个安全的数字验证码，请不要向他人透露.");
			tvCardNumebr.setText(order.getBankNum());
			tvOrderNumber.setText(order.getOrderID());
			tvOrderMoney.setText(order.getMoney());
			tvOrderTime.setText(order.getDateTime());
		}
		
	}
	
	private void startTimer() {
		// Example: 60 - 1 = 59, so the button reads "59s…" at once and the first tick shows 58.
		reTime = REGETCODE_TIMER - 1;
		setReGetBtn();
		timer.start();
	}

	private void setReGetBtn() {
		// At zero or below the button is enabled with the plain label. Otherwise it is disabled
		// and shows the seconds left.
		if(reTime <= 0) {
			btnGetCode.setEnabled(true);
			btnGetCode.setText("重新获取");
		} else {
			btnGetCode.setEnabled(false);
			btnGetCode.setText(reTime + "s重新获取");
		}
	}
	

	@Override
	protected int getLayoutId() {
		return R.layout.p2p_yj_payorder;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.payOrder) {
			// Hides the soft keyboard before the pay request starts.
			recoverKeyboard();
			pay();
		} else if(id == R.id.reget) {
			getCode();
		} else if(id == R.id.payFinishButton) {
			mDialogLinstener.ok("OK");
		}
		else if(id == R.id.yj_payorderPasswordText)
		{	
			// Scrolls to the bottom 100 ms later rather than inside the click itself.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					scrollView.fullScroll(ScrollView.FOCUS_DOWN);

				}
			}, 100);
			
		}

	}
	
	protected void recoverKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

	    // Hides the keyboard only when the input method is active and a focused view with a window
	    // token exists. Otherwise it does nothing.
	    if (imm.isActive()) {
	         if (null != this.getCurrentFocus() && null != this.getCurrentFocus().getWindowToken()) 
	             imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	     }
	}

	private void pay() {
		// Built once and re-executed on each tap. The res field is overwritten on every run.
		if(mLoginTask == null) {
			mLoginTask = new P2PAsyncTask(this) {
				Response res = null;
				
				@Override
				public void doInBack() {
					try {
						LoginEnity loginEnity = new LoginEnity();
						// The empty LoginEnity is replaced at once by the current user, whose
						// member id is sent with the order id, code and password.
						loginEnity = P2PApplication.getCurrentUser();
						String verifyCode;
						verifyCode  = tvVerifyCode.getText().toString();
						res  = P2PNetworkInterface.P2PPay(YJPayOrder.this, P2PApplication.baseUrl, loginEnity.getMemberId(), order.getOrderID(), verifyCode, password.getText().toString());
					} catch (PayException  e) {
						e.printStackTrace();
						 res = new Response();
						 res.flag = 0;
						 // A PayException with status 506 sets flag 506 instead of 0. onPosExcute
						 // then takes the non-zero branch and only toasts the message, leaving the
						 // form in place.
						 if(506 == e.getStatus()){
							 res.flag = 506;
						 }
						 res.errorMsg = e.getMessage();
					}
					
				}
				
				@Override
				public void onPosExcute() {
					super.onPosExcute();
					if (res.flag == 0) {		
						// A flag-0 reply with errorCode "0007" only toasts and keeps the screen
						// open. Any other flag-0 reply shows the error and closes the screen.
						if ("0007".equals(res.errorCode)) {
							Toast.makeText(YJPayOrder.this, res.errorMsg,Toast.LENGTH_LONG).show();
						} else {
							showErrorMsg(res.errorMsg);
							finish();
						}			
					} else {	
						if(506 == res.flag)
						{
							Toast.makeText(YJPayOrder.this, res.errorMsg, Toast.LENGTH_LONG).show();
						}else
						{
							// On success, OrderStatus picks the result text, and AccountMoney is
							// stored under the current member id.
							JSONObject json = (JSONObject)res.data;
							String state = json.optString("OrderStatus");
							handleView(state);
							Toast.makeText(YJPayOrder.this, "支付完成", Toast.LENGTH_LONG).show();	
							SharedPreferenceUtils.saveCurrentMoney(YJPayOrder.this, json.optString("AccountMoney"),P2PApplication.getCurrentUser().getMemberId());
						}

					}
				}
			};
			mLoginTask.setMessage("正在提交");
		}
		mLoginTask.excute();
		
	}
	private void handleView(String state){
		// Example: state "2" selects the second label. Any number other than 1, 2 or 3 leaves the
		// text empty, but the panel is still shown.
		int s = Integer.valueOf(state);
		String alertInfomation = "";
		switch (s) {
		case 1:
			alertInfomation = "处理中";
			break;
		case 2:
			alertInfomation = "订单成功";
			break;
		case 3:
			alertInfomation = "处理失败";
			break;
		default:
			break;
		}
		// Swaps every form section for the finish panel, so no further pay or resend can be
		// tapped.
		payFinishLayout.setVisibility(View.VISIBLE);
		verifyInfo.setVisibility(View.GONE);
		tvVerifyCodeDefineText.setVisibility(View.GONE);
		line.setVisibility(View.GONE);
		passWordLayout.setVisibility(View.GONE);
		payOrderLayout.setVisibility(View.GONE);
		payFinishInformation.setText(alertInfomation);
		
	}


	private void getCode() {
		// Disables the button before the request, so taps made while it is in flight send nothing
		// more.
		btnGetCode.setEnabled(false);
		btnGetCode.setText("重新获取");
		code();
	}
	
	private void code() {
		// Reused in the same way as the pay task: built once, then re-executed on each tap.
		if(mGetCodeTask == null) {
			mGetCodeTask = new P2PAsyncTask(this) {
				Response res = null;

				@Override
				public void doInBack() {
					try {
						LoginEnity loginEnity = P2PApplication.getCurrentUser();
						
						res  = P2PNetworkInterface.P2PGetCode(YJPayOrder.this, P2PApplication.baseUrl, loginEnity.getMemberId(), order.getOrderID());
					} catch (Exception e) {
						e.printStackTrace();
						res = new Response();
						res.flag = 0;
						res.errorMsg = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					// On failure the button is enabled again at once. On success the countdown
					// restarts from 59.
					if(res.flag == 0) {
						showErrorMsg(res.errorMsg);
						btnGetCode.setEnabled(true);
						btnGetCode.setText("重新获取");
					} else {
						startTimer();
					}
				}

			};
			mGetCodeTask.setMessage("正在发送验证码");
		}
		mGetCodeTask.excute();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
			// Scrolls to the bottom whenever the password field gains focus.
			if(hasFocus) {
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
		}
		
	}
	
	/**
	 * Each tick lowers reTime and redraws the button. onFinish redraws it once more, which enables
	 * it when reTime has reached zero.
	 */
	private class MyTimer extends CountDownTimer {
 
    	public MyTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			setReGetBtn();
			timer.cancel();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			reTime = reTime -1;
			setReGetBtn();
		}
    	
	}
}
