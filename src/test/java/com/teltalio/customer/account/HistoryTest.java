/*
 * Walks the account tab's collection, flow and expense histories, plus the older collection
 * history and three single-order screens opened by intent. Days are chosen through pickDay with
 * dates parsed by day(), and list counts are awaited because rows arrive from the fake server
 * after the screen opens. Each history test ends by tapping a row and checking the detail screen
 * or intent it yields and the order number it carries, pinning both the list contents and the
 * row-to-order mapping.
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
import com.teltalio.customer.account.detial.ShowAccountDetialActivity;
import com.teltalio.customer.account.expensehistory.ExpenseDetialActivity;
import com.teltalio.customer.account.paymenthistory.PaymentDetialActivity;
import com.teltalio.customer.account.paymenthistory.PaymentHistoryActivity;
import com.teltalio.customer.account.paymenthistory.Payment_InfoActivity;
import com.teltalio.customer.enty.Order;
import com.teltalio.customer.order.HandyOrderActivity;
import com.teltalio.customer.order.RechargeOrderActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The order and account histories of the account tab, and the order detail screens. */
public class HistoryTest extends AppRun {
	/**
	 * Parses to midnight in the default time zone; a malformed string throws ParseException and
	 * fails the test.
	 */
	private static Date day(String day) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd").parse(day);
	}

	@Test
	public void collectionsOfAPickedDayAndTheirDetail() throws Exception {
		Activity history = tap(accountTab(), "收款记录");
		// Waiting for the empty-state view means the first load for the default day is over before
		// another day is picked.
		assertTrue(waitFor(() -> history.findViewById(R.id.payment_history_no).getVisibility() == View.VISIBLE, 100));
		history.findViewById(R.id.qusetions).performClick();
		pickDay(history, day("2026-12-14"));
		// the day's header row, then its three collections, newest first
		ListView list = (ListView) history.findViewById(R.id.payment_history_list);
		// Four rows are the header plus three collections, so row 2 below is the second
		// collection, D2026121402.
		assertTrue(waitFor(() -> list.getCount() == 4, 100));
		shows(history, "微信扫码收款");
		// a collection without a member shows too
		shows(history, "D2026121403");
		tapRow(list, 2);
		Activity detail = follow(history);
		assertTrue(detail instanceof Payment_InfoActivity);
		shows(detail, "会员交易");
		assertEquals("￥58.00", text(detail, R.id.order_detail_orderMoney));
		assertEquals("D2026121402", text(detail, R.id.order_detail_orderNumber));
		// The pages view shows for this member transaction.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.pages).getVisibility());
	}

	@Test
	public void accountFlowsByDirectionLeadToTheOrder() throws Exception {
		Activity flows = tap(accountTab(), "账户明细");
		ListView list = (ListView) flows.findViewById(R.id.account_detial_all_list);
		// All directions list three flows; the income filter narrows them to two, whose first row
		// leads to the same collection's detail.
		assertTrue(waitFor(() -> list.getCount() == 3, 100));
		shows(flows, "-50.00 元");
		flows.findViewById(R.id.income).performClick();
		assertTrue(waitFor(() -> list.getCount() == 2, 100));
		shows(flows, "+298.20 元");
		tapRow(list, 0);
		Activity detail = follow(flows);
		assertTrue(detail instanceof Payment_InfoActivity);
		shows(detail, "D2026121402");
	}

	@Test
	public void expensesOfAPickedDayOpenTheOrderScreen() throws Exception {
		Activity expenses = tap(accountTab(), "消费记录");
		// The default day has no expenses, so the count starts at zero until a day is picked.
		shows(expenses, "共(0)条");
		expenses.findViewById(R.id.tvHeaderRight).performClick();
		pickDay(expenses, day("2026-12-15"));
		shows(expenses, "共(1)条");
		shows(expenses, "手机充值");
		tapRow((ListView) expenses.findViewById(R.id.payment_history_list), 0);
		Activity order = follow(expenses);
		assertTrue(order instanceof HandyOrderActivity);
		// The order number reaches the order screen as its orderId extra.
		assertEquals("D2026121501", order.getIntent().getStringExtra("orderId"));
		shows(order, "充值号码: 13900139000");
	}

	@Test
	public void oldCollectionHistoryOfAPickedDayOpensTheOrder() throws Exception {
		accountTab();
		Activity history = open(new Intent(RuntimeEnvironment.getApplication(), PaymentHistoryActivity.class));
		shows(history, "共(0)条");
		history.findViewById(R.id.tvHeaderRight).performClick();
		pickDay(history, day("2026-12-14"));
		shows(history, "共(3)条");
		tapRow((ListView) history.findViewById(R.id.payment_history_list), 0);
		// The old history's order screen is not followed; only the intent's target class and extra
		// are checked.
		Intent order = next(history);
		assertEquals(RechargeOrderActivity.class.getName(), order.getComponent().getClassName());
		// Row 0 is the newest of the day's three, the same collection the newer history lists
		// first.
		assertEquals("D2026121403", order.getStringExtra("orderId"));
	}

	@Test
	public void singleOrderScreens() throws Exception {
		accountTab();
		// This screen looks the order up from the detial extra, while the two below are handed a
		// whole Order.
		Activity byId = open(new Intent(RuntimeEnvironment.getApplication(), ShowAccountDetialActivity.class)
				.putExtra("detial", "D2026121401"));
		shows(byId, "交易号码: D2026121401");
		shows(byId, "交易金额: 300.00");

		Order order = new Order();
		order.setpName("手机充值");
		order.setMoney("50.00");
		order.setFlowId("D2026121501");
		order.setTarget("13900139000");
		Activity expense = open(new Intent(RuntimeEnvironment.getApplication(), ExpenseDetialActivity.class)
				.putExtra("order", order));
		shows(expense, "充值号码: 13900139000");
		// Opened without a card number, the expense screen hides the card row; with one set on the
		// Order before the payment screen opens, that row shows.
		assertEquals(View.GONE, expense.findViewById(R.id.order_detail_cardNumber).getVisibility());
		order.setCardNumber("6222020200000000002");
		Activity payment = open(new Intent(RuntimeEnvironment.getApplication(), PaymentDetialActivity.class)
				.putExtra("order", order));
		shows(payment, "交易名称: 手机充值");
		assertEquals(View.VISIBLE, payment.findViewById(R.id.order_detail_cardNumber).getVisibility());
	}
}
