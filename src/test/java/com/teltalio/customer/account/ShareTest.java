package com.teltalio.customer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.teltalio.customer.R;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** 我要推广 (the QR code, shared to WeChat) and the merchant's WeChat binding it shares with. */
public class ShareTest extends AccountRun {
	@Test
	public void promotionQrCodeIsSharedToWeChat() throws Exception {
		server.store.merchant("C10001").put("IsPromotion", "1");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Activity share = tap(accountTab(), "我要推广");
		shows(share, "推广人号码：PM10001");
		click(share, "下载二维码");
		shows(share, "手机扫描二维码\n直接进入软件下载");
		click(share, "分享");
		ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat0).performClick();
		Intent composer = next(share);
		assertEquals("wechatShare0", composer.getStringExtra("methName"));
		assertTrue(composer.getStringExtra("pingurl").contains("/union/apppromotion.html?PromotionID=PM10001"));
		assertTrue(new File(composer.getStringExtra("imagePath")).isFile());

		Activity send = open(composer);
		assertEquals("我的推广人号码:PM10001", text(send, R.id.tv_sharemodel));
		send.findViewById(R.id.tvHeaderRight).performClick();
		// no WeChat on this device: the share fails and the composer closes
		toast("分享失败!");
		assertTrue(send.isFinishing());
	}

	@Test
	public void weChatBindingIsStoredAndShownLocked() throws Exception {
		accountTab();
		Activity bind = open(new Intent(RuntimeEnvironment.getApplication(), WXBindActivity.class));
		assertTrue(waitFor(() -> bind.findViewById(R.id.ok).hasOnClickListeners(), 100));
		click(bind, "提交");
		toast("请输入APPID");
		type(bind, R.id.appid, "wx1234567890");
		type(bind, R.id.Appkey, "key-abc");
		type(bind, R.id.MID, "1900000109");
		type(bind, R.id.MKEY, "mkey-xyz");
		click(bind, "提交");
		toast("商户绑定成功");
		JSONObject stored = server.store.object("weiXinBinds").getJSONObject("C10001");
		assertEquals("1900000109", stored.getString("MID"));
		// reloaded: the binding comes back encrypted with this screen's key and is shown locked
		assertTrue(waitFor(() -> !bind.findViewById(R.id.appid).isEnabled(), 100));
		assertEquals("mkey-xyz", ((EditText) bind.findViewById(R.id.MKEY)).getText().toString());
		click(bind, "修改");
		assertTrue(bind.findViewById(R.id.appid).isEnabled());
		assertFalse(text(bind, R.id.appid).isEmpty());
	}
}
