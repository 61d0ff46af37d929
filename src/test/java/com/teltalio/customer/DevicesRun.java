package com.teltalio.customer;

import android.app.Activity;

/** Steps of the device and payment parts' tests: the terminal's keypads. */
public abstract class DevicesRun extends AppRun {
	public static final String PHONE = "13800138000";

	/** Types the digits on the keypad of the screen (PIN or amount), then its 确定. */
	public static void type(Activity screen, String digits) {
		for (char d : digits.toCharArray()) {
			click(screen, String.valueOf(d));
		}
		click(screen, "确定");
	}
}
