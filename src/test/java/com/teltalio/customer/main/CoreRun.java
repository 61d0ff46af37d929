package com.teltalio.customer.main;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.teltalio.customer.AppRun;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The core tests' steps: logins, dialogs, list rows. */
public abstract class CoreRun extends AppRun {

	/** The shadow of any screen, tab screens too. */
	protected static ShadowActivity shadow(Activity screen) {
		return Shadow.extract(screen);
	}

	/** Clicks a dialog's button as the user does, and lets its click message run. */
	protected static void press(android.app.Dialog dialog, int which) throws Exception {
		((android.app.AlertDialog) dialog).getButton(which).performClick();
		waitFor(() -> true, 10);
	}

	/** Taps the row of a list that shows the text. */
	protected static void clickRow(Activity screen, String text) {
		AdapterView<?> list = find(screen.getWindow().getDecorView(), AdapterView.class);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (textsOf(row).contains(text)) {
				int position = list.getPositionForView(row);
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** The dialog on top once it shows the text (dialogs of every kind). */
	protected static Dialog dialogShowing(final String text) throws Exception {
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& textsOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text), 50);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(text, d != null && textsOf(d.getWindow().getDecorView()).contains(text));
		return d;
	}

	/** Clicks the view of the dialog that shows the text, and lets what it posts run. */
	protected static void clickIn(Dialog dialog, String text) throws Exception {
		View v = withText(dialog.getWindow().getDecorView(), text);
		while (!v.isClickable()) {
			v = (View) v.getParent();
		}
		v.performClick();
		waitFor(() -> true, 10);
	}

	private static View withText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	protected static List<String> textsOf(View v) {
		List<String> out = new ArrayList<String>();
		if (v instanceof TextView && v.isShown()) {
			out.add(((TextView) v).getText().toString());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			out.addAll(textsOf(((ViewGroup) v).getChildAt(i)));
		}
		return out;
	}

}
