package com.teltalio.util;

import android.util.Log;

/**
 * The app's one way to write to the log.
 */
public class LogUtil {

	public static void log(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
