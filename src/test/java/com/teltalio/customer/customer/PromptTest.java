package com.teltalio.customer.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import com.teltalio.customer.main.CoreRun;
import com.teltalio.p2p.R;
import com.teltalio.p2p.accont.AccountSetActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The prompt popups (one or two buttons), as the P2P settings screen shows them. */
public class PromptTest extends CoreRun {
	@Test
	public void promptsConfirmOrCancel() throws Exception {
		Activity from = follow(launch());
		from.startActivity(new Intent(from, AccountSetActivity.class));
		Activity set = follow(from);

		set.findViewById(R.id.accountSetCustomerServicePhoneButton).performClick();
		PopupWindow call = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(call.isShowing());
		assertTrue(texts(call.getContentView()).contains("拨打客服电话 400-00-0000？"));
		call.getContentView().findViewById(R.id.promptTwobuttonPopCancelButton).performClick();
		assertFalse(call.isShowing());
		set.findViewById(R.id.accountSetCustomerServicePhoneButton).performClick();
		call.getContentView().findViewById(R.id.promptTwobuttonPopConfirmButton).performClick();
		assertFalse(call.isShowing());
		Intent dial = shadow(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:400-00-0000", dial.getData().toString());

		set.findViewById(R.id.accountSetClearCache).performClick();
		PopupWindow cleared = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(texts(cleared.getContentView()).contains("缓存已清除"));
		cleared.getContentView().findViewById(R.id.promptOnebuttonPopConfirmButton).performClick();
		assertFalse(cleared.isShowing());
	}
}
