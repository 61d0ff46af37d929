package com.teltalio.customer.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.teltalio.customer.AppRun;

import java.util.Date;

import org.robolectric.shadows.ShadowDialog;

/** The account tests' steps: dialogs' views and the calendar's answer. */
public abstract class AccountRun extends AppRun {

	/** Clicks the view with the id in the dialog shown last. */
	protected static void clickDialog(int id) throws Exception {
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(id) != null, 50));
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(id).performClick();
	}

	/** The day the calendar screen (CalendarActivity, request 1) answers to the screen. */
	protected static void pickDay(Activity screen, Date day) {
		Intent asked = shadowOf(screen).getNextStartedActivity();
		shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("date", day));
	}
}
