package com.teltalio.customer;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;


import java.lang.reflect.Field;

import org.robolectric.shadows.ShadowDialog;

/**
 * Helpers of the device and payment parts' tests: the home screen with the seed merchant C10001
 * logged in, texts and clicks inside dialogs, and toasts awaited.
 */
public abstract class DevicesRun extends AppRun {
	public static final String PHONE = "13800138000";

	/**
	 * Drops the process-wide singletons (their static field instance) that an earlier test made
	 * with its own application, as a new start of the app would.
	 */
	public static void newProcess(Class<?>... singletons) throws Exception {
		for (Class<?> type : singletons) {
			Field instance = type.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	/** Whether the dialog shown last shows the text. */
	public static boolean dialogShows(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() && withText(d.getWindow().getDecorView(), text) != null;
	}

	/** The dialog shown last, once it shows the text. */
	public static Dialog dialogWith(final String text) throws Exception {
		assertTrue(text, waitFor(() -> dialogShows(text), 50));
		return ShadowDialog.getLatestDialog();
	}

	/** Clicks the view with the text in the dialog shown last (or the clickable view around it). */
	public static void clickInDialog(String text) throws Exception {
		View v = withText(dialogWith(text).getWindow().getDecorView(), text);
		while (!v.isClickable()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/** Types the digits on the keypad of the screen (PIN or amount), then its 确定. */
	public static void type(Activity screen, String digits) {
		for (char d : digits.toCharArray()) {
			click(screen, String.valueOf(d));
		}
		click(screen, "确定");
	}

	/** Clicks the row of a list (AdapterView) that shows the text. */
	public static void clickItem(Activity screen, String text) {
		View row = withText(screen.getWindow().getDecorView(), text);
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	private static View withText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = withText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
