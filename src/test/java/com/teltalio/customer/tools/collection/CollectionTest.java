/*
 * Covers collecting money in person. A face-to-face order for a typed amount is first completed
 * unpaid, then part paid through its QR screen. The no-card payment hands its amount to the P2P
 * channel's screens. The test edits or reads the store's order objects directly to play the
 * customer's side, and checks each outcome on the balance, the order status and the merchant's
 * notification. The last test blanks the merchant's P2P account to see the channel refuse.
 */
package com.teltalio.customer.tools.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.teltalio.application.P2PApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.main.MainActivity;
import com.teltalio.customer.tools.ToolsRun;
import com.teltalio.customer.tools.fastrecharge.FastpaymentActivity;
import com.teltalio.p2p.yjfastpayment.YJMainActivity;
import com.teltalio.p2p.yjfastpayment.YJPayOrder;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Face-to-face collection by QR code, and the quick top-up through the payment channel. */
public class CollectionTest extends ToolsRun {
	@Test
	public void faceToFaceOrderIsRefreshedAndCompleted() throws Exception {
		Activity home = current(mainAs(null, "123456"));
		listening("C10001");
		click(home, "扫一扫");
		Activity input = follow(home);
		assertTrue(input instanceof CollectionActivity);
		// an order completed with nothing paid tells the merchant of nothing
		press(input.getWindow().getDecorView(), "35", "确定");
		Activity unpaid = follow(input);
		click(unpaid, "完成收款");
		// Completing takes effect only after the dialog's positive button.
		press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		toast("订单支付完成");
		// Even unpaid, the 35.00 order ends in status 4, the same status the part-paid order
		// reaches later.
		assertEquals("4", server.store.find("orders", "dueMoney", "35.00").optString("status"));

		// 清除 empties the 35 still on the keypad before 88 is entered.
		press(input.getWindow().getDecorView(), "清除", "88", "确定");
		final Activity qr = follow(input);
		assertTrue(qr instanceof CollectionQRCodeActivity);
		assertEquals("￥ 88.00", text(qr, R.id.tv_DueMoney));
		assertEquals("￥ 0.00", text(qr, R.id.tv_PaidMoney));

		// the customer pays part of it by scanning the code
		JSONObject order = server.store.find("orders", "dueMoney", "88.00");
		// The test's order object is the one the store keeps, so setting paidMoney here is what
		// the refresh button reads back.
		order.put("paidMoney", "50.00");
		qr.findViewById(R.id.tvHeaderRight).performClick();
		// Refreshing is asynchronous, so the paid amount is polled until it shows 50.00.
		assertTrue(waitFor(() -> text(qr, R.id.tv_PaidMoney).equals("￥ 50.00"), 50));

		click(qr, "完成收款");
		press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(waitFor(() -> qr.isFinishing(), 50));
		assertEquals("4", order.optString("status"));
		// Only the paid part reaches the balance: 5000.00 plus 50.00, not the 88.00 due.
		assertEquals("5050.00", balance());
		assertEquals("交易名称:当面收,交易金额:50.00", shownNotification(1).getContentText().toString());
	}

	@Test
	public void fastPaymentIsPaidByTheMembersCardInItsChannel() throws Exception {
		// a fresh login: the channel loads the merchant's P2P member itself
		MainActivity main = mainAs(null, "123456");
		listening("C10001");
		Activity home = current(main);
		click(home, "无卡支付");
		// The tile passes through one screen in between before the fast-payment screen.
		final Activity fast = follow(follow(home));
		assertTrue(fast instanceof FastpaymentActivity);

		// cancelled at the card list
		press(fast.getWindow().getDecorView(), "23", ".", "45", "确定");
		Intent channel = startedForResult(fast, 0);
		assertEquals(YJMainActivity.class.getName(), channel.getComponent().getClassName());
		Activity yj = open(channel);
		Activity cards = open(startedForResult(yj, 1));
		// Opening the card list leaves P10001 as the channel's current member.
		assertEquals("P10001", P2PApplication.getCurrentUser().getMemberId());
		shows(cards, "6222021234567890");
		pressBack(cards);
		// Backing out of the card list and then the channel brings the cancellation back to the
		// fast-payment screen, which shows error 9000.
		back(yj, cards);
		assertTrue(yj.isFinishing());
		back(fast, yj);
		toast("充值失败!\n错误码:9000\n错误原因:用户取消充值");

		// the member's card picked, then the code sent with the order and the member's pay password
		press(fast.getWindow().getDecorView(), "确定");
		channel = startedForResult(fast, 0);
		// The channel intent carries the order id under orderID, and the order sits at status 1
		// until it is paid.
		JSONObject order = server.store.find("orders", "orderId", channel.getStringExtra("orderID"));
		assertEquals("1", order.optString("status"));
		yj = open(channel);
		cards = open(startedForResult(yj, 1));
		shows(cards, "6222021234567890");
		clickRow(cards, "6222021234567890");
		back(yj, cards);
		final Activity pay = follow(yj);
		assertTrue(pay instanceof YJPayOrder);
		assertEquals("23.45", text(pay, com.teltalio.p2p.R.id.money));
		assertEquals("6222021234567890", text(pay, com.teltalio.p2p.R.id.cardnumber));
		// The verify code comes from smsCode, keyed by the order's id.
		type(pay, com.teltalio.p2p.R.id.verifyCode, smsCode("order:" + order.getString("orderId")));
		type(pay, com.teltalio.p2p.R.id.yj_payorderPasswordText, "123456");
		pay.findViewById(com.teltalio.p2p.R.id.payOrder).performClick();
		shows(pay, "订单成功");
		assertEquals("4", order.optString("status"));
		// 5023.45 is 5000.00 plus the 23.45 paid.
		assertEquals("5023.45", balance());
		assertTrue(shownNotification(1).getContentText().toString().endsWith("交易金额:23.45"));

		// 完成 closes the channel's screens and hands 快捷充值 a success
		ShadowToast.reset();
		pay.findViewById(com.teltalio.p2p.R.id.payFinishButton).performClick();
		assertTrue(pay.isFinishing() && yj.isFinishing() && cards.isFinishing());
		back(fast, yj);
		// The channel's result reaches the fast-payment screen as RESULT_OK, and that screen stays
		// open.
		assertEquals(Activity.RESULT_OK, shadowOf(yj).getResultCode());
		assertFalse(fast.isFinishing());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void fastPaymentOfAMerchantWithoutP2PAccountIsRefused() throws Exception {
		// C10002 has neither the product nor a device, which the channel needs: C10001 without its
		// account, logged in again once 理财P2P holds its former member
		MainActivity main = mainAs(null, "123456");
		click(main, "理财P2P");
		// Opening the P2P screen logs in its member before the account is blanked.
		open(startedForResult(main, 0));
		assertTrue(waitFor(() -> P2PApplication.isLogin(), 50));
		// With P2PAccountID emptied, the login below finds no P2P account for C10001.
		server.store.merchant("C10001").put("P2PAccountID", "");
		Activity home = current(open(login(main, MainActivity.class, "13800138000", null, "123456")));
		click(home, "无卡支付");
		Activity fast = follow(follow(home));
		press(fast.getWindow().getDecorView(), "12", ".", "30", "确定");
		Intent channel = startedForResult(fast, 0);
		Activity yj = open(channel);
		// The channel closes by itself, without showing a card list.
		assertTrue(waitFor(() -> yj.isFinishing(), 50));
		back(fast, yj);
		toast("充值失败!\n错误码:99\n错误原因:会员不存在");
		// The refused order is left at status 1.
		assertEquals("1", server.store.find("orders", "orderId", channel.getStringExtra("orderID")).optString("status"));
	}
}
