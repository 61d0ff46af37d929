/*
 * Scans by chaining one-shot frame requests: startScan sets scanning and runs nextFrame,
 * onPreviewFrame decodes the frame that arrives, and a miss posts nextFrame again through the
 * handler. The camera lives from onResume, when permission is held, to onPause, which stops the
 * chain and releases it. The preview starts in openCamera or in surfaceCreated, whichever runs
 * when the other is ready. A decoded code goes to handleDecode, which either returns it or runs
 * the micropay task; a failed payment restarts the scan.
 */
package com.teltalio.customer.weixinpayment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.MicropayEntity;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.customer.weixinpayment.micropayresult.MicropayResultActivity;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.PayInterface;
import com.teltalio.pay.http.Response;
import com.teltalio.util.PermissionManager;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Scans a bar or QR code with the camera: its preview shows on the screen and a preview frame is
 * decoded every FRAME_INTERVAL ms. With a pid and an amount the code is the customer's
 * WeChat pay code: it is paid with micropay and the result screen follows (the code can also be
 * typed in). Opened with a type, the screen only hands the code back as the "ScanCode" extra of
 * its result (request code 0).
 */
public class MipcaActivityCapture extends WeijinBaseActivity implements View.OnClickListener, SurfaceHolder.Callback,
		Camera.PreviewCallback {
	/**
	 * Wait in milliseconds after a frame with no code before asking for the next one, so with 500
	 * at most about two frames a second are decoded.
	 */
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

	/**
	 * The result comes back under request code 0; a type of 0 passed here would send handleDecode
	 * down the pay path instead of returning the code.
	 */
	public static void launch(Activity context, int type) {
		Intent intent = new Intent(context, MipcaActivityCapture.class);
		intent.putExtra("type", type);
		context.startActivityForResult(intent, 0);
	}

	private String mPid, mMoney, flowID;
	private int type;
	private SurfaceHolder holder;
	private Camera camera;
	private Camera.Size previewSize;
	private boolean cameraAllowed, hasSurface;
	private MultiFormatReader reader = new MultiFormatReader();
	private Handler handler = new Handler();
	/**
	 * True only while frames should be decoded; cleared on pause and on a successful decode, so a
	 * queued nextFrame or a late frame does nothing.
	 */
	private boolean scanning = false;

	/** Asks the camera for its next preview frame. */
	private Runnable nextFrame = new Runnable() {
		@Override
		public void run() {
			// A one-shot callback delivers at most one frame per request, so the next request has
			// to come from onPreviewFrame.
			if (scanning && camera != null) {
				camera.setOneShotPreviewCallback(MipcaActivityCapture.this);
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
		holder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
		holder.addCallback(this);
		View manual = findViewById(R.id.capture_manual);
		manual.setOnClickListener(this);
		manual.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		reader.setHints(hints);
		// True when CAMERA is already granted; otherwise onRequestPermissionsResult sets the flag,
		// and the onResume that follows the permission dialog opens the camera.
		cameraAllowed = PermissionManager.verifyStoragePermissions(this, new String[] { Manifest.permission.CAMERA });
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first entry is read because one permission is asked for; an empty array counts
		// as denied.
		cameraAllowed = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (cameraAllowed) {
			openCamera();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing scanning and the posted runnable before release keeps any pending request from
		// reaching the released camera; camera becomes null for the same null checks.
		scanning = false;
		handler.removeCallbacks(nextFrame);
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void openCamera() {
		try {
			// Opens the first back-facing camera, or gives null when there is none; an open
			// failure throws RuntimeException and leaves camera null too.
			camera = Camera.open();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		if (camera == null) {
			showMsg("无法打开摄像头");
			return;
		}
		previewSize = camera.getParameters().getPreviewSize();
		// Without a surface yet, surfaceCreated starts the preview later; the frame request
		// registered by startScan fires once preview frames flow.
		if (hasSurface) {
			startPreview();
		}
		startScan();
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	private void startScan() {
		scanning = true;
		nextFrame.run();
	}

	/** A preview frame (NV21, at the preview size): its code is handled, or the next frame is asked for. */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (!scanning) {
			return;
		}
		String code = decode(data);
		if (code == null) {
			// No code in this frame: ask again after FRAME_INTERVAL rather than at once.
			handler.postDelayed(nextFrame, FRAME_INTERVAL);
		} else {
			scanning = false;
			handleDecode(code);
		}
	}

	private String decode(byte[] frame) {
		// The source covers the whole frame from 0,0 without mirroring and reads only the leading
		// luminance plane, e.g. 640x480 uses the first 307200 bytes.
		int width = previewSize.width, height = previewSize.height;
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false))));
			return result.getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			// Clears the state decodeWithState keeps between calls, whether or not a code was
			// found.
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
					// A thrown PayException becomes a flag 0 response carrying its message, so
					// onPosExcute handles it like a failure reported by the server.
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
					// On success res.data must be a JSONObject for this cast; the scanner then
					// closes behind the result screen.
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
