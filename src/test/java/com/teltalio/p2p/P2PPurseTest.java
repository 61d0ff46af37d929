package com.teltalio.p2p;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.teltalio.application.P2PApplication;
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

	private static ListAdapter rows(Activity a, int list) {
		ListAdapter adapter = ((ListView) a.findViewById(list)).getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	@Test
	public void purseIncomeExpenseAndAllNotes() throws Exception {
		final MainActivity main = openP2P("P10001");
		waitFor(() -> P2PApplication.isLogin());
		tab(3);
		click(main, R.id.my_purse);
		final AccountMypurseActivity purse = follow(main, AccountMypurseActivity.class);
		waitFor(() -> "19166.67".equals(text(purse, R.id.accountMypurseTotalPropertyNum)));
		assertEquals("10000.00", text(purse, R.id.accountMypurseAvailableMoneyNum));
		assertEquals("5000.00", text(purse, R.id.accountMypurseFreezeMoneyNum));

		click(purse, R.id.accountMypurseBottomButtonDueInButton);
		final AccountMypurseDeoInActivity income = follow(purse, AccountMypurseDeoInActivity.class);
		waitFor(() -> rows(income, R.id.accountMypurseItemizedList).getCount() == 5);
		View row = rows(income, R.id.accountMypurseItemizedList).getView(0, null, null);
		assertEquals("还款", text(row, R.id.allNotesListItemNotesTitle));
		assertEquals("收入", text(row, R.id.allNotesListItemNotesState));
		assertEquals("¥ 887.50", text(row, R.id.allNotesListItemNotesMoney));

		click(purse, R.id.accountMypurseBottomButtonReceivedButton);
		final AccountMypurseReceivedActivity expense = follow(purse, AccountMypurseReceivedActivity.class);
		waitFor(() -> rows(expense, R.id.accountMypurseItemizedList).getCount() == 4);
		row = rows(expense, R.id.accountMypurseItemizedList).getView(0, null, null);
		assertEquals("转出", text(row, R.id.allNotesListItemNotesTitle));
		assertEquals("支出", text(row, R.id.allNotesListItemNotesState));

		click(main, R.id.top_up);
		final AccountAllNotesListActivity all = follow(main, AccountAllNotesListActivity.class);
		waitFor(() -> rows(all, R.id.allNotesListList).getCount() == 10);
		AbPullToRefreshView pull = (AbPullToRefreshView) all.findViewById(R.id.accountAllNotesPullRefreshView);
		all.onFooterLoad(pull);
		waitFor(() -> rows(all, R.id.allNotesListList).getCount() == 14);
		all.onFooterLoad(pull);
		waitForToast("已到底部了");
	}
}
