package com.teltalio.customer.Authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.teltalio.customer.DevicesRun;

import org.json.JSONObject;
import org.junit.Test;

/**
 * Merchant activation: the state screen and the activation fee paid by card. The server refuses
 * the fee until a test sets the merchant activated; behind that check the card is debited.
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
		type(pay, "123456");
		shows(pay, "交易失败:激活费未支付成功");
		assertEquals("10000.00", server.store.find("bankCards", "cardNo", "6222020200000000001").optString("balance"));
	}

	@Test
	public void activatedMerchantPaysTheFeeByCard() throws Exception {
		server.store.setActivated("C10001");
		Activity home = loggedInHome();
		click(home, "实名认证");
		Activity state = follow(home);
		shows(state, "已认证");

		// the fee screen as the state screen opens it for a merchant not yet activated
		Activity pay = open(new Intent(state, AuthemticationPayMainActivity.class).putExtra("amount", "100.00"));
		shows(pay, "请输入银行卡密码");
		type(pay, "654321");
		shows(pay, "交易失败:银行卡密码错误");
		pay.finish();

		pay = open(new Intent(state, AuthemticationPayMainActivity.class).putExtra("amount", "100.00"));
		shows(pay, "请输入银行卡密码");
		type(pay, "123456");
		Activity debit = follow(pay);
		assertTrue(debit instanceof DebitSuccessActivity);
		assertTrue(texts(debit).containsAll(java.util.Arrays.asList("扣款成功", "100.00", "0001")));
		assertEquals("9900.00", server.store.find("bankCards", "cardNo", "6222020200000000001").optString("balance"));

		click(home, "实名认证");
		state = follow(home);
		shows(state, "扣款成功");
		JSONObject order = server.store.list("activeOrders").getJSONObject(0);
		assertEquals("C10001", order.getString("customerID"));
	}
}
