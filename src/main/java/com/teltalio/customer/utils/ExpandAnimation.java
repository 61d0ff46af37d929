package com.teltalio.customer.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * Opens a view that is hidden below its neighbour by a negative bottom margin (minus its height),
 * or closes an open one: the margin slides between that value and 0 over the given time.
 */
public class ExpandAnimation extends Animation {
	private View mView;
	private LinearLayout.LayoutParams mLayoutParams;
	private int mMarginStart, mMarginEnd;

	public ExpandAnimation(View view, int duration) {
		setDuration(duration);
		mView = view;
		mLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		mMarginStart = mLayoutParams.bottomMargin;
		// Closed: the margin hides the whole view. Open: 0.
		mMarginEnd = mMarginStart == 0 ? 0 - view.getHeight() : 0;
		view.setVisibility(View.VISIBLE);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		mLayoutParams.bottomMargin = mMarginStart + (int) ((mMarginEnd - mMarginStart) * interpolatedTime);
		if (interpolatedTime >= 1.0f) {
			mLayoutParams.bottomMargin = mMarginEnd;
			// only a close ends hidden; an opened view stays shown
			if (mMarginEnd != 0) {
				mView.setVisibility(View.GONE);
			}
		}
		mView.requestLayout();
	}
}
