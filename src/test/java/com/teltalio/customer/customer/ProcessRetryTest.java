package com.teltalio.customer.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.teltalio.customer.R;
import com.teltalio.customer.account.credit.CreditCardPayment;
import com.teltalio.customer.account.transfer.TransferEnd;
import com.teltalio.customer.main.CoreRun;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * A server step of a process that the server refuses before the card is read shows the reason
 * and is replayed with the corrected input.
 */
public class ProcessRetryTest extends CoreRun {
	@Test
	public void refusedInputStepIsReplayed() throws Exception {
		Activity home = mainAs(null, "123456").getLocalActivityManager().getCurrentActivity();
		click(home, "信用卡还款");
		Activity products = follow(home);
		final Activity repay = follow(products);
		assertTrue(repay instanceof CreditCardPayment);
		List<EditText> inputs = fields(repay.findViewById(R.id.ll_contentView), new ArrayList<EditText>());
		inputs.get(0).setText("6258076000001236");
		inputs.get(1).setText("0");
		click(repay, "确定");
		assertTrue(waitFor(() -> "金额不正确".equals(ShadowToast.getTextOfLatestToast()), 50));
		assertEquals(null, server.store.find("orders", "code", "7"));

		inputs.get(1).setText("200");
		click(repay, "确定");
		Activity end = follow(repay);
		assertTrue(end instanceof TransferEnd);
		assertEquals("200.00", server.store.find("orders", "code", "7").getString("money"));
		click(end, "完成");
	}

	private static List<EditText> fields(View v, List<EditText> out) {
		if (v instanceof EditText) {
			out.add((EditText) v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			fields(((ViewGroup) v).getChildAt(i), out);
		}
		return out;
	}
}
