/*
 * Runnable that asks a SmartView for its bitmap and sends the result, which may be null, to the
 * Handler as a Message whose obj is that bitmap. When it runs on a worker thread, the load stays
 * off the handler's thread.
 */
package com.teltalio.customer.utils.imag;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

public class ImageTask  implements Runnable{
	
	private Context context;
	private Handler handler;
	private SmartView image;
	
	

	
	public ImageTask(Context context, Handler handler, SmartView image) {
		super();
		this.context = context;
		this.handler = handler;
		this.image = image;
	}

	public void run() {
		Bitmap bitmap=image.getBitmap(context);
		
		Message message = handler.obtainMessage();
		message.obj = bitmap;
		handler.sendMessage(message);
	}
}
