/*
 * Checks the P2P purse screen's capital figures, its income and expense lists, and the all-notes
 * list with its paging. List rows are read through each list's adapter, which rows unwraps when
 * headers or footers are present, so every count is of data rows only.
 */
package com.teltalio.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.teltalio.p2p.accont.AccountAllNotesListActivity;
import com.teltalio.p2p.accont.AccountMypurseActivity;
import com.teltalio.p2p.accont.AccountMypurseDeoInActivity;
import com.teltalio.p2p.accont.AccountMypurseReceivedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My purse's capital figures, the income and expense lists, and all account notes page by page. */
@RunWith(RobolectricTestRunner.class)
public class P2PPurseTest extends P2PTestBase {

	/**
	 * A ListView with header or footer views wraps its adapter in a HeaderViewListAdapter;
	 * returning the wrapped adapter makes getCount and getView see only the data rows.
	 */
	private static ListAdapter rows(Activity a, int list) {
		ListAdapter adapter = ((ListView) a.findViewById(list)).getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	@Test
	public void purseIncomeExpenseAndAllNotes() throws Exception {
		final MainActivity main = p2pAccountTab();
		click(main, R.id.my_purse);
		final AccountMypurseActivity purse = (AccountMypurseActivity) follow(main);
		// The total assets of 19166.67 are awaited before the available 10000.00 and frozen
		// 5000.00 are read.
		assertTrue(waitFor(() -> "19166.67".equals(text(purse, R.id.accountMypurseTotalPropertyNum)), 20));
		assertEquals("10000.00", text(purse, R.id.accountMypurseAvailableMoneyNum));
		assertEquals("5000.00", text(purse, R.id.accountMypurseFreezeMoneyNum));

		click(purse, R.id.accountMypurseBottomButtonDueInButton);
		final AccountMypurseDeoInActivity income = (AccountMypurseDeoInActivity) follow(purse);
		assertTrue(waitFor(() -> rows(income, R.id.accountMypurseItemizedList).getCount() == 5, 20));
		// The row built for position 0 with no parent is expected to be an income repayment of
		// 887.50.
		View row = rows(income, R.id.accountMypurseItemizedList).getView(0, null, null);
		assertEquals("还款", text(row, R.id.allNotesListItemNotesTitle));
		assertEquals("收入", text(row, R.id.allNotesListItemNotesState));
		assertEquals("¥ 887.50", text(row, R.id.allNotesListItemNotesMoney));

		click(purse, R.id.accountMypurseBottomButtonReceivedButton);
		final AccountMypurseReceivedActivity expense = (AccountMypurseReceivedActivity) follow(purse);
		assertTrue(waitFor(() -> rows(expense, R.id.accountMypurseItemizedList).getCount() == 4, 20));
		row = rows(expense, R.id.accountMypurseItemizedList).getView(0, null, null);
		assertEquals("转出", text(row, R.id.allNotesListItemNotesTitle));
		assertEquals("支出", text(row, R.id.allNotesListItemNotesState));

		click(main, R.id.top_up);
		final AccountAllNotesListActivity all = (AccountAllNotesListActivity) follow(main);
		assertTrue(waitFor(() -> rows(all, R.id.allNotesListList).getCount() == 10, 20));
		AbPullToRefreshView pull = (AbPullToRefreshView) all.findViewById(R.id.accountAllNotesPullRefreshView);
		// onFooterLoad is called directly to load the next page, and the list grows from 10 rows
		// to 14.
		all.onFooterLoad(pull);
		assertTrue(waitFor(() -> rows(all, R.id.allNotesListList).getCount() == 14, 20));
		// A further load after the last page gives the end-of-list toast.
		all.onFooterLoad(pull);
		toast("已到底部了");
	}
}
