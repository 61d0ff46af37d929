package com.teltalio.payplugin.ui;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltalio.deviceservice.PosService;
import com.teltalio.deviceservice.model.CardInfo;
import com.teltalio.deviceservice.model.IssueResult;
import com.teltalio.deviceservice.model.SwipeCardResult;
import com.teltalio.model.ProcessAction;
import com.teltalio.model.response.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The card-swipe step of a server-defined process (credit-card repayment, transfer). It shows the
 * reader's prompts in the given container and reads the card and its PIN through the device
 * service (PosService, task DEAL). The card data becomes the value of the step's action; the PIN
 * block goes to the listener, which hands it to the card-password step.
 */
public class SwipView {

	public interface SwipViewInterface {
		void SwipeCompelete(String pwd);

		void finish(Object result);
	}

	private ProcessAction mAction;
	private SwipViewInterface mListener;
	private PosService mPosService;
	private TextView tvState;

	public SwipView(Activity activity, String url, LinearLayout parent, String customerID, String customerName,
			String orderId, String money, String productName, String deviceModel, String snid, String remark,
			SwipViewInterface listener, ProcessAction action) {
		mListener = listener;
		mAction = action;
		tvState = new TextView(activity);
		tvState.setTextSize(20);
		tvState.setGravity(Gravity.CENTER);
		tvState.setPadding(20, 80, 20, 80);
		tvState.setText("正在连接刷卡设备...");
		parent.addView(tvState, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		mPosService = new PosService(activity, deviceModel);
		mPosService.setReadListener(mReadListener);
		mPosService.excute(PosService.TaskType.DEAL, 0);
	}

	public void setListener(SwipViewInterface listener) {
		mListener = listener;
	}

	/**
	 * The server's answer to the swiped card goes back to the reader as its online result.
	 */
	public void doResponse(Object data) {
		if (data instanceof Response) {
			Response res = (Response) data;
			mPosService.setOnLineResult(Response.FLAG.SUCCESS.equals(res.flag),
					res.data == null ? "" : res.data.toString());
		}
	}

	public void finish() {
		mPosService.stop();
	}

	private PosService.ReadListener mReadListener = new PosService.ReadListener() {

		@Override
		public void onWaitSwipe() {
			tvState.setText("请刷卡或插卡");
		}

		@Override
		public void onError(String errorMsg) {
			tvState.setText("读卡失败: " + errorMsg);
		}

		@Override
		public void onReading(String msg) {
			tvState.setText("正在读卡,请勿拔卡...");
		}

		@Override
		public void onRequestOnLine(SwipeCardResult result) {
			CardInfo info = result.getInfo();
			JSONObject card = new JSONObject();
			try {
				card.put("CardNumber", info.getNo());
				card.put("Track2", info.getT2());
				card.put("Track3", info.getT3());
				card.put("Field55", info.getField55());
				card.put("CardSerial", info.getCardSerial());
				card.put("ExpireDate", info.getValidate());
				card.put("Random", result.getPinInfo() == null ? null : result.getPinInfo().random);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mAction.setValue(card.toString());
			tvState.setText("卡号: " + info.getNo());
			if (mListener != null) {
				mListener.SwipeCompelete(result.getPinInfo() == null ? null : result.getPinInfo().pin);
			}
		}

		@Override
		public void onCompelete(IssueResult result) {
			if (mListener != null) {
				mListener.finish(result);
			}
		}
	};
}
