package com.teltalio.customer.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.teltalio.customer.customer.BankActivity;
import com.teltalio.payplugin.PayManager;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Back from the background, the first screen signs the merchant's terminal in again for the day. */
public class SignInAgainTest extends CoreRun {
	@Test
	public void returnFromBackgroundSignsIn() throws Exception {
		mainAs(null, "123456");
		final Application app = RuntimeEnvironment.getApplication();
		ActivityController<BankActivity> screen = Robolectric.buildActivity(BankActivity.class,
				new Intent(app, BankActivity.class)).setup();
		// going from screen to screen is no return
		screen.pause().stop().restart().start().resume();
		final long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end, 100);
		assertFalse(PayManager.isSignIn(app, "C10001"));

		importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
		screen.pause().stop();
		importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		screen.restart().start().resume();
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
