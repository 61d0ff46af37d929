/*
 * Moves money through the P2P account tab and checks each outcome in the server store: transfers
 * between the member's balance and merchant C10001, a recharge confirmed with an SMS code, and a
 * withdrawal with its fee. Each test starts from a member balance of 10000.00. Each one makes a
 * wrong attempt first (pay password, amount or code), so its refusal is seen before the accepted
 * attempt.
 */
package com.teltalio.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.teltalio.p2p.accont.AccountCashActivity;
import com.teltalio.p2p.accont.AccountCashOrderActivity;
import com.teltalio.p2p.accont.AccountMypurseInActivity;
import com.teltalio.p2p.accont.AccountMypurseOutActivity;
import com.teltalio.p2p.accont.AccountTopupActivity;
import com.teltalio.p2p.yjfastpayment.YJPayOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Money moves from the account tab: transfers with the merchant account, recharge paid by SMS code, withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class P2PMoneyTest extends P2PTestBase {

	/**
	 * Reads the Balance of member P10001 from the store as the string the assertions compare, such
	 * as 12000.00.
	 */
	private String balance() throws Exception {
		return server.store.find("p2pMembers", "MemberId", "P10001").getString("Balance");
	}

	@Test
	public void transferInAndOut() throws Exception {
		MainActivity main = p2pAccountTab();
		click(main, R.id.account_four_bt_turn_in);
		final AccountMypurseInActivity in = (AccountMypurseInActivity) follow(main);
		assertTrue(waitFor(() -> "5000.00".equals(text(in, R.id.accountMypurseInOutHaveMoneyText)), 20));
		type(in, R.id.accountMypurseInOutMoneyText, "2000");
		type(in, R.id.accountMypurseInOutPayPasswordText, "111111");
		click(in, R.id.accountMypurseInOutCertainButton);
		toast("支付密码错误");
		assertFalse(in.isFinishing());
		type(in, R.id.accountMypurseInOutPayPasswordText, "123456");
		click(in, R.id.accountMypurseInOutCertainButton);
		toast("资金划入成功");
		assertTrue(in.isFinishing());
		// Transferring 2000 in takes the member from 10000.00 to 12000.00 and the merchant from
		// 5000.00 to 3000.00.
		assertEquals("12000.00", balance());
		assertEquals("3000.00", server.store.merchant("C10001").getString("balance"));

		click(main, R.id.account_four_bt_turn_out);
		final AccountMypurseOutActivity out = (AccountMypurseOutActivity) follow(main);
		assertTrue(waitFor(() -> "12000.00".equals(text(out, R.id.accountMypurseInOutHaveMoneyText)), 20));
		type(out, R.id.accountMypurseInOutMoneyText, "20000");
		type(out, R.id.accountMypurseInOutPayPasswordText, "123456");
		click(out, R.id.accountMypurseInOutCertainButton);
		// 20000 is more than the 12000.00 now held, so the transfer out is refused; the pay
		// password stays typed for the retry.
		toast("账户余额不足");
		type(out, R.id.accountMypurseInOutMoneyText, "500");
		click(out, R.id.accountMypurseInOutCertainButton);
		toast("资金转出成功");
		// Transferring 500 out takes the member from 12000.00 to 11500.00 and the merchant from
		// 3000.00 to 3500.00.
		assertEquals("11500.00", balance());
		assertEquals("3500.00", server.store.merchant("C10001").getString("balance"));
	}

	@Test
	public void rechargePaidWithSmsCode() throws Exception {
		MainActivity main = p2pAccountTab();
		click(main, R.id.account_four_bt_chongzhi);
		final AccountTopupActivity topup = (AccountTopupActivity) follow(main);
		assertTrue(waitFor(() -> "中国工商银行（尾号7890）".equals(text(topup, R.id.accountTopupBankName)), 20));
		type(topup, R.id.accountTopupMoneyText, "300");
		click(topup, R.id.accountTopupNextButton);
		toast("下单成功，验证码已发送");
		final YJPayOrder pay = (YJPayOrder) follow(topup);
		String orderID = text(pay, R.id.orderNum);
		// The code sent for this order is looked up by the key "order:" followed by the order
		// number shown on the pay screen.
		String code = smsCode("order:" + orderID);
		// Whichever of 000000 and 111111 differs from the real code is typed, so this first try
		// never matches.
		type(pay, R.id.verifyCode, code.equals("000000") ? "111111" : "000000");
		type(pay, R.id.yj_payorderPasswordText, "123456");
		click(pay, R.id.payOrder);
		toast("验证码错误");
		type(pay, R.id.verifyCode, code);
		click(pay, R.id.payOrder);
		toast("支付完成");
		assertEquals(View.VISIBLE, pay.findViewById(R.id.payFinishLayout).getVisibility());
		assertEquals("订单成功", text(pay, R.id.payFinishInformation));
		// The 300 recharge raises the balance from 10000.00 to 10300.00.
		assertEquals("10300.00", balance());
		// 完成 closes the pay screen only: the recharge screen stays
		click(pay, R.id.payFinishButton);
		assertTrue(pay.isFinishing());
		assertFalse(topup.isFinishing());
	}

	@Test
	public void withdrawToBankCard() throws Exception {
		MainActivity main = p2pAccountTab();
		click(main, R.id.account_four_bt_tixian);
		final AccountCashActivity cash = (AccountCashActivity) follow(main);
		assertTrue(waitFor(() -> text(cash, R.id.accountCashBankName).startsWith("中国工商银行"), 20));
		type(cash, R.id.accountCashMoneyText, "1000");
		type(cash, R.id.accountCashPasswordText, "654321");
		click(cash, R.id.accountCashNextButton);
		toast("支付密码错误");
		assertFalse(cash.isFinishing());
		type(cash, R.id.accountCashPasswordText, "123456");
		click(cash, R.id.accountCashNextButton);
		toast("提现申请已提交");
		AccountCashOrderActivity order = (AccountCashOrderActivity) follow(cash);
		assertEquals("1000.00", text(order, R.id.accountCashOrderMoneyText));
		// A 1000.00 withdrawal carries a 2.00 fee, so 1002.00 is deducted and the balance falls
		// from 10000.00 to 8998.00.
		assertEquals("2.00", text(order, R.id.accountCashOrderCommissionText));
		assertEquals("1002.00", text(order, R.id.accountCashOrderDeductMoneyText));
		assertEquals("8998.00", balance());
	}
}
