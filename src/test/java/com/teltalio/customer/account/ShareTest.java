/*
 * Walks the account tab's promotion entry through QR download and a WeChat share, then fills the
 * merchant's WeChat binding form. The share test reuses one composer intent twice: first with no
 * WeChat package, so sending fails and the composer closes, then after installing a WeChat package
 * carrying the signature the SDK expects, so a hand-built send response reaches WXEntryActivity
 * and the share reports success. The binding test submits an empty form, then a full one, checks
 * the stub server's stored record, and waits for the reloaded screen to lock its fields until 修改
 * is tapped.
 */
package com.teltalio.customer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.teltalio.customer.AppRun;
import com.teltalio.customer.R;
import com.teltalio.customer.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.io.File;
import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** 我要推广 (the QR code, shared to WeChat, which answers) and the merchant's WeChat binding it shares with. */
public class ShareTest extends AppRun {
	@Test
	public void promotionQrCodeIsSharedToWeChat() throws Exception {
		// Set on the stub merchant record before the account tab loads, so the merchant data the
		// screen reads already carries it.
		server.store.merchant("C10001").put("IsPromotion", "1");
		// Granted before the QR code is downloaded; the composer intent's imagePath must then name
		// a file that exists.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Activity share = tap(accountTab(), "我要推广");
		shows(share, "推广人号码：PM10001");
		click(share, "下载二维码");
		shows(share, "手机扫描二维码\n直接进入软件下载");
		click(share, "分享");
		clickDialog(R.id.share_wechat0);
		Intent composer = next(share);
		assertEquals("wechatShare0", composer.getStringExtra("methName"));
		assertTrue(composer.getStringExtra("pingurl").contains("/union/apppromotion.html?PromotionID=PM10001"));
		assertTrue(new File(composer.getStringExtra("imagePath")).isFile());

		Activity send = open(composer);
		assertEquals("我的推广人号码:PM10001", text(send, R.id.tv_sharemodel));
		click(send, R.id.tvHeaderRight);
		// no WeChat on this device: the share fails and the composer closes
		toast("分享失败!");
		assertTrue(send.isFinishing());

		// WeChat installed: the share goes to it, and its answer comes back through WXEntryActivity
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		// The SDK's private expected signature is read by reflection so that the installed package
		// carries exactly the signature the SDK compares against.
		Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
		signature.setAccessible(true);
		weChat.signatures = new Signature[] { new Signature((String) signature.get(null)) };
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
		// The same composer intent opens a new instance, since the first one has finished.
		send = open(composer);
		click(send, R.id.tvHeaderRight);
		Bundle answer = new Bundle();
		new SendMessageToWX.Resp().toBundle(answer);
		answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = send.getPackageName();
		args.targetClassName = WXEntryActivity.class.getName();
		args.content = "weixin://sendresp";
		args.bundle = answer;
		assertTrue(MMessageActV2.send(send, args));
		// The activity started by the message is WXEntryActivity, which finishes once it has
		// passed the answer on; the composer then shows success and closes.
		assertTrue(follow(send).isFinishing());
		toast("分享成功!");
		assertTrue(send.isFinishing());
	}

	@Test
	public void weChatBindingIsStoredAndShownLocked() throws Exception {
		accountTab();
		Activity bind = open(new Intent(RuntimeEnvironment.getApplication(), WXBindActivity.class));
		// Clicking before the screen's first load has set a listener would do nothing, so the test
		// waits for it.
		assertTrue(waitFor(() -> bind.findViewById(R.id.ok).hasOnClickListeners(), 100));
		click(bind, "提交");
		toast("请输入APPID");
		type(bind, R.id.appid, "wx1234567890");
		type(bind, R.id.Appkey, "key-abc");
		type(bind, R.id.MID, "1900000109");
		type(bind, R.id.MKEY, "mkey-xyz");
		click(bind, "提交");
		toast("商户绑定成功");
		// The stub keeps bindings keyed by customer ID.
		JSONObject stored = server.store.object("weiXinBinds").getJSONObject("C10001");
		assertEquals("1900000109", stored.getString("MID"));
		// reloaded: the binding comes back encrypted with this screen's key and is shown locked
		assertTrue(waitFor(() -> !bind.findViewById(R.id.appid).isEnabled(), 100));
		// After the reload MKEY reads back as the plain value typed, although the server returned
		// it encrypted.
		assertEquals("mkey-xyz", text(bind, R.id.MKEY));
		click(bind, "修改");
		assertTrue(bind.findViewById(R.id.appid).isEnabled());
		// Unlocking keeps the loaded values in the fields rather than clearing them.
		assertFalse(text(bind, R.id.appid).isEmpty());
	}
}
