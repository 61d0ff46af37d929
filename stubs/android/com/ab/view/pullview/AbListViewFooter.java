package com.ab.view.pullview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for AndBase's AbListViewFooter (com.ab.view.pullview; AndBase is served by no
 * registry): the row below the list of an AbPullToRefreshView, shown while more rows load.
 */
public class AbListViewFooter extends LinearLayout {
	private ProgressBar mProgressBar;

	public AbListViewFooter(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		mProgressBar = new ProgressBar(context);
		mProgressBar.setIndeterminate(true);
		int size = (int) (30 * getResources().getDisplayMetrics().density);
		addView(mProgressBar, new LayoutParams(size, size));
		TextView tip = new TextView(context);
		tip.setTextColor(Color.DKGRAY);
		tip.setPadding(size / 3, 0, 0, 0);
		tip.setText("正在加载...");
		addView(tip);
	}

	public void setFooterProgressBarDrawable(Drawable drawable) {
		mProgressBar.setIndeterminateDrawable(drawable);
	}
}
