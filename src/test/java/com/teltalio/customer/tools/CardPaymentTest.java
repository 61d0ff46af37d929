package com.teltalio.customer.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.speech.tts.TextToSpeech;

import com.teltalio.customer.customer.fragment.PayActivity;
import com.teltalio.util.PasswdKeyBoard;

import org.json.JSONObject;
import org.junit.Test;

/** Card payment and card balance through the card reader stand-in and the card's PIN. */
public class CardPaymentTest extends ToolsRun {
	@Test
	public void cardPaymentMovesTheAmountFromTheCardToTheBalance() throws Exception {
		Activity home = mainAs(null, "123456").getLocalActivityManager().getCurrentActivity();
		TextToSpeech tts = listening("C10001");
		Activity pay = product(home, "5");
		assertTrue(pay instanceof PayActivity);
		press(pay.getWindow().getDecorView(), "收款");
		toast("付款金额必须大于0!");
		press(pay.getWindow().getDecorView(), "128", "收款");
		Activity recharge = follow(pay);
		assertTrue(recharge instanceof AccountRechargeActivity);
		showsPart(recharge, "付款金额：￥128");
		showsPart(recharge, "卡号：622202******0001");
		press(find(recharge.getWindow().getDecorView(), PasswdKeyBoard.class), "123456", "确定");
		showsPart(recharge, "交易成功");
		JSONObject order = server.store.find("orders", "money", "128.00");
		assertEquals("5", order.optString("code"));
		showsPart(recharge, order.optString("orderId"));
		assertEquals("5128.00", balance());
		assertEquals("9872.00", server.store.find("bankCards", "cardNo", "6222020200000000001").optString("balance"));
		// the server tells the merchant: notified and spoken
		assertEquals("交易名称:刷卡收款,交易金额:128.00", shownNotification(1).getContentText().toString());
		assertTrue(shadowOf(tts).getLastSpokenText().endsWith("收款128.00元"));
		click(recharge, "完成");
		assertTrue(recharge.isFinishing());
	}

	@Test
	public void cardBalanceNeedsTheCardsPin() throws Exception {
		Activity query = product(loggedInHome(), "8");
		assertTrue(query instanceof QueryCardBalanceActivity);
		showsPart(query, "卡号：622202******0001");
		press(find(query.getWindow().getDecorView(), PasswdKeyBoard.class), "111111", "确定");
		showsPart(query, "交易失败:密码错误");

		query = product(query, "8");
		showsPart(query, "卡号：622202******0001");
		press(find(query.getWindow().getDecorView(), PasswdKeyBoard.class), "123456", "确定");
		showsPart(query, "卡余额：￥10000.00");
		click(query, "完成");
		assertTrue(query.isFinishing());
	}
}
