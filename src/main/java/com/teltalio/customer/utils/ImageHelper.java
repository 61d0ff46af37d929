package com.teltalio.customer.utils;

import android.graphics.Bitmap;

/**
 * Image helpers for the photo forms.
 */
public class ImageHelper {

	/**
	 * A copy of the bitmap scaled down, keeping its proportions, so that its longer side is size
	 * pixels. A bitmap that is already that small comes back as it is.
	 */
	public static Bitmap getThumbBitmap(Bitmap bitmap, int size) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int longer = Math.max(w, h);
		if (longer <= size) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, w * size / longer), Math.max(1, h * size / longer), true);
	}
}
