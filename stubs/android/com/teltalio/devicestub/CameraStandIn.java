package com.teltalio.devicestub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

/**
 * Stand-in for the terminal's camera: the frame it sees is the picture whose file path is set
 * under "picture" in its settings (SharedPreferences "camera_standin"); with none set the lens
 * sees nothing.
 */
public class CameraStandIn {
	public static final String PREFS = "camera_standin";

	/** The current frame, or null when no picture is in front of the camera. */
	public static Bitmap takeFrame(Context context) {
		String path = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("picture", null);
		return TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
	}
}
