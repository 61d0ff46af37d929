package com.teltalio.customer;

import android.app.Activity;

import org.junit.Test;

/**
 * The README's start command (not a test): starts the server stand-in, then the app from the
 * manifest's launcher activity under Robolectric, lets the splash end, and prints the screen that
 * shows.
 */
public class AppHost extends AppRun {
	@Test
	public void start() throws Exception {
		Activity splash = launch();
		print(splash);
		Activity main = follow(splash);
		if (main != null) {
			final long end = System.currentTimeMillis() + 3000;
			waitFor(() -> System.currentTimeMillis() > end, 100);
			print(main);
		}
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getName());
		for (String text : texts(activity)) {
			System.out.println("   " + text.replace('\n', ' '));
		}
	}
}
