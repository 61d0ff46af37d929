/*
 * Adapts the platform ScaleGestureDetector to this package's own ScaleGestureDetector type. Each
 * platform onScale call is forwarded to fakeListener.onScale with fakeScaleGestureDetector as the
 * detector, and that result is returned.
 */
package com.teltalio.customer.balancebao.graphview.compatible;

import android.annotation.SuppressLint;
import android.content.Context;

@SuppressLint("NewApi")
public class RealScaleGestureDetector extends android.view.ScaleGestureDetector {
	public RealScaleGestureDetector(final Context context, final ScaleGestureDetector fakeScaleGestureDetector, final ScaleGestureDetector.SimpleOnScaleGestureListener fakeListener) {
		super(context, new android.view.ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(android.view.ScaleGestureDetector detector) {
				return fakeListener.onScale(fakeScaleGestureDetector);
			}
		});
	}
}
