package com.teltalio.customer.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.teltalio.customer.R;
import com.teltalio.customer.account.expensehistory.ExpenseHistoryActivity;
import com.teltalio.customer.main.CoreRun;
import com.teltalio.customer.main.MainActivity;
import com.teltalio.customer.order.HandyOrderActivity;

import java.util.Calendar;

import org.junit.Test;

/** A tapped order opens the detail screen of its kind. */
public class OrderDetailTest extends CoreRun {
	@Test
	public void ordersOpenTheDetailOfTheirCode() throws Exception {
		MainActivity main = mainAs(null, "123456");
		main.startActivity(new Intent(main, ExpenseHistoryActivity.class));
		final Activity orders = follow(main);
		// today has none; another day is picked on the date picker
		assertTrue(waitFor(() -> texts(orders).contains("共(0)条"), 50));
		Calendar day = Calendar.getInstance();
		day.set(2026, Calendar.DECEMBER, 15);
		orders.findViewById(R.id.tvHeaderRight).performClick();
		shadow(orders).receiveResult(shadow(orders).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("date", day.getTime()));
		assertTrue(waitFor(() -> texts(orders).contains("手机充值"), 50));
		clickRow(orders, "手机充值");
		Intent detail = next(orders);
		assertEquals(HandyOrderActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("D2026121501", detail.getStringExtra("orderId"));
	}
}
