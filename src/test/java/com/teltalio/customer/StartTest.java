package com.teltalio.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.teltalio.customer.customer.CustomerActivity;
import com.teltalio.customer.main.MainActivity;
import com.teltalio.payplugin.view.AdvertisingView;

import java.util.List;

import org.junit.Test;

/** The launcher's splash ends in the main screen, with the home grid and the server's ads. */
public class StartTest extends AppRun {
	@Test
	public void splashOpensMainScreenWithHomeGridAndAds() throws Exception {
		Activity splash = launch();
		assertTrue(texts(splash).contains("商户通"));
		final Activity main = follow(splash);
		assertTrue(main instanceof MainActivity);
		assertTrue(splash.isFinishing());
		// the system config from the server was stored on the way
		assertEquals("商户通", BaseApplication.getSystemConfig().getApplicationName());

		final Activity home = current(main);
		assertTrue(home instanceof CustomerActivity);
		assertTrue(waitFor(() -> find(home.getWindow().getDecorView(), AdvertisingView.class).getUrls().size() == 2, 100));
		List<String> texts = texts(main);
		for (String shown : new String[] { "刷卡收款", "扫码收款", "手机充值", "交易记录", "首页", "理财P2P", "商城", "账户" }) {
			assertTrue(shown, texts.contains(shown));
		}
	}
}
