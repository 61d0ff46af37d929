package com.teltalio.customer.balancebao.graphview;

import android.content.Context;

/**
 * Converts sizes given in sp to pixels of this screen.
 */
public class DensityUtil {

	public static int sp2px(Context context, float spValue) {
		float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * scale + 0.5f);
	}
}
