package com.teltalio.util;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.teltalio.customer.utils.image.ImageManager;

/**
 * Shows an image from an address, with images of the caller's choice while it loads and when it
 * fails. The loading is ImageManager's volley loader and cache.
 */
public class ImageUtils {
	private static ImageUtils instance;
	private Context mContext;

	private ImageUtils(Context context) {
		mContext = context.getApplicationContext();
	}

	public static ImageUtils getInstace(Context context) {
		if (instance == null) {
			instance = new ImageUtils(context);
		}
		return instance;
	}

	public void display(ImageView view, String url, int loadingRes, int failRes) {
		display(view, url, 0, 0, loadingRes, failRes);
	}

	/**
	 * Decodes the image at most maxWidth x maxHeight pixels (0: no limit). Without an address the
	 * failure image is shown at once.
	 */
	public void display(ImageView view, String url, int maxWidth, int maxHeight, int loadingRes, int failRes) {
		if (StringUtil.isEmpty(url)) {
			view.setImageResource(failRes);
			return;
		}
		ImageManager.getInstace(mContext).getImageLoader().get(url,
				ImageLoader.getImageListener(view, loadingRes, failRes), maxWidth, maxHeight);
	}
}
