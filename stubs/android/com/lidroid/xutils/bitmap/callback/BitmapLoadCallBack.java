package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * Stand-in for xUtils 2's BitmapLoadCallBack (com.lidroid.xutils.bitmap.callback; xUtils is served
 * by no registry): told by BitmapUtils.display when the image has come or could not be had.
 */
public abstract class BitmapLoadCallBack<T extends View> {

	public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from);

	public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
