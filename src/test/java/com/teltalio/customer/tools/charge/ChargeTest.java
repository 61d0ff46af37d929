/*
 * Tops up a phone number and a game account from the merchant's balance. Along the way it checks
 * the input rules, the pay-password keypad, and the resulting balance and order in the store. A
 * wrong password leaves the balance alone and shows the failure screen. The same confirm screen is
 * then used again for the successful payment.
 */
package com.teltalio.customer.tools.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.teltalio.customer.R;
import com.teltalio.customer.collection.TransactionErrorActivity;
import com.teltalio.customer.tools.ToolsRun;
import com.teltalio.customer.tools.gamecharge.GameChargeActivity;
import com.teltalio.customer.tools.gamecharge.GameComListActivity;
import com.teltalio.payplugin.view.InputNumberKeyBoard;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Phone and game top-ups: number or account, pay password, result or failure screen. */
public class ChargeTest extends ToolsRun {
	@Test
	public void phoneTopUpChecksTheNumberAndPaysFromTheBalance() throws Exception {
		Activity home = loggedInHome();
		click(home, "手机充值");
		Activity input = follow(open(next(home)));
		assertTrue(input instanceof ChargeInputActivity);
		InputNumberKeyBoard keys = (InputNumberKeyBoard) input.findViewById(R.id.charge_keyboard);
		press(keys, "1380");
		click(input, "下一步");
		// Four digits are too few, so a dialog shows the number hint instead of moving on.
		assertEquals(input.getString(R.string.charge_hint_num), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				R.id.dialog_message));
		// Appended to 1380, these make the eleven-digit 13800138000.
		press(keys, "0138000");
		click(input, "下一步");
		Activity confirm = follow(input);
		shows(confirm, "13800138000");

		click(confirm, "确认充值");
		payPassword("000000");
		Activity failed = follow(confirm);
		assertTrue(failed instanceof TransactionErrorActivity);
		shows(failed, "支付密码错误");
		// The wrong password moved nothing: the balance is still 5000.00.
		assertEquals("5000.00", balance());

		click(confirm, "确认充值");
		// the keypad comes back holding the wrong password, which six presses of 删除 clear
		View pad = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals(6, java.util.Collections.frequency(texts(pad), "*"));
		press(pad, "删除", "删除", "删除", "删除", "删除", "删除");
		assertFalse(texts(pad).contains("*"));
		payPassword(PAY_PWD);
		Activity done = follow(confirm);
		assertTrue(done instanceof ChargeResultActivity);
		shows(done, "13800138000");
		// 5000.00 less 4950.00 shows that a 50.00 top-up was taken from the balance.
		assertEquals("4950.00", balance());
		// The first stored order for this number is the paid one, whose code and id are checked.
		JSONObject order = server.store.all("orders", "target", "13800138000").get(0);
		assertEquals("4", order.optString("code"));
		shows(done, order.optString("orderId"));
	}

	@Test
	public void gameTopUpNeedsTheGameAccount() throws Exception {
		Activity home = loggedInHome();
		click(home, "游戏充值");
		Activity comps = follow(home);
		assertTrue(comps instanceof GameComListActivity);
		clickRow(comps, "腾讯游戏");
		Activity game = follow(open(next(comps)));
		assertTrue(game instanceof GameChargeActivity);
		shows(game, "30.00");
		click(game, "确认充值");
		// Confirming with an empty game account only shows a toast.
		toast("游戏账号不能为空");
		type(game, R.id.game_num, "qq10086");
		click(game, "确认充值");
		payPassword(PAY_PWD);
		Activity done = follow(game);
		assertTrue(done instanceof ChargeResultActivity);
		shows(done, "qq10086");
		// 4970.00 is 5000.00 less the 30.00 shown on the game screen.
		assertEquals("4970.00", balance());
	}
}
