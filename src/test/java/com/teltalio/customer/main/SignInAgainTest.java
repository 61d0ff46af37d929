package com.teltalio.customer.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.teltalio.customer.AppRun;
import com.teltalio.payplugin.PayManager;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Back from the background, the first screen signs the merchant's terminal in again for the day. */
public class SignInAgainTest extends AppRun {
	@Test
	public void returnFromBackgroundSignsIn() throws Exception {
		Activity about = tap(accountTab(), "关于");
		final Application app = RuntimeEnvironment.getApplication();
		// going from screen to screen is no return
		returnTo(about);
		assertTrue(waitFor(() -> true, 100));
		assertFalse(PayManager.isSignIn(app, "C10001"));

		// stopped with the app in the background, the screen signs in as it starts again
		importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
		returnTo(about);
		assertTrue(waitFor(() -> PayManager.isSignIn(app, "C10001"), 100));
		assertTrue(server.store.merchant("C10001").has("signInTime"));
	}

	private static void importance(int importance) {
		Application app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
		info.processName = app.getPackageName();
		info.importance = importance;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(info));
	}
}
