/*
 * Drives the P2P bank-card screens against the test server's store: the card list reached from the
 * account tab, binding a card through the bank picker and the pay-password check, viewing and
 * unbinding it, and choosing a card for a recharge. The first test expects the list to go from 1
 * card to 2 and back to 1. The second test adds a second card to the store before the tab opens,
 * so its list starts at 2.
 */
package com.teltalio.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.teltalio.p2p.accont.AccountTopupActivity;
import com.teltalio.p2p.yjfastpayment.BindBankCardActivity;
import com.teltalio.p2p.yjfastpayment.SupportBankActivity;
import com.teltalio.p2p.yjfastpayment.YJBankCardInfoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Bound bank cards: the list, adding one with a supported bank, its details, unbinding, and picking one. */
@RunWith(RobolectricTestRunner.class)
public class P2PBankCardTest extends P2PTestBase {

	@Test
	public void listAddShowAndUnbind() throws Exception {
		MainActivity main = p2pAccountTab();
		click(main, R.id.myBankCard);
		YJBankCardInfoActivity card = (YJBankCardInfoActivity) follow(main);
		// The card-info screen opened from the tab is expected to finish at once and hand over to
		// the card list, which is why both are followed in turn.
		assertTrue(card.isFinishing());
		final BindBankCardActivity list = (BindBankCardActivity) follow(card);
		final ListView cards = (ListView) list.findViewById(R.id.bankCardList);
		assertTrue(waitFor(() -> cards.getCount() == 1, 20));

		click(list, R.id.tvHeaderRight);
		final YJBankCardInfoActivity add = (YJBankCardInfoActivity) follow(list);
		click(add, R.id.next);
		// Pressing next before a bank is chosen is refused with a dialog, so the bank is picked
		// only after this.
		dialogWith("请选择开户银行");
		click(add, R.id.bankName);
		SupportBankActivity banks = (SupportBankActivity) follow(add);
		final ListView bankList = (ListView) banks.findViewById(R.id.list);
		assertTrue(waitFor(() -> bankList.getCount() == 5, 20));
		clickRow(banks, "中国建设银行");
		// back returns the picker's choice to the add screen, which then shows the chosen bank
		// name.
		back(add, banks);
		assertEquals("中国建设银行", text(add, R.id.bankName));
		type(add, R.id.cardnumber, "6217001234567890123");
		type(add, R.id.cardHolder, "张三");
		type(add, R.id.ids, "110101199001011237");
		type(add, R.id.mobile, "13800138000");
		type(add, R.id.edit_password, "000000");
		click(add, R.id.next);
		// The wrong pay password 000000 is refused; only 123456, typed next, binds the card and
		// closes the add screen.
		dialogWith("支付密码错误");
		type(add, R.id.edit_password, "123456");
		click(add, R.id.next);
		toast("银行卡绑定成功");
		assertTrue(add.isFinishing());

		returnTo(list);
		assertTrue(waitFor(() -> cards.getCount() == 2, 20));
		// getView with no convertView builds a fresh row for position 1, the card just added; its
		// delete button is clicked later through this same view.
		View added = cards.getAdapter().getView(1, null, cards);
		assertEquals("中国建设银行", text(added, R.id.bankName));
		tapRow(cards, 1);
		YJBankCardInfoActivity shown = (YJBankCardInfoActivity) follow(list);
		assertEquals("6217001234567890123", text(shown, R.id.cardnumber));
		// Opened from a list row, the info screen shows the card read-only, with its next button
		// gone.
		assertEquals(View.GONE, shown.findViewById(R.id.next).getVisibility());

		added.findViewById(R.id.delete).performClick();
		dialogWith("确定解绑这张银行卡吗？").findViewById(R.id.ok).performClick();
		assertTrue(waitFor(() -> cards.getCount() == 1, 20));
		assertEquals(1, server.store.all("p2pBankCards", "MemberId", "P10001").size());
	}

	@Test
	public void pickCardForRecharge() throws Exception {
		// This card is added to the store before the tab opens, so the list shows two cards and
		// row 1 is this one.
		server.store.list("p2pBankCards").put(new JSONObject().put("BankCardID", "BC1002").put("MemberId", "P10001")
				.put("BankName", "招商银行").put("BankCardNumber", "6225881234564321").put("MobileNumber", "13800138000"));
		MainActivity main = p2pAccountTab();
		click(main, R.id.account_four_bt_chongzhi);
		final AccountTopupActivity topup = (AccountTopupActivity) follow(main);
		assertTrue(waitFor(() -> "中国工商银行（尾号7890）".equals(text(topup, R.id.accountTopupBankName)), 20));
		click(topup, R.id.accountTopupBankCardSelect);
		Intent started = startedForResult(topup, 0);
		Intent toList = next(open(started));
		// The screen started for a result hands control to the list with
		// FLAG_ACTIVITY_FORWARD_RESULT, so the list's result goes back to the recharge screen.
		assertTrue((toList.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
		BindBankCardActivity list = (BindBankCardActivity) open(toList);
		final ListView cards = (ListView) list.findViewById(R.id.bankCardList);
		assertTrue(waitFor(() -> cards.getCount() == 2, 20));
		tapRow(cards, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		// bankCardBeforeNum carries the last four digits of the chosen card number:
		// 6225881234564321 gives 4321.
		assertEquals("4321", shadowOf(list).getResultIntent().getStringExtra("bankCardBeforeNum"));

		// the result is forwarded to the recharge screen: back on it, the card picked is the one it shows and orders with
		result(topup, started, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		returnTo(topup);
		assertTrue(waitFor(() -> "招商银行（尾号4321）".equals(text(topup, R.id.accountTopupBankName)), 20));
	}
}
