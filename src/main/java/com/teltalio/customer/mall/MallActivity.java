/*
 * Shows the mall home screen: a header image sized to the screen width, four count labels with the
 * customer name, and four buttons that open other screens. Each time the screen starts, loadData
 * runs one reused CustomerAsyncTask that asks getcustomerinfo for the logged-in account at
 * BaseApplication.mallBaseUrl. On success the JSON "data" object is parsed into a MallInfoEntity
 * and freshText copies its values into the labels. On failure the message is shown and kept in
 * errMsg.
 */
package com.teltalio.customer.mall;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.MallInfoEntity;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.customer.shopping.ShoppingActivity;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;

import org.json.JSONObject;

public class MallActivity extends WeijinBaseActivity {
	private static final int REQUEST_PUBLISH = 0;
	private static final int REQUEST_SETTING = 1;
	private static final int REQUEST_MANAGER = 2;
	private static final int REQUEST_SOLD = 3;

	LinearLayout linearWaitPay, linearWaitSend, linearMakeSure, linearPayBack;
	Button btPublick, btSetting, btManager, btSold;
	TextView tvNumWaitPay, tvNumWaitSend, tvNumMakeSure, tvNumPayBack,tvCustomerName;
	CustomerAsyncTask asyncTask;
	Intent intent;
	String errMsg;
	MallInfoEntity mallInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_main);
		ImageView img = (ImageView) findViewById(R.id.mall_main_back_img);
		setImageHith(img);
		findViewById();
	}

	/**
	 * Scales the view's height to keep the drawable's aspect ratio at full screen width. The first
	 * decode reads only the bounds; the second fills outWidth/outHeight at full size. For example,
	 * a 720x360 image on a 1080-pixel-wide screen gives 1080 * 360 / 720 = 540 pixels. Multiplying
	 * before dividing keeps integer precision.
	 */
	public void setImageHith(ImageView imageView) {

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(),R.drawable.mall_bg, opts);
		opts.inSampleSize = 1;
		opts.inJustDecodeBounds = false;
		BitmapFactory.decodeResource(getResources(), R.drawable.mall_bg,opts);
		int width = opts.outWidth;
		int height = opts.outHeight;
		int bkw = getResources().getDisplayMetrics().widthPixels;
		Log.v("with", "w: " + width + "   h: " + height + "  \ufffd\ufffd\u013bkuan :" + bkw);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,bkw * height / width);

		imageView.setLayoutParams(lp);
	}

	@Override
	protected void onStart() {
		// Loading here rather than in onCreate refreshes the counts each time the user comes back
		// from one of the opened screens.
		super.onStart();
		loadData();
	}

	/**
	 * No-argument overload that looks up and wires all views; it is distinct from Activity's
	 * findViewById(int).
	 */
	private void findViewById() {
		linearWaitPay = (LinearLayout) findViewById(R.id.linear_mall_main_wait_pay);
		linearWaitSend = (LinearLayout) findViewById(R.id.linear_mall_main_wait_send);
		linearMakeSure = (LinearLayout) findViewById(R.id.linear_mall_main_make_sure);
		linearPayBack = (LinearLayout) findViewById(R.id.linear_mall_main_pay_back);
		btPublick = (Button) findViewById(R.id.mall_main_bt_public);
		btSetting = (Button) findViewById(R.id.mall_main_bt_setting);
		btManager = (Button) findViewById(R.id.mall_main_bt_manager);
		btSold = (Button) findViewById(R.id.mall_main_bt_sold);

		btPublick.setOnClickListener(clickListener);
		btSetting.setOnClickListener(clickListener);
		btManager.setOnClickListener(clickListener);
		btSold.setOnClickListener(clickListener);
		tvNumWaitPay = (TextView) findViewById(R.id.mall_text_daifukuan);
		tvNumWaitSend = (TextView) findViewById(R.id.mall_text_daifahuo);
		tvNumMakeSure = (TextView) findViewById(R.id.mall_text_daiqueren);
		tvNumPayBack = (TextView) findViewById(R.id.mall_text_tuikuan);
		tvCustomerName = (TextView) findViewById(R.id.mall_main_title_name);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mall_main_bt_public:
				goActivity(QuickPublishActivity.class, REQUEST_PUBLISH);
				break;
			case R.id.mall_main_bt_setting:
				// The settings screen is the one button started for a result; the others go
				// through goActivity.
				Intent inten =new Intent();
				inten.setClass(MallActivity.this, MallSettingMainActivity.class);
				startActivityForResult(inten, REQUEST_MANAGER);
				break;
				
			case R.id.mall_main_bt_manager:
				goActivity(MallManagerMainActivity.class, REQUEST_SETTING);
				break;
			case R.id.mall_main_bt_sold:
				goActivity(ShoppingActivity.class, REQUEST_SOLD);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * One Intent is kept and reused; only its target class is changed on each call.
	 */
	void goActivity(Class<?> cls, int requestCode) {
		if (intent == null) {
			intent = new Intent();
		}
		intent.setClass(this, cls);
		startActivity(intent);
	}

	/**
	 * get Mall info
	 */
	protected void loadData() {
		// The task is built once and kept in asyncTask, so later calls only run excute again.
		if (asyncTask == null) {
			asyncTask = new CustomerAsyncTask(this) {
				// Shared between doInBack and onPosExcute: the first stores the result, the second
				// reads it.
				Response response;

				@Override
				public void doInBack() {
					try {
						response = getApiForMall().getcustomerinfo(
								getApplicationContext(),
								BaseApplication.mallBaseUrl,
								BaseApplication.getLoginUserAccount());
					} catch (PayException e) {
						e.printStackTrace();
						// A PayException is turned into a Response with flag 0 and the exception
						// message, so onPosExcute handles it like a server failure.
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
						errMsg = response.errorMsg;
					} else {
						// Any nonzero flag counts as success; response.data is then read as a
						// JSONObject whose "data" object holds the mall info.
						JSONObject array = ((JSONObject) response.data).optJSONObject("data");
						mallInfo = MallInfoEntity.parseJ(array);
						freshText();
					}
				}
			};
			asyncTask.setMessage(getString(R.string.mall_text_loading));
		}
		asyncTask.excute();
	}

	protected void freshText() {
		// Does nothing until a load has set mallInfo, so the labels keep their layout text.
		if (mallInfo != null) {
			tvNumWaitPay.setText(mallInfo.getDaiFukuan());
			tvNumWaitSend.setText(mallInfo.getDaiFahuo());
			tvNumMakeSure.setText(mallInfo.getDaiShouhuo());
			tvNumPayBack.setText(mallInfo.getDaiTuikuan());
			tvCustomerName.setText(mallInfo.getCustomerName());
		}
		
	}

}
