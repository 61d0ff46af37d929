package com.teltalio.customer.utils.imag;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

/**
 * ImageView that loads its picture from a URL or a file path through WebImage on a worker thread,
 * showing the default image meanwhile and the error image when nothing could be loaded.
 */
public class MyImageView extends ImageView {

	private Object mLoadToken;

	public MyImageView(Context context) {
		super(context);
	}

	public void setImageViewByUrl(String url, int defaultRes, final int errorRes) {
		setImageResource(defaultRes);
		final Object token = new Object();
		mLoadToken = token;
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (token != mLoadToken) {
					return;
				}
				if (msg.obj != null) {
					setImageBitmap((Bitmap) msg.obj);
				} else {
					setImageResource(errorRes);
				}
			}
		};
		new Thread(new ImageTask(getContext(), handler, new WebImage(url))).start();
	}
}
