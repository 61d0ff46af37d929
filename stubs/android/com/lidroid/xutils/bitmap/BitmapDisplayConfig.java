package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;

/**
 * Stand-in for xUtils 2's BitmapDisplayConfig (com.lidroid.xutils.bitmap; xUtils is served by no
 * registry): the display settings that BitmapUtils hands to a BitmapLoadCallBack with the bitmap.
 */
public class BitmapDisplayConfig {
	private Bitmap.Config mBitmapConfig = Bitmap.Config.RGB_565;

	public Bitmap.Config getBitmapConfig() {
		return mBitmapConfig;
	}

	public void setBitmapConfig(Bitmap.Config config) {
		mBitmapConfig = config;
	}
}
