package com.teltalio.util;

import android.app.Activity;
import android.graphics.Rect;

/**
 * Sizes of the screen's parts.
 */
public class ViewUtil {

	/**
	 * Height of the status bar in pixels: the system's own size, or where the window's visible
	 * part starts when the system names none.
	 */
	public static int getStatusHeight(Activity activity) {
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (id > 0) {
			return activity.getResources().getDimensionPixelSize(id);
		}
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}
}
