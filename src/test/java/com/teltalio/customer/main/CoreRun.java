package com.teltalio.customer.main;

import android.app.Activity;

import com.teltalio.customer.AppRun;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

/** The core tests' steps: screens' shadows, dialogs' buttons. */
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
}
