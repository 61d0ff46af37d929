package com.teltalio.deviceservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.teltalio.customer.DevicesRun;
import com.teltalio.customer.R;
import com.teltalio.customer.regist.RegistActivity;
import com.teltalio.customer.regist.RegistReadSwiperActivity;
import com.teltalio.deviceservice.model.UpdateInfo;
import com.teltalio.devicestub.DeviceStandInService;
import com.teltalio.model.Pos;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The terminal's device service: bound after its version check (a newer version is downloaded and
 * installed, or ignored; an uninstalled service is reported) before the card reader's terminal id
 * is read for merchant registration.
 */
public class DeviceServiceTest extends DevicesRun {
	/** The device screen of merchant registration, as the activation-code screen opens it for its POS. */
	private static Activity readSwiper(String posSerial) throws Exception {
		Pos pos = Pos.parse(new JSONObject().put("Model", "P2000").put("PosType", "1").put("POSSerial", posSerial));
		Application app = RuntimeEnvironment.getApplication();
		return open(new Intent(app, RegistReadSwiperActivity.class).putExtra("pos", pos).putExtra("phoneNum", PHONE));
	}

	@Test
	public void newerServiceIsDownloadedAndInstalledOrIgnored() throws Exception {
		server.store.object("apk").getJSONObject("ds.version").put("ver", "1.1");
		byte[] apk = "DeviceService 1.1".getBytes("UTF-8");
		server.store.putFile("DeviceService.apk", apk);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity screen = readSwiper("TL00000001");
		dialogWith("存在新版本，是否下载？");
		clickInDialog("下载");
		dialogWith("应用已下载完成，点击安装");
		clickInDialog("安装");
		Intent install = startedOutside(screen, Intent.ACTION_VIEW);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		// the system reports the service installed: the connection goes on with it
		screen.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.teltalio.deviceservice")));
		// the terminal id read is the checked device's: the registration form gets it with the phone
		Intent form = next(screen);
		assertEquals(RegistActivity.class.getName(), form.getComponent().getClassName());
		assertEquals("TL00000001", form.getStringExtra("POSSerial"));
		assertEquals(PHONE, form.getStringExtra("phoneNum"));

		// the version is checked once a day: a new day, and a newer version again
		UpdateInfo.get(screen).clean();
		server.store.object("apk").getJSONObject("ds.version").put("ver", "1.2");
		Activity again = readSwiper("TL00000001");
		dialogWith("存在新版本，是否下载？");
		clickInDialog("忽略");
		// ignored: the service in place is used
		assertEquals(RegistActivity.class.getName(), next(again).getComponent().getClassName());
	}

	@Test
	public void missingServiceIsReported() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).removeService(new ComponentName(app, DeviceStandInService.class));
		Activity none = readSwiper("TL00000001");
		dialogWith("设备未安装组件，请安装后使用此功能");
		clickInDialog("取消");
		assertTrue(waitFor(() -> "设备初始化失败，请重新初始设备".equals(text(none, R.id.tvMessage)), 50));
		assertEquals(View.VISIBLE, none.findViewById(R.id.reTry).getVisibility());
	}
}
