package com.teltalio.customer.weixinpayment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.MicropayEntity;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.customer.weixinpayment.micropayresult.MicropayResultActivity;
import com.teltalio.devicestub.CameraStandIn;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.PayInterface;
import com.teltalio.pay.http.Response;

import java.util.EnumMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Scans a bar or QR code with the camera. With a pid and an amount the code is the customer's
 * WeChat pay code: it is paid with micropay and the result screen follows (the code can also be
 * typed in). Opened with a type, the screen only hands the code back as the "ScanCode" extra of
 * its result (request code 0).
 */
public class MipcaActivityCapture extends WeijinBaseActivity implements View.OnClickListener {
	private static final long FRAME_INTERVAL = 500;

	public static void launch(Activity context, String pid, String money) {
		launch(context, pid, money, null);
	}

	public static void launch(Activity context, String pid, String money, String payOrderNumber) {
		Intent intent = new Intent(context, MipcaActivityCapture.class);
		intent.putExtra("pid", pid);
		intent.putExtra("money", money);
		intent.putExtra("flowID", payOrderNumber);
		context.startActivity(intent);
	}

	public static void launch(Activity context, int type) {
		Intent intent = new Intent(context, MipcaActivityCapture.class);
		intent.putExtra("type", type);
		context.startActivityForResult(intent, 0);
	}

	private String mPid, mMoney, flowID;
	private int type;
	private ImageView ivFrame;
	private MultiFormatReader reader = new MultiFormatReader();
	private Handler handler = new Handler();
	private boolean scanning = false;

	private Runnable scanFrame = new Runnable() {
		@Override
		public void run() {
			if (!scanning) {
				return;
			}
			Bitmap frame = CameraStandIn.takeFrame(MipcaActivityCapture.this);
			String code = frame == null ? null : decode(frame);
			ivFrame.setImageBitmap(frame);
			if (code == null) {
				handler.postDelayed(this, FRAME_INTERVAL);
			} else {
				scanning = false;
				handleDecode(code);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mipca_capture);
		setCenter("扫一扫");
		setLeft(R.drawable.icon_arrow_left);
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		mPid = intent.getStringExtra("pid");
		mMoney = intent.getStringExtra("money");
		flowID = intent.getStringExtra("flowID");
		ivFrame = (ImageView) findViewById(R.id.capture_frame);
		View manual = findViewById(R.id.capture_manual);
		manual.setOnClickListener(this);
		manual.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		reader.setHints(hints);
	}

	@Override
	protected void onResume() {
		super.onResume();
		startScan();
	}

	@Override
	protected void onPause() {
		super.onPause();
		scanning = false;
		handler.removeCallbacks(scanFrame);
	}

	private void startScan() {
		if (!scanning) {
			scanning = true;
			handler.post(scanFrame);
		}
	}

	private String decode(Bitmap frame) {
		int width = frame.getWidth(), height = frame.getHeight();
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, pixels))));
			return result.getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			reader.reset();
		}
	}

	private void handleDecode(String code) {
		if (type != 0) {
			Intent data = new Intent();
			data.putExtra("ScanCode", code);
			setResult(RESULT_OK, data);
			finish();
		} else {
			pay(code);
		}
	}

	private void pay(final String barCode) {
		CustomerAsyncTask task = new CustomerAsyncTask(this) {
			Response res;

			@Override
			public void doInBack() {
				try {
					res = PayInterface.micropay(MipcaActivityCapture.this, BaseApplication.baseUrl,
							BaseApplication.getLoginUserCustromID(), mPid, mMoney, barCode);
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
					startScan();
				} else {
					MicropayResultActivity.open(MipcaActivityCapture.this,
							MicropayEntity.parse((JSONObject) res.data), flowID);
					finish();
				}
			}
		};
		task.setMessage(getString(R.string.lblloading));
		task.excute();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.capture_manual) {
			ManualInputNumberActivity.launch(this, mPid, mMoney, flowID);
			finish();
		}
	}
}
