package com.teltalio.customer.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.enty.order.BaseOrder;
import com.teltalio.pay.http.PayFileUpLoadListener;
import com.teltalio.pay.http.Response;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

/**
 * Shows the picture chosen for an order's e-receipt ("imgpath", order in "order") and uploads it.
 * After the upload the updated order, the server's msgCode and its failInfo go back with result
 * SmallticketActivity.UPLOAD_SUCCESS; backing out returns RESULT_CANCELED.
 */
public class PreviewActivity extends com.teltalio.customer.BaseActivity implements View.OnClickListener,
		PayFileUpLoadListener {
	private BaseOrder order;
	private Bitmap bitmap;
	private Button upload, cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		order = (BaseOrder) getIntent().getSerializableExtra("order");
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Phone photos are shrunk to a quarter of each side before they are shown and sent.
		options.inSampleSize = 4;
		bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("imgpath"), options);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		ImageView image = new ImageView(this);
		image.setImageBitmap(bitmap);
		layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		upload = new Button(this);
		upload.setText("上传");
		upload.setOnClickListener(this);
		layout.addView(upload);
		cancel = new Button(this);
		cancel.setText("重新选择");
		cancel.setOnClickListener(this);
		layout.addView(cancel);
		setContentView(layout);
		if (bitmap == null) {
			upload.setEnabled(false);
			showMsg("图片无法读取,请重新选择");
		}
	}

	@Override
	public void onClick(View v) {
		if (v == upload) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			upload.setEnabled(false);
			getApi().uploadSmallTicket(this, BaseApplication.getLoginUser().getCustomerID(), order.getOrderId(),
					out.toByteArray(), "smallticket", this);
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public void onStart(String tag, long total) {
		showProgress("正在上传...");
	}

	@Override
	public void onTransferred(String tag, long transferred) {
	}

	@Override
	public void onError(String tag, String errorMessage) {
		cancelProgress();
		upload.setEnabled(true);
		showMsg(errorMessage);
	}

	/**
	 * The answer's data holds the order with its new receipt, msgCode and failInfo.
	 */
	@Override
	public void onCompelete(String tag, Response response) {
		cancelProgress();
		if (response.flag == 0 || !(response.data instanceof JSONObject)) {
			upload.setEnabled(true);
			showMsg(response.errorMsg);
			return;
		}
		JSONObject data = (JSONObject) response.data;
		Intent intent = new Intent();
		intent.putExtra("order", BaseOrder.onParseOrder(data.optJSONObject("order")));
		intent.putExtra("msgCode", data.optString("msgCode"));
		intent.putExtra("failInfo", data.optString("failInfo"));
		setResult(SmallticketActivity.UPLOAD_SUCCESS, intent);
		finish();
	}
}
