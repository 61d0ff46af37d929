/*
 * SmartView that loads its URL through the shared BitmapCache, passing a null handler. If the
 * memory, disk and network chain returns null, it calls getUrlBitmap once more directly.
 */
package com.teltalio.customer.utils.imag;

import android.content.Context;
import android.graphics.Bitmap;

import com.teltalio.util.LogUtil;

public class WebImage implements SmartView {

	private Context context;
	private String url;
	private static BitmapCache bitCache;

	
	public WebImage(String url) {
		super();
		this.url = url;
	}

	public Bitmap getBitmap(Context context) {
		Bitmap bitmap = null;
		// The first getInstance call fixes the shared cache's context, so this context is used
		// only if no cache exists yet.
		bitCache = BitmapCache.getInstance(context, null);

		LogUtil.log("biteiMAG", "WebImage url:" + url);
		bitmap = bitCache.getBitmap(url);
		if(bitmap==null){
			bitmap = bitCache.getUrlBitmap(url);
			
		}
		
		return bitmap;
	}

}
