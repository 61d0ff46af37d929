/*
 * Walks through the account tab's tool screens, each entered by tapping its row on accountTab().
 * It checks what each screen shows and how it changes the login state and the server store. The
 * inbox and Q&A lists fill in asynchronously, so those tests poll before reading texts.
 */
package com.teltalio.customer.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;

import java.time.Duration;

import org.junit.Test;

/** The account tab's tool screens: inbox, Q&A, system settings, about, and the version screen's reset. */
public class SettingsTest extends ToolsRun {
	@Test
	public void inboxShowsTheMerchantsMessagesAndDeletesOne() throws Exception {
		final Activity inbox = tap(accountTab(), "消息中心");
		// The message list fills in later, so each poll lays the screen out again before reading
		// its texts.
		assertTrue(waitFor(() -> {
			layout(inbox);
			return texts(inbox).contains("结算到账提醒");
		}, 50));
		assertTrue(texts(inbox).contains("系统升级通知"));
		// A message with this title must stay off the list.
		assertFalse(texts(inbox).contains("资料审核通过"));
		clickRow(inbox, "系统升级通知");
		shows(inbox, "6月3日凌晨1点至3点系统升级，期间暂停交易。");
		click(inbox, R.id.message_detial_del);
		clickDialog(R.id.btn_ok);
		toast("删除成功");
		// The screen is laid out again so the deleted row is gone from the texts read next.
		layout(inbox);
		assertFalse(texts(inbox).contains("系统升级通知"));
	}

	@Test
	public void qaRowOpensItsAnswer() throws Exception {
		final String answer = "在首页选择提现，输入金额和支付密码即可，资金将转入结算银行卡。";
		final Activity qa = tap(accountTab(), "问答社区");
		assertTrue(waitFor(() -> texts(qa).contains("如何提现？"), 50));
		assertFalse(texts(qa).contains(answer));
		// the answer slides open in 500 ms and stays open; the next tap slides it shut
		clickRow(qa, "如何提现？");
		// One second of main-looper time covers the 500 ms slide with room to spare.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(texts(qa).contains(answer));
		clickRow(qa, "如何提现？");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(texts(qa).contains(answer));
		// tapped twice before it moved, it is opened twice, and stays open
		clickRow(qa, "如何提现？");
		clickRow(qa, "如何提现？");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(texts(qa).contains(answer));
	}

	@Test
	public void settingsSignInAndLogOut() throws Exception {
		Activity settings = tap(accountTab(), "系统设置");
		click(settings, "签到");
		toast("签到成功");
		click(settings, "IC卡参数更新");
		toast("更新成功");
		click(settings, "退出登录");
		// Logout waits for the dialog's OK; after it the app reports no login and the settings
		// screen closes.
		clickDialog(R.id.btn_ok);
		assertFalse(BaseApplication.isLogin());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void aboutShowsTheAppsNameAndVersion() throws Exception {
		Activity about = tap(accountTab(), "关于");
		assertEquals("商户通", text(about, R.id.about_name));
		assertEquals("版本号: 3.9.16", text(about, R.id.about_version));
	}

	@Test
	public void versionScreenResetSignsInAgain() throws Exception {
		Activity version = open(new Intent(loggedInHome(), CheckVersionActivity.class));
		// Removing signInTime first means its presence afterwards proves that the reset signed in
		// again.
		server.store.merchant("C10001").remove("signInTime");
		click(version, "系统重置");
		toast("重置成功");
		assertTrue(server.store.merchant("C10001").has("signInTime"));
	}
}
