package com.teltalio.customer.main;

import android.app.Activity;

import com.teltalio.customer.AppRun;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

/** The core tests' steps: screens' shadows. */
public abstract class CoreRun extends AppRun {

	/** The shadow of any screen, tab screens too. */
	protected static ShadowActivity shadow(Activity screen) {
		return Shadow.extract(screen);
	}
}
