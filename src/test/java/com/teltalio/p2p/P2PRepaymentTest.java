/*
 * Follows member P10001's loan from the account tab into its repayment plan. It repays the one
 * open instalment, then checks that the plan moves to the next term and that the finished-terms
 * list fills. The payment is checked on the server store through the balances of P10001 and
 * P10003.
 */
package com.teltalio.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.teltalio.p2p.accont.AccountMypurseRepaymentActivity;
import com.teltalio.p2p.accont.AccountRepaymentOfLoanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The repayment plan of the member's loan, repaying its current instalment, and the repaid terms. */
@RunWith(RobolectricTestRunner.class)
public class P2PRepaymentTest extends P2PTestBase {

	@Test
	public void planRepayAndFinishedTerms() throws Exception {
		MainActivity main = p2pAccountTab();
		click(main, R.id.account_bt_loan);
		final AccountMypurseRepaymentActivity plan = (AccountMypurseRepaymentActivity) follow(main);
		final ListView list = (ListView) plan.findViewById(R.id.accountMypurseRepaymentRepaymentPlanFragmentList);
		// The plan list loads asynchronously; exactly one row, term 3, is expected once it
		// arrives.
		assertTrue(waitFor(() -> list.getCount() == 1, 20));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("进货借款", text(row, R.id.accountMypurseRepaymentRepaymentPlanFragmentItemTitle));
		assertEquals("第3期", text(row, R.id.accountMypurseRepaymentRepaymentPlanFragmentItemTerm));

		row.findViewById(R.id.accountMypurseRepaymentRepaymentPlanFragmentItemBottomButtonBodyRepayButton).performClick();
		AccountRepaymentOfLoanActivity repay = (AccountRepaymentOfLoanActivity) follow(plan);
		// The amount field starts filled with the instalment due, while the title shows the amount
		// already repaid.
		assertEquals("1120.00", text(repay, R.id.account_repay_body_repay_sum_text));
		assertEquals("¥2000.00", text(repay, R.id.account_repay_title_already_repay_money_text));
		type(repay, R.id.account_repay_body_repay_sum_text, "100");
		click(repay, R.id.account_repay_ok);
		// 100 is refused because it is below the 1120.00 due this term, and the screen stays open
		// for another try.
		toast("还款金额不能少于本期应还1120.00元");
		type(repay, R.id.account_repay_body_repay_sum_text, "1120.00");
		click(repay, R.id.account_repay_ok);
		toast("还款成功");
		// RESULT_OK is what the plan screen reacts to when repay is handed back to it.
		assertEquals(Activity.RESULT_OK, shadowOf(repay).getResultCode());
		assertEquals("8880.00", server.store.find("p2pMembers", "MemberId", "P10001").getString("Balance"));
		assertEquals("51120.00", server.store.find("p2pMembers", "MemberId", "P10003").getString("Balance"));

		// the plan reloads on the result and shows the next term
		back(plan, repay);
		// A fresh adapter row is built on every poll, so the check reads the reloaded data rather
		// than the row view taken earlier.
		assertTrue(waitFor(() -> "第4期".equals(text(list.getAdapter().getView(0, null, list), R.id.accountMypurseRepaymentRepaymentPlanFragmentItemTerm)), 20));

		plan.findViewById(R.id.accountMypurseRepaymentPlanFinishRepaymentListButton).performClick();
		// Idles first so the finished-terms content is in place before the list is looked up again
		// by the same id.
		idle();
		final ListView done = (ListView) plan.findViewById(R.id.accountMypurseRepaymentRepaymentPlanFragmentList);
		assertTrue(waitFor(() -> done.getCount() == 3, 20));
	}
}
