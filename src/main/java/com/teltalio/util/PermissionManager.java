package com.teltalio.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Run-time permissions. The answer to a request comes to the activity's
 * onRequestPermissionsResult with REQUEST_CODE.
 */
public class PermissionManager {
	private static final int REQUEST_CODE = 100;

	/**
	 * True when all the permissions are granted already. Otherwise asks for the missing ones
	 * and returns false.
	 */
	public static boolean verifyStoragePermissions(Activity activity, String[] permissions) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		List<String> missing = new ArrayList<String>();
		for (String p : permissions) {
			if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
				missing.add(p);
			}
		}
		if (missing.isEmpty()) {
			return true;
		}
		activity.requestPermissions(missing.toArray(new String[missing.size()]), REQUEST_CODE);
		return false;
	}
}
