package com.teltalio.customer.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.teltalio.customer.AppRun;
import com.teltalio.customer.main.MainActivity;

import java.util.Date;

import org.robolectric.shadows.ShadowDialog;

/** The account tests' steps: C10001 logged in, its account tab, what screens show. */
public abstract class AccountRun extends AppRun {

	/** Logs C10001 in from the main screen and opens its tab "账户", once the tab has loaded. */
	protected static Activity accountTab() throws Exception {
		MainActivity logged = mainAs("测试便利店", "123456");
		click(logged, "账户");
		final Activity tab = logged.getLocalActivityManager().getCurrentActivity();
		assertTrue(waitFor(() -> texts(tab).contains("测试便利店"), 100));
		return tab;
	}

	/** The screen that a tap on the text opens. */
	protected static Activity tap(Activity screen, String text) throws Exception {
		click(screen, text);
		return follow(screen);
	}

	/** The screen that a tap on the list's row opens. */
	protected static Activity tapRow(Activity screen, int listId, int position) throws Exception {
		assertTrue(waitFor(() -> screen.findViewById(listId) != null
				&& ((ListView) screen.findViewById(listId)).getCount() > position, 100));
		ListView list = (ListView) screen.findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		return follow(screen);
	}

	/** Clicks the view with the id in the dialog shown last. */
	protected static void clickDialog(int id) throws Exception {
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(id) != null, 50));
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(id).performClick();
	}

	/** The day the calendar screen (CalendarActivity, request 1) answers to the screen. */
	protected static void pickDay(Activity screen, Date day) {
		Intent asked = shadowOf(screen).getNextStartedActivity();
		shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("date", day));
	}
}
