package com.teltalio.customer.Authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.teltalio.customer.DevicesRun;

import org.junit.Test;

/**
 * Merchant activation from the home tile: the state screen asks a merchant not yet activated for
 * the fee, paid by card on the terminal; the server refuses it (activation is a licence check).
 */
public class ActivationTest extends DevicesRun {
	@Test
	public void notActivatedMerchantIsAskedForTheFeeWhichIsRefused() throws Exception {
		Activity home = loggedInHome();
		click(home, "实名认证");
		Activity state = follow(home);
		assertTrue(state instanceof AuthenticationMainActivity);
		shows(state, "未激活");
		assertTrue(texts(state).contains("本次激活费用100.00元"));

		click(state, "激活");
		clickInDialog("缴费激活");
		Activity pay = follow(state);
		assertTrue(pay instanceof AuthemticationPayMainActivity);
		// the terminal's card reader reads the card, then its PIN is typed
		shows(pay, "请输入银行卡密码");
		press(pay.getWindow().getDecorView(), "123456", "确定");
		shows(pay, "交易失败:激活费未支付成功");
		// the card keeps its balance, no fee order is kept, and the merchant stays not activated
		assertEquals("10000.00", server.store.find("bankCards", "cardNo", "6222020200000000001").optString("balance"));
		assertEquals(0, server.store.list("activeOrders").length());
		assertEquals("1", server.store.merchant("C10001").getString("ActiveStatus"));
		click(home, "实名认证");
		shows(follow(home), "未激活");
	}
}
