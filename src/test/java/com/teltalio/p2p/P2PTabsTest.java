/*
 * Walks one session of the first seed merchant through the home, invest and loan tabs. Home
 * statistics and products load first. The invest list opens a product's detail screen, carrying
 * the product ID. Once the member is logged in, the loan tab lists three records, and the rejected
 * one opens a screen with its reason.
 */
package com.teltalio.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.teltalio.application.P2PApplication;
import com.teltalio.p2p.invest.ProductDetailActivity;
import com.teltalio.p2p.loan.FailedInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home, invest and loan tabs: statistics and products, the product list, loan records and why one was rejected. */
@RunWith(RobolectricTestRunner.class)
public class P2PTabsTest extends P2PTestBase {

	@Test
	public void homeInvestAndLoanTabs() throws Exception {
		final MainActivity main = openP2P(null, "123456");
		// Home data arrives asynchronously, so the total amount is waited on; the count and
		// product rows come from the same load.
		assertTrue(waitFor(() -> "67000.00".equals(text(main, R.id.tongji_history_yuan)), 20));
		assertEquals("8", text(main, R.id.tongji_history_num));
		assertEquals(2, ((ListView) main.findViewById(R.id.homePageList)).getCount());

		tab(main, 1);
		final ListView invest = (ListView) main.findViewById(R.id.investList);
		assertTrue(waitFor(() -> invest.getCount() == 2, 20));
		// Row 1, the second product, is built straight from the adapter to read its name and
		// progress.
		View row = invest.getAdapter().getView(1, null, invest);
		assertEquals("小微商户周转借款", text(row, R.id.productName));
		assertEquals("40%", text(row, R.id.paceNum));
		tapRow(invest, 1);
		// The tap starts the detail screen, seen here as the next intent, with the ID of the
		// tapped product.
		Intent detail = next(main);
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("L1001", detail.getStringExtra("ProductID"));

		// the loan tab opens only for a member: its records, one of them rejected
		assertTrue(waitFor(() -> P2PApplication.isLogin(), 20));
		tab(main, 2);
		final ListView loans = (ListView) main.findViewById(R.id.loanFragmentNotesFragmentList);
		assertTrue(waitFor(() -> loans.getCount() == 3, 20));
		View rejected = loans.getAdapter().getView(1, null, loans);
		assertEquals("驳回", text(rejected, R.id.loanFragmentNotesFragmentItemTitleState));
		// The rejected row shows its note marker; the other rows are not checked for it.
		assertEquals(View.VISIBLE, rejected.findViewById(R.id.loanFragmentNotesFragmentItemNotefalse).getVisibility());
		tapRow(loans, 1);
		final FailedInfoActivity reason = (FailedInfoActivity) follow(main);
		// The reason text loads after the screen opens, so it is polled until it is non-empty.
		assertTrue(waitFor(() -> text(reason, R.id.failed_info_text).length() > 0, 20));
		assertEquals("借款用途说明不完整，请补充经营流水后重新申请", text(reason, R.id.failed_info_text));
	}
}
