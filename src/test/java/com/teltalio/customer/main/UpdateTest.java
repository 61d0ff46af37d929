/*
 * Tests what MainActivity does as it starts. Each test reaches it through launch() and follow(),
 * with the stub store set up beforehand. The system config is saved with its day in the
 * "SystemConfig" preferences and fetched again only when that day is not today. A version entry
 * under "apk" that is newer than the app leads to a download question, then an install question,
 * then an ACTION_VIEW intent on the downloaded file. Denied storage permissions lead to the app's
 * settings page instead.
 */
package com.teltalio.customer.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.teltalio.customer.AppRun;
import com.teltalio.customer.BaseApplication;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** What the main screen does at start: the day's system config, and a new app version. */
public class UpdateTest extends AppRun {
	/**
	 * Both storage permissions are granted before the download tests. They are also passed, in
	 * this order, with the two denied results to the permission callback.
	 */
	private static final String[] STORAGE = { Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE };

	@Test
	public void configIsFetchedAgainOnANewDay() throws Exception {
		// the splash saves the day's config; the main screen that a login opens fetches it again on a new day only
		Activity main = follow(launch());
		// The name is changed after the splash has saved the day's config, so on the same day the
		// first login must still show the old name.
		server.store.object("config").put("Name", "商户通Plus");
		open(login(main, MainActivity.class, "13800138000", null, "123456"));
		// The condition is already true, so this call cannot fail; the name check after it is what
		// shows that no fetch took place.
		assertTrue(waitFor(() -> true, 100));
		assertEquals("商户通", BaseApplication.getSystemConfig().getApplicationName());

		// An old save day makes the stored day differ from today, so the next login's main screen
		// fetches the config again.
		RuntimeEnvironment.getApplication().getSharedPreferences("SystemConfig", Context.MODE_PRIVATE).edit()
				.putString("SystemConfigSaveTime", "20000101").commit();
		open(login(main, MainActivity.class, "13800138000", null, "123456"));
		assertTrue(waitFor(() -> "商户通Plus".equals(BaseApplication.getSystemConfig().getApplicationName()), 100));
	}

	@Test
	public void newVersionIsDownloadedAndOfferedForInstall() throws Exception {
		server.store.object("apk").put("customer.version",
				new JSONObject().put("version", "3.9.17").put("url", "/apk/customer.apk").put("force", "0"));
		// The file's content is arbitrary bytes, compared byte for byte with the file the install
		// intent points to.
		byte[] apk = "APK 3.9.17".getBytes("UTF-8");
		server.store.putFile("customer.apk", apk);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		// The download path in these tests runs with storage granted and mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = (MainActivity) follow(launch());

		// not on WiFi: the user is asked first
		dialogWith("当前网络环境是否下载新的版本？");
		// Confirming the question starts the download; the next dialog only appears once the
		// download has finished.
		clickInDialog("确定");
		dialogWith("新版本3.9.17已下载完成，是否安装？");
		clickInDialog("确定");
		Intent install = startedOutside(main, Intent.ACTION_VIEW);
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The intent's data path is read back as a local file.
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void versionIsComparedPartByPart() throws Exception {
		// the app is 3.9.16: 3.10.0 is newer although it sorts first as text
		server.store.object("apk").put("customer.version",
				new JSONObject().put("version", "3.10.0").put("url", "/apk/customer.apk").put("force", "0"));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The app is 3.9.16. Compared part by part, 10 > 9 makes 3.10.0 newer; compared as text,
		// "3.1" sorts before "3.9". The download question appearing is the whole check.
		follow(launch());
		dialogWith("当前网络环境是否下载新的版本？");
	}

	@Test
	public void refusedStorageLeadsToTheAppSettings() throws Exception {
		MainActivity main = (MainActivity) follow(launch());
		// Request code 100 is passed straight to the callback with both permissions denied, so no
		// system prompt is involved.
		main.onRequestPermissionsResult(100, STORAGE, new int[] { PackageManager.PERMISSION_DENIED,
				PackageManager.PERMISSION_DENIED });
		dialogWith("是否到(权限管理)中允许(读写手机内存)权限,否则无法更新新版本");
		clickInDialog("确定");
		Intent settings = startedOutside(main, "android.settings.APPLICATION_DETAILS_SETTINGS");
		// The settings intent names the app as "package:" followed by its package name.
		assertEquals("package:" + main.getPackageName(), settings.getDataString());
	}
}
