package com.teltalio.util;

/**
 * Drops taps that come too fast after the last accepted one.
 */
public class MoreClickUtil {
	private static final long MIN_INTERVAL = 1000;
	private static long lastClickTime = 0;

	/**
	 * True, and the time kept, when at least a second has passed since the last accepted tap;
	 * false for a tap that comes sooner.
	 */
	public static synchronized boolean isFastClick(long now) {
		if (now - lastClickTime < MIN_INTERVAL) {
			return false;
		}
		lastClickTime = now;
		return true;
	}
}
