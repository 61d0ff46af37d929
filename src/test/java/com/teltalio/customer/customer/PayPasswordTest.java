package com.teltalio.customer.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.teltalio.customer.R;
import com.teltalio.customer.main.CoreRun;
import com.teltalio.customer.tools.SearchResultErrorActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The six-digit pay password keypad, as the withdrawal screen asks for it: fewer digits are refused. */
public class PayPasswordTest extends CoreRun {
	@Test
	public void fewerThanSixDigitsAreRefusedSixReachTheServer() throws Exception {
		Activity home = mainAs(null, "123456").getLocalActivityManager().getCurrentActivity();
		click(home, "提现");
		final Activity products = follow(home);
		assertTrue(waitFor(() -> texts(products).contains("快速提现"), 50));
		clickRow(products, "提现");
		final Activity withdraw = follow(products);
		assertTrue(waitFor(() -> texts(withdraw).contains("3000.00"), 50));
		((EditText) withdraw.findViewById(R.id.tixian_size_edit)).setText("100");
		click(withdraw, "立即提现");

		Dialog keypad = dialogShowing("请输入支付密码");
		for (String digit : new String[] { "6", "5", "4", "3", "2" }) {
			clickIn(keypad, digit);
		}
		assertEquals(Arrays.asList("*", "*", "*", "*", "*", ""), Arrays.asList(box(keypad, R.id.tvOne),
				box(keypad, R.id.tvTwo), box(keypad, R.id.tvThree), box(keypad, R.id.tvFour), box(keypad, R.id.tvFive),
				box(keypad, R.id.tvSix)));
		clickIn(keypad, "确定");
		assertEquals("请输入正确的支付密码", ShadowToast.getTextOfLatestToast());
		// a sixth digit: the password goes to the server, which finds it wrong (654321 is right)
		clickIn(keypad, "2");
		clickIn(keypad, "确定");
		assertEquals(SearchResultErrorActivity.class.getName(), next(withdraw).getComponent().getClassName());
		assertEquals("5000.00", server.store.merchant("C10001").getString("balance"));
	}

	private static String box(Dialog d, int id) {
		return ((android.widget.TextView) d.getWindow().getDecorView().findViewById(id)).getText().toString();
	}
}
