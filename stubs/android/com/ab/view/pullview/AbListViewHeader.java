package com.ab.view.pullview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for AndBase's AbListViewHeader (com.ab.view.pullview; AndBase is served by no
 * registry): the row above the list of an AbPullToRefreshView, a spinner and a tip that says
 * whether letting go refreshes.
 */
public class AbListViewHeader extends LinearLayout {
	private ProgressBar mProgressBar;
	private TextView mTipText;

	public AbListViewHeader(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		mProgressBar = new ProgressBar(context);
		mProgressBar.setIndeterminate(true);
		mProgressBar.setVisibility(View.GONE);
		int size = (int) (30 * getResources().getDisplayMetrics().density);
		addView(mProgressBar, new LayoutParams(size, size));
		mTipText = new TextView(context);
		mTipText.setTextColor(Color.DKGRAY);
		mTipText.setPadding(size / 3, 0, 0, 0);
		addView(mTipText);
		setState(false, false);
	}

	public void setHeaderProgressBarDrawable(Drawable drawable) {
		mProgressBar.setIndeterminateDrawable(drawable);
	}

	/**
	 * @param refreshing the listener has been called and the screen is loading
	 * @param ready pulled far enough that letting go refreshes
	 */
	void setState(boolean refreshing, boolean ready) {
		mProgressBar.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		mTipText.setText(refreshing ? "正在刷新..." : ready ? "松开刷新" : "下拉刷新");
	}
}
