/*
 * Logs in as the test merchant and opens two account screens directly by intent. The first reads
 * the balance on the old menu and follows its 提现 entry to the withdrawal screen. The second seeds
 * one type-2 message for C10001 into the fake server's store, then reads it, deletes one entry and
 * clears the rest through a confirm dialog.
 */
package com.teltalio.customer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.teltalio.customer.AppRun;
import com.teltalio.customer.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The screens nothing in the app opens: the old account menu and the activity messages. */
public class AccountMenuTest extends AppRun {
	@Test
	public void oldAccountMenuShowsBalanceAndWithdraws() throws Exception {
		mainAs("测试便利店", "123456");
		Activity menu = open(new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class));
		assertEquals("5000.00 元", text(menu, R.id.account_money));
		// 提现 asks the products of code 2: the one product opens at once
		Activity withdraw = follow(tap(menu, "提现"));
		assertTrue(withdraw instanceof ExtractionActivity);
		shows(withdraw, "3000.00");
	}

	@Test
	public void activityMessagesAreReadAndDeleted() throws Exception {
		mainAs("测试便利店", "123456");
		server.store.list("messages").put(new JSONObject().put("type", "2").put("customerID", "C10001").put("id", 202)
				.put("title", "新店开业").put("content", "开业三天免手续费。").put("createTime", "2026-12-10 08:00:00"));
		Activity messages = open(new Intent(RuntimeEnvironment.getApplication(), ActivityActivity.class));
		ListView list = (ListView) messages.findViewById(R.id.activity_list);
		// Rows arrive asynchronously, hence the wait; the seeded message is one of the two rows
		// expected.
		assertTrue(waitFor(() -> list.getCount() == 2, 100));
		tapRow(list, 0);
		assertEquals("开业三天免手续费。", text(messages, R.id.activity_content));
		messages.findViewById(R.id.activity_detial_del).performClick();
		// Deleting from the detail returns the list to view with one row left.
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(1, list.getCount());
		messages.findViewById(R.id.tvHeaderRight).performClick();
		// The header-right clear takes effect only once the dialog's OK is pressed.
		clickDialog(R.id.btn_ok);
		assertEquals(0, list.getCount());
	}
}
