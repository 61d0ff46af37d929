/*
 * Drives two Robolectric journeys against the test server's store: a large card collection from
 * amount entry to the reader's PIN pad, and a card balance query tried with a wrong PIN and then
 * the right one. Each step taps what a tile or row leads to and follows on to the next screen. It
 * then checks what is shown, what the store holds, and what the merchant is told.
 */
package com.teltalio.customer.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.speech.tts.TextToSpeech;
import android.view.View;

import com.teltalio.customer.customer.fragment.PayActivity;
import com.teltalio.util.PasswdKeyBoard;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowNotification;

/** Card payment and card balance from their home tiles, through the card reader stand-in and the card's PIN. */
public class CardPaymentTest extends ToolsRun {
	@Test
	public void cardPaymentMovesTheAmountFromTheCardToTheBalance() throws Exception {
		Activity home = current(mainAs(null, "123456"));
		TextToSpeech tts = listening("C10001");
		final Activity products = tap(home, "刷卡收款");
		assertTrue(waitFor(() -> texts(products).containsAll(Arrays.asList("刷卡收款(T+0)", "商户收单", "大额收款")), 50));
		clickRow(products, "大额收款");
		Activity pay = follow(products);
		assertTrue(pay instanceof PayActivity);
		View keys = pay.getWindow().getDecorView();
		// Tapping 收款 before any digit is refused as a zero amount.
		toast(pay, "收款", "付款金额必须大于0!");
		press(keys, "999999");
		// One more 9 after 999999 is refused as too large.
		toast(pay, "9", "输入金额过大");
		// After clearing, the third decimal of 128.507 is dropped, leaving 128.50.
		press(keys, "清除", "128.507");
		assertTrue(texts(pay).contains("128.50"));
		press(keys, "收款");
		Activity recharge = follow(pay);
		assertTrue(recharge instanceof AccountRechargeActivity);
		assertTrue(pay.isFinishing());
		shows(recharge, "付款金额：￥128.50");
		shows(recharge, "卡号：622202******0001");
		// The card's PIN goes in on the recharge screen's own PasswdKeyBoard, not the pay-password
		// keypad.
		press(find(recharge.getWindow().getDecorView(), PasswdKeyBoard.class), "123456", "确定");
		shows(recharge, "交易成功");
		JSONObject order = server.store.find("orders", "money", "128.50");
		assertEquals("80", order.optString("code"));
		shows(recharge, order.optString("orderId"));
		// Both sides move by 128.50: the merchant's 5128.50 is 5000.00 plus it, and the card's
		// 9871.50 is 10000.00 less it.
		assertEquals("5128.50", balance());
		assertEquals("9871.50", server.store.find("bankCards", "cardNo", "6222020200000000001").optString("balance"));
		// the server tells the merchant: notified and spoken
		ShadowNotification paid = shownNotification(1);
		assertEquals("你有一笔收款到账", paid.getContentTitle().toString());
		assertEquals("交易名称:大额收款,交易金额:128.50", paid.getContentText().toString());
		// The spoken announcement is read from the TextToSpeech that listening returned for
		// C10001.
		assertEquals("商户通收款128.50元", shadowOf(tts).getLastSpokenText());
		click(recharge, "完成");
		assertTrue(recharge.isFinishing());
	}

	@Test
	public void cardBalanceNeedsTheCardsPin() throws Exception {
		Activity home = loggedInHome();
		Activity query = follow(tap(home, "余额查询"));
		assertTrue(query instanceof QueryCardBalanceActivity);
		shows(query, "卡号：622202******0001");
		// The card PIN is 123456, not the merchant's pay password, so 111111 must end the query
		// with an error.
		press(find(query.getWindow().getDecorView(), PasswdKeyBoard.class), "111111", "确定");
		shows(query, "交易失败:密码错误");
		click(query, "完成");

		// The failed query was closed with 完成, so the tile is tapped again for a fresh query.
		query = follow(tap(home, "余额查询"));
		shows(query, "卡号：622202******0001");
		press(find(query.getWindow().getDecorView(), PasswdKeyBoard.class), "123456", "确定");
		shows(query, "卡余额：￥10000.00");
		click(query, "完成");
		assertTrue(query.isFinishing());
	}
}
