package com.lidroid.xutils.bitmap;

import android.widget.AbsListView;

import com.lidroid.xutils.BitmapUtils;

/**
 * Stand-in for xUtils 2's PauseOnScrollListener (com.lidroid.xutils.bitmap; xUtils is served by no
 * registry): holds back the image requests of a BitmapUtils while a list scrolls or flings, as
 * chosen, and lets them go when it stops.
 */
public class PauseOnScrollListener implements AbsListView.OnScrollListener {
	private BitmapUtils mBitmapUtils;
	private boolean mPauseOnScroll;
	private boolean mPauseOnFling;

	public PauseOnScrollListener(BitmapUtils bitmapUtils, boolean pauseOnScroll, boolean pauseOnFling) {
		mBitmapUtils = bitmapUtils;
		mPauseOnScroll = pauseOnScroll;
		mPauseOnFling = pauseOnFling;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			mBitmapUtils.resumeTasks();
			break;
		case SCROLL_STATE_TOUCH_SCROLL:
			if (mPauseOnScroll) {
				mBitmapUtils.pauseTasks();
			}
			break;
		case SCROLL_STATE_FLING:
			if (mPauseOnFling) {
				mBitmapUtils.pauseTasks();
			}
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
