package com.teltalio.payplugin.ui.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.deviceservice.PosService;
import com.teltalio.deviceservice.model.CardInfo;
import com.teltalio.deviceservice.model.IssueResult;
import com.teltalio.deviceservice.model.SwipeCardResult;
import com.teltalio.p2p.R;
import com.teltalio.p2p.base.BaseViewListener;
import com.teltalio.pay.http.Response;
import com.teltalio.payplugin.PayManager;
import com.teltalio.payplugin.ui.BaseUiListener;
import com.teltalio.payplugin.ui.Order;
import com.teltalio.util.InputPayPasswd;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Card payment built into the host's ViewGroup: the card reader (PosService) reads the card for
 * the amount, the customer types the card's PIN, the payment goes to the server and its result
 * is shown. The host hears setupCompelete("Swipe") when the card is read and ("Pay") when the
 * payment is sent; doBack hands it the result: the paid order (an AccountRechargeOrder), the
 * failure message, or null while there is none. Subclasses change what is sent in
 * onInputPasswdCompelete and what a success does in upladTicketSucess.
 */
public class AccountRecharge implements PosService.ReadListener, BaseViewListener {
	protected Context mContext;
	protected String url;
	/** the customer's ID */
	protected String userAccount;
	/** the card's PIN */
	protected String passwd;
	protected String amount;
	protected String customerName;
	protected String deviceModel;
	/** the terminal's serial number */
	protected String ksn;
	protected String dealName;
	protected String extra;
	protected String pid;
	/** the card's data, sent with the payment */
	protected JSONObject params;
	protected Response response;
	protected Order order;
	protected Object result;
	private String cardNumber;
	private BaseUiListener mListener;
	private TextView tvInfo, tvState;
	private FrameLayout pinFrame;
	private Button btnDone;
	private InputPayPasswd mPinView;
	private PosService mPosService;
	private ProgressDialog mProgress;

	public AccountRecharge(Context context, ViewGroup contentView, BaseUiListener listener) {
		mContext = context;
		mListener = listener;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(20, 20, 20, 20);
		tvInfo = new TextView(context);
		tvInfo.setTextSize(18);
		root.addView(tvInfo);
		tvState = new TextView(context);
		tvState.setTextSize(18);
		tvState.setPadding(0, 20, 0, 20);
		root.addView(tvState);
		pinFrame = new FrameLayout(context);
		root.addView(pinFrame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		btnDone = new Button(context);
		btnDone.setText("完成");
		btnDone.setVisibility(View.GONE);
		btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doBack();
			}
		});
		root.addView(btnDone);
		contentView.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public AccountRecharge(Context context, String url, ViewGroup contentView, BaseUiListener listener,
			String userAccount, String amount, String customerName, String deviceModel, String ksn,
			String dealName, String extra) {
		this(context, contentView, listener);
		this.url = url;
		this.userAccount = userAccount;
		this.amount = amount;
		this.customerName = customerName;
		this.deviceModel = deviceModel;
		this.ksn = ksn;
		this.dealName = dealName;
		this.extra = extra;
		tvInfo.setText(amount == null ? dealName : dealName + "\n付款金额：￥" + amount);
		swipe();
	}

	/** The product paid for (or queried); it goes with the payment. */
	public void setPid(String pid) {
		this.pid = pid;
	}

	/** What the card reader does: DEAL reads the card for the amount. */
	protected PosService.TaskType getTaskType() {
		return PosService.TaskType.DEAL;
	}

	private void swipe() {
		tvState.setText("正在连接刷卡器...");
		int money = amount == null ? 0 : (int) Math.round(Double.parseDouble(amount) * 100);
		mPosService = new PosService(mContext, deviceModel);
		mPosService.setReadListener(this);
		mPosService.excute(getTaskType(), money);
	}

	@Override
	public void onWaitSwipe() {
		tvState.setText("请刷卡或插卡");
	}

	@Override
	public void onReading(String msg) {
		tvState.setText("正在读卡...");
	}

	@Override
	public void onError(String errorMsg) {
		cancelProgress();
		result = "刷卡失败:" + errorMsg;
		tvState.setText(result.toString());
		btnDone.setVisibility(View.VISIBLE);
	}

	/**
	 * The card is read: its data is kept for the payment and the PIN is asked for.
	 */
	@Override
	public void onRequestOnLine(SwipeCardResult swipeResult) {
		CardInfo info = swipeResult.getInfo();
		cardNumber = info.getNo();
		params = new JSONObject();
		try {
			params.put("cardNo", info.getNo()).put("track2", info.getT2()).put("track3", info.getT3())
					.put("field55", info.getField55()).put("cardSerial", info.getCardSerial())
					.put("validate", info.getValidate()).put("cardType", swipeResult.getReadCardType().name())
					.put("ksn", ksn).put("deviceModel", deviceModel).put("dealName", dealName)
					.put("extra", extra);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		tvState.setText("卡号：" + maskCardNumber(cardNumber));
		if (mListener != null) {
			mListener.setupCompelete("Swipe");
		}
		mPinView = new InputPayPasswd(mContext);
		mPinView.setBaseViewListener(this);
		mPinView.init();
		((TextView) mPinView.getContentView().findViewById(R.id.title)).setText("请输入银行卡密码");
		pinFrame.addView(mPinView.getContentView());
	}

	private static String maskCardNumber(String no) {
		if (no == null || no.length() < 10) {
			return no;
		}
		return no.substring(0, 6) + "******" + no.substring(no.length() - 4);
	}

	@Override
	public void onCompelete(IssueResult issueResult) {
	}

	/**
	 * The PIN is typed.
	 */
	@Override
	public void onCompelete(Object data) {
		passwd = data.toString();
		pinFrame.removeAllViews();
		if (mListener != null) {
			mListener.setupCompelete("Pay");
		}
		onInputPasswdCompelete();
	}

	@Override
	public void onError(Object data) {
		Toast.makeText(mContext, data.toString(), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel(Object data) {
	}

	/**
	 * Sends the payment with the card's data and PIN; payEnd shows the answer.
	 */
	protected void onInputPasswdCompelete() {
		showProgress("正在交易,请勿拔掉设备和卡片...");
		new CustomerAsyncTask(mContext) {
			Response res = null;

			@Override
			public void doInBack() {
				try {
					res = send();
				} catch (Exception e) {
					e.printStackTrace();
					res = new Response();
					res.flag = 0;
					res.errorMsg = e.getMessage();
				}
			}

			@Override
			public void onPosExcute() {
				response = res;
				payEnd();
			}
		}.excute();
	}

	/** The server call of this view, run on a worker thread. */
	protected Response send() throws Exception {
		return PayManager.getInstance(url).accountRecharge(mContext, userAccount, pid, passwd, amount, params);
	}

	/**
	 * Shows the server's answer in response and tells the card reader. A success becomes the
	 * order and goes on to upladTicketSucess.
	 */
	protected void payEnd() {
		cancelProgress();
		boolean ok = response != null && response.flag != 0;
		if (mPosService != null) {
			mPosService.setOnLineResult(ok, response == null || response.data == null ? "" : response.data.toString());
		}
		if (ok) {
			AccountRechargeOrder o = new AccountRechargeOrder();
			o.cardNumber = cardNumber;
			o.orderId = response.data instanceof JSONObject ? ((JSONObject) response.data).optString("orderId") : "";
			order = o;
			tvState.setText(successText());
			upladTicketSucess();
		} else {
			result = response == null || response.errorMsg == null ? "交易失败" : response.errorMsg;
			tvState.setText("交易失败:" + result);
			btnDone.setVisibility(View.VISIBLE);
		}
	}

	/** The text shown for a success. */
	protected String successText() {
		return "交易成功\n订单号：" + order.orderId + "\n卡号：" + maskCardNumber(cardNumber);
	}

	/**
	 * The payment succeeded: its order is the result, handed over when the user leaves.
	 */
	protected void upladTicketSucess() {
		result = order;
		btnDone.setVisibility(View.VISIBLE);
	}

	protected void showProgress(String message) {
		if (mProgress == null) {
			mProgress = new ProgressDialog(mContext);
			mProgress.setCancelable(false);
		}
		mProgress.setMessage(message);
		mProgress.show();
	}

	private void cancelProgress() {
		if (mProgress != null) {
			mProgress.dismiss();
		}
	}

	/**
	 * Leaves the view: the host gets the result.
	 */
	public void doBack() {
		if (mListener != null) {
			mListener.doFinish(result);
		}
	}

	/**
	 * Releases the card reader and the PIN keypad; the host calls it when it closes.
	 */
	public void finish() {
		cancelProgress();
		if (mPosService != null) {
			mPosService.stop();
			mPosService = null;
		}
		if (mPinView != null) {
			mPinView.onDestory();
			mPinView = null;
		}
	}
}
