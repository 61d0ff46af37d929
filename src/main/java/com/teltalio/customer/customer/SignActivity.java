/*
 * Hosts a signature view obtained from getNewApi and reports its outcome to the caller. The view
 * calls back through BaseViewListener. onCompelete turns the drawn Bitmap into PNG bytes set as
 * the "bitmap" result extra, and onError shows the message. Both completion and onCancel end in
 * doLeft, which exits the process flow through ProcessController instead of the base class's plain
 * finish.
 */
package com.teltalio.customer.customer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.teltalio.customer.ProcessBaseActivity;
import com.teltalio.customer.R;
import com.teltalio.customer.controller.ProcessController;
import com.teltalio.p2p.base.BaseView;
import com.teltalio.p2p.base.BaseViewListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class SignActivity extends ProcessBaseActivity implements BaseViewListener{
	private BaseView mSign,mTicketView;
	private String userAccount;
	private String orderId;

    /**
     * Starts for a result with the caller's request code and no extras.
     */
    public static void lanuch(Activity context, final int requestCode){
		Intent intent =new Intent(context, SignActivity.class);
		context.startActivityForResult(intent, requestCode);
	}
	/**
	 * Uses startActivity, so this caller gets no result back; the account and order id go in as
	 * extras.
	 */
	public static void lanuch(Activity context, String userAccount,
                              String orderId) {
		Intent intent =new Intent(context, SignActivity.class);
		intent.putExtra("userAccount",userAccount);
		intent.putExtra("orderId",orderId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign);
		userAccount = getIntent().getStringExtra("userAccount");
		orderId = getIntent().getStringExtra("orderId");
		mSign = getNewApi().getSignView(this,this);
		// The sign view's content is added over the inflated layout and fills the screen.
		addContentView(mSign.getContentView(), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onError(Object o) {
		showMsg(o.toString());
	}

	@Override
	public void onCompelete(Object o) {
		// With a null object no result is set before exiting.
		if(o != null) {
			Bitmap mBitmap = (Bitmap) o;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 90 has no effect.
			mBitmap.compress(Bitmap.CompressFormat.PNG, 90, baos);
			byte[] bitmapByte = baos.toByteArray();
			try {
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Intent intent = new Intent();
			intent.putExtra("bitmap", bitmapByte);
			setResult(RESULT_OK, intent);
		}
		doLeft();
	}

	@Override
	public void onCancel(Object o) {
		doLeft();
	}
	@Override
	protected void doLeft() {
		ProcessController.exitProcess();
	}
}
