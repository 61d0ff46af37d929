/*
 * Tests a logged-in main screen against the stub push server, whose store keeps one push session
 * per merchant under "pushSessions". Both tests first wait until C10001 has a session there. They
 * then cause server events: a second login through PayInterface.send, or messages through
 * PushHandlers.push with a type and a JSON body. The first test expects a dialog, a logout and
 * LoginActivity. The second expects bar notifications, and then, once the keyguard is in
 * restricted input mode, LockScreenMessageActivity instead of new notifications.
 */
package com.teltalio.customer.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.teltalio.customer.AppRun;
import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.login.LoginActivity;
import com.teltalio.message.view.LockScreenMessageActivity;
import com.teltalio.pay.http.PayInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotification;

import stubserver.PushHandlers;

/** The push server: the logged-in main screen connects, is logged out from elsewhere, and hears promotions and profits. */
public class PushTest extends AppRun {
	@Test
	public void anotherDeviceTakesOverTheMerchant() throws Exception {
		MainActivity main = mainAs(null, "123456");
		// The push server must hold this merchant's session before a second login can take it
		// over, so the test waits for the key first.
		assertTrue(waitFor(() -> server.store.object("pushSessions").has("C10001"), 100));
		// the same merchant logs in to the push server on another device
		String other = PayInterface.send(server.base() + PushHandlers.PATH + "?", "login", "user", "C10001", "pwd", "C10001")
				.getString("data");
		// The latest dialog is null until one has been shown, so the condition checks for the
		// dialog before it reads the dialog's message.
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "显示帐号在其他设备登录".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 100));
		// The assertions after this press expect the confirmation to end the login and open the
		// login screen.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertFalse(BaseApplication.isLogin());
		assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
		// the other device stays connected
		assertEquals(other, server.store.object("pushSessions").getString("C10001"));
	}

	@Test
	public void promotionAndProfitShowInTheBarOrOverTheLockScreen() throws Exception {
		MainActivity main = mainAs(null, "123456");
		assertTrue(waitFor(() -> server.store.object("pushSessions").has("C10001"), 100));
		JSONObject member = new JSONObject().put("MobilePhone", "13912345678");
		// Type 4 carries the member; the notification names only the phone's last four digits, so
		// 13912345678 shows as 5678.
		PushHandlers.push(server.store, "C10001", 4, member);
		assertEquals("尾号(5678)已推广成为会员", shownNotification(1).getContentText().toString());
		// For type 3 the text is built from Order.Money and Flow.Money, here 200.00 spent and 2.00
		// earned, after the same phone tail.
		JSONObject profitShare = new JSONObject().put("Member", member)
				.put("Order", new JSONObject().put("Money", "200.00")).put("Flow", new JSONObject().put("Money", "2.00"));
		PushHandlers.push(server.store, "C10001", 3, profitShare);
		ShadowNotification profit = shownNotification(2);
		assertEquals("你有一条分润信息待查看", profit.getContentTitle().toString());
		assertEquals("尾号(5678),消费200.00元,您获得2.00元分润", profit.getContentText().toString());

		// the phone locks: the next message shows full screen over the lock screen
		shadowOf((KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE))
				.setinRestrictedInputMode(true);
		// The same type 4 message as before, now sent while the keyguard reports restricted input.
		PushHandlers.push(server.store, "C10001", 4, member);
		Intent lock = next(main);
		assertEquals(LockScreenMessageActivity.class.getName(), lock.getComponent().getClassName());
		// On the lock screen the title and the text are shown together, joined by a newline.
		assertTrue(texts(open(lock)).contains("你有一条推广信息待查看\n尾号(5678)已推广成为会员"));
		PushHandlers.push(server.store, "C10001", 3, profitShare);
		assertTrue(texts(open(next(main))).contains("你有一条分润信息待查看\n尾号(5678),消费200.00元,您获得2.00元分润"));
		// Still two notifications: neither push made while locked added one to the bar.
		assertEquals(2, notifications().size());
	}
}
