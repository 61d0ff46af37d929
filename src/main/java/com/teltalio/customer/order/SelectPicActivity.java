/*
 * Lets the user get a picture either from the camera through CameraUtil or from the gallery
 * through an ACTION_PICK on external images, and hands back its file path as "photo_path" with
 * RESULT_OK. The cancel button finishes with no result set. A failed result or a path that cannot
 * be found leaves the screen open so the user can try again.
 */
package com.teltalio.customer.order;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.teltalio.customer.utils.ui.CameraUtil;

/**
 * Picks a picture: a new photo from the camera or one from the gallery. Its file path goes back
 * as "photo_path" with RESULT_OK.
 */
public class SelectPicActivity extends Activity implements View.OnClickListener {
	private static final String CAMERA_PATH = "/sdcard/customer/customer.png";
	/**
	 * These are request codes that tell onActivityResult which source answered. Only a result
	 * under TAKE_PHOTO is taken to mean the photo is at CAMERA_PATH.
	 */
	private static final int TAKE_PHOTO = 0;
	private static final int PICK_PHOTO = 1;
	private Button takePhoto, pickPhoto, cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("选择图片");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		takePhoto = addButton(layout, "拍照");
		pickPhoto = addButton(layout, "从相册选择");
		cancel = addButton(layout, "取消");
		setContentView(layout);
	}

	private Button addButton(LinearLayout layout, String text) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(this);
		layout.addView(button);
		return button;
	}

	@Override
	public void onClick(View v) {
		if (v == takePhoto) {
			CameraUtil.startCamera(this);
		} else if (v == pickPhoto) {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// If no app handles ACTION_PICK, starting the activity throws, and a toast is shown
			// instead of crashing.
			try {
				startActivityForResult(intent, PICK_PHOTO);
			} catch (Exception e) {
				Toast.makeText(this, "未找到相册应用", Toast.LENGTH_SHORT).show();
			}
		} else {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK returns at once and keeps this screen open, for example
		// when the user backs out of the camera.
		if (resultCode != RESULT_OK) {
			return;
		}
		String path = null;
		// The camera answer gives no path of its own, so the fixed CAMERA_PATH is returned without
		// checking that the file exists.
		if (requestCode == TAKE_PHOTO) {
			path = CAMERA_PATH;
		} else if (requestCode == PICK_PHOTO && data != null && data.getData() != null) {
			path = getPath(data.getData());
		}
		// path stays null for an unknown request code, for a pick that has no data Uri, or when
		// getPath cannot resolve the Uri.
		if (path == null) {
			Toast.makeText(this, "选择的图片文件不正确", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent result = new Intent();
		result.putExtra("photo_path", path);
		setResult(RESULT_OK, result);
		finish();
	}

	/**
	 * A file: Uri already holds the path. Any other Uri is queried for its MediaStore DATA column.
	 * The result is null when there is no cursor or no row, and the cursor is closed in the
	 * finally block.
	 */
	private String getPath(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
