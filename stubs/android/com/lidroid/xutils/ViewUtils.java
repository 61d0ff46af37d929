package com.lidroid.xutils;

import android.app.Activity;

/**
 * Stand-in for xUtils 2's ViewUtils (com.lidroid.xutils; xUtils is served by no registry). xUtils
 * sets the fields and click methods of an activity that carry its @ViewInject / @OnClick
 * annotations; no class of this app carries them, so there is nothing to set.
 */
public class ViewUtils {

	public static void inject(Activity activity) {
	}
}
