/*
 * Replaces the fake server's promotion member and profit lists with records dated in the previous
 * month. The tests then check that the current month shows nothing, that the previous button shows
 * the totals, and that tapping a day opens its detail. lastMonth and lastMonthDays work from the
 * current clock, so the row to tap comes from the month's length. Rows run one per day, latest
 * first.
 */
package com.teltalio.customer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.teltalio.customer.AppRun;
import com.teltalio.customer.R;
import com.teltalio.customer.account.promotion.PromotionMemberDetailActivity;
import com.teltalio.customer.account.promotion.PromotionProfitDetailActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** 推广人数 and 推广分润: a month's days, the month before, and one day's detail. */
public class PromotionTest extends AppRun {
	/** day (1..) of the month before this one, as the server keeps times */
	private static String lastMonth(int day, String clock) {
		Calendar c = Calendar.getInstance();
		// Day 1 is set first so the month step starts from a day every month has.
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, -1);
		// day must not exceed the previous month's length; Calendar is lenient by default, so a
		// larger day would roll into the following month.
		c.set(Calendar.DAY_OF_MONTH, day);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " " + clock;
	}

	/** the promotion records of PM10001 replaced by these */
	private JSONArray only(String list, JSONObject... entries) {
		JSONArray all = server.store.list(list);
		// Removing index 0 until the length is zero clears the list whatever it held.
		while (all.length() > 0) {
			all.remove(0);
		}
		for (JSONObject e : entries) {
			all.put(e);
		}
		return all;
	}

	private static int lastMonthDays() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, -1);
		// getActualMaximum gives 28 to 31 depending on the month and leap year.
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	@Test
	public void membersOfLastMonthAndOfTheirDay() throws Exception {
		only("promotionMembers",
				new JSONObject().put("PromotionID", "PM10001").put("EntryTime", lastMonth(1, "09:30:00"))
						.put("MobilePhone", "13911112222").put("Name", "李雷"),
				new JSONObject().put("PromotionID", "PM10001").put("EntryTime", lastMonth(1, "17:05:00"))
						.put("MobilePhone", "13933334444").put("Name", "韩梅梅"));
		Activity month = tap(accountTab(), "推广人数");
		// Every seeded record is dated last month, so this month reads zero until previous is
		// clicked.
		shows(month, "0人");
		month.findViewById(R.id.previous).performClick();
		shows(month, "2人");
		ListView days = (ListView) month.findViewById(R.id.promotion_profit_list);
		assertTrue(waitFor(() -> days.getCount() == lastMonthDays(), 100));
		// With days latest first, day 1 is at lastMonthDays() - 1; in a 30-day month that is row
		// 29.
		tapRow(days, lastMonthDays() - 1);
		Activity day = follow(month);
		assertTrue(day instanceof PromotionMemberDetailActivity);
		assertEquals("总计: 2人", text(day, R.id.total_money));
		// The member detail masks the middle four digits of the phone.
		shows(day, "139****4444");
		shows(day, "17:05:00");
	}

	@Test
	public void profitOfLastMonthAndOfItsDay() throws Exception {
		only("promotionProfits", new JSONObject().put("PromotionID", "PM10001").put("FlowID", "F1")
				.put("FlowName", "推广分润").put("Profit", "1.50").put("MoneyType", "1").put("FlowType", "1")
				.put("Type", "1").put("EntryTime", lastMonth(2, "12:00:00")).put("MobilePhone", "13911112222")
				.put("OrderID", "M1").put("OrderMoney", "150.00"));
		Activity month = tap(accountTab(), "推广分润");
		shows(month, "￥0");
		month.findViewById(R.id.previous).performClick();
		shows(month, "￥1.5");
		// Day 2 sits one row above day 1, at lastMonthDays() - 2, which is row 28 in a 30-day
		// month.
		tapRow((ListView) month.findViewById(R.id.promotion_profit_list), lastMonthDays() - 2);
		Activity day = follow(month);
		assertTrue(day instanceof PromotionProfitDetailActivity);
		// The profit detail keeps only the phone's last four digits.
		shows(day, "*******2222消费 ￥150.00");
		shows(day, "￥1.50");
	}
}
