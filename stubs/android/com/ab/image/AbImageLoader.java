package com.ab.image;

import android.content.Context;

/**
 * Stand-in for AndBase's AbImageLoader (com.ab.image; AndBase is served by no registry). The
 * screens only set it up: the images shown while loading, on failure and for an empty address,
 * and the largest size to decode (0: no limit).
 */
public class AbImageLoader {
	private Context mContext;
	private int mLoadingImage;
	private int mErrorImage;
	private int mEmptyImage;
	private int mMaxWidth;
	private int mMaxHeight;

	private AbImageLoader(Context context) {
		mContext = context;
	}

	public static AbImageLoader newInstance(Context context) {
		return new AbImageLoader(context);
	}

	public void setLoadingImage(int resId) {
		mLoadingImage = resId;
	}

	public void setErrorImage(int resId) {
		mErrorImage = resId;
	}

	public void setEmptyImage(int resId) {
		mEmptyImage = resId;
	}

	public void setMaxWidth(int maxWidth) {
		mMaxWidth = maxWidth;
	}

	public void setMaxHeight(int maxHeight) {
		mMaxHeight = maxHeight;
	}
}
