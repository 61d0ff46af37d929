/*
 * Books a train ticket for a passenger kept in the app's shared preferences and checks the
 * passenger form's validation and deletion. It also reads sleeper berth prices and refunds a paid
 * order placed in the store by hand. The two orderForm helpers share the path from search through
 * the train list and train detail to the order form, so each test starts at that form with the
 * seat it asks for.
 */
package com.teltalio.customer.tools.trainticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.teltalio.customer.R;
import com.teltalio.customer.customer.SignActivity;
import com.teltalio.customer.order.TrainOrderActivity;
import com.teltalio.customer.tools.ToolsRun;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Train search, seat, stored passengers, order and payment; the ticket orders and a refund. */
public class TrainTicketTest extends ToolsRun {
	@Test
	public void trainTicketIsFoundBookedForAStoredPassengerAndPaid() throws Exception {
		Activity home = loggedInHome();
		// commit writes the passenger list synchronously under the key train, so it is there
		// before the choice screen reads it.
		home.getSharedPreferences("C10001_passengers", Context.MODE_PRIVATE).edit().putString("train",
				"[{\"name\":\"李四\",\"ids\":\"110101198001011236\",\"type\":\"1\",\"idsType\":\"1\"}]").commit();
		Activity search = product(home, "15");
		assertTrue(search instanceof TrainTicketActivity);
		click(search, "查询");
		// A query with no station typed is refused.
		toast("请输入出发车站");
		Activity make = orderForm(search);
		// The second-class seat costs 553.0, which is the whole payment below.
		shows(make, "¥ 553.0");
		click(make, "添加乘客");
		Activity choice = open(startedForResult(make, 1));
		// A passenger row reads the name, a line break, then the id number.
		click(choice, "李四\n110101198001011236");
		click(choice, "确定");
		back(make, choice);
		shows(make, "李四 成人");
		type(make, R.id.name, "李四");
		click(make, "提交订单");
		// A contact with a name but no mobile is refused on the mobile field.
		assertEquals("输入联系人手机号！", ((EditText) make.findViewById(R.id.mobile)).getError().toString());
		type(make, R.id.mobile, "13900000000");
		click(make, "提交订单");
		Activity confirm = follow(make);
		assertTrue(confirm instanceof TrainTicketOrderActivity);
		JSONObject order = server.store.find("orders", "code", "15");
		shows(confirm, order.optString("orderId"));
		// Once the order exists, the G101 seat at index 2 shows 99 remaining.
		assertEquals("99", server.store.find("trains", "Code", "G101").getJSONArray("Seats").getJSONObject(2).optString("More"));

		click(confirm, "支付");
		payPassword(PAY_PWD);
		assertTrue(follow(confirm) instanceof SignActivity);
		assertEquals("2", order.optString("ticketStatus"));
		// 4447.00 is 5000.00 less 553.00, and ticketStatus 2 matches the paid order that the
		// refund test seeds.
		assertEquals("4447.00", balance());
	}

	@Test
	public void passengerIsCheckedStoredAndRemoved() throws Exception {
		Activity home = loggedInHome();
		Activity make = orderForm(product(home, "15"));
		click(make, "添加乘客");
		Activity choice = open(startedForResult(make, 1));
		click(choice, "新增乘客");
		Intent toAdd = startedForResult(choice, 0);
		Activity add = open(toAdd);
		// Validation runs in order: empty name, then empty id, then a 16-character id, each save
		// reporting one error on its field.
		EditText name = (EditText) add.findViewById(R.id.name), ids = (EditText) add.findViewById(R.id.ids);
		click(add, "保存");
		assertEquals("请输入真实姓名~~", name.getError().toString());
		name.setText("王五");
		click(add, "保存");
		assertEquals("请输入证件号码~~", ids.getError().toString());
		ids.setText("1101011990010112");
		click(add, "保存");
		assertEquals("证件号码有误！", ids.getError().toString());
		// An 18-character id ending in X is accepted and closes the add screen.
		ids.setText("11010119900101123X");
		click(add, "保存");
		assertTrue(add.isFinishing());
		SharedPreferences stored = home.getSharedPreferences("C10001_passengers", Context.MODE_PRIVATE);
		// The saved passenger is the first entry of the JSON array under train.
		assertEquals("王五", new JSONArray(stored.getString("train", "")).getJSONObject(0).optString("name"));

		back(choice, add);
		// The delete button is found in the same row as the passenger's text.
		near(choice, "王五\n11010119900101123X", R.id.del).performClick();
		press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		// After the confirmed deletion, the stored list is an empty JSON array.
		assertEquals("[]", stored.getString("train", ""));
	}

	@Test
	public void sleeperOrderFormShowsEachBerthPrice() throws Exception {
		// From 北京 to 济南 a single train, K1234, is listed, and its 硬卧 seat leads to the form.
		Activity make = orderForm(product(loggedInHome(), "15"), "北京", "济南", 1, "K1234(5时20分)", "硬卧", "济南");
		// A sleeper shows one price per berth instead of a single fare.
		shows(make, "¥ 上铺:120.0,中铺:126.0,下铺:132.0");
	}

	/** The order form of G101's second class seat from 北京南 to 上海虹桥, as the search, its list and the train lead to it. */
	private Activity orderForm(Activity search) throws Exception {
		// Two trains run between these stations, and G101's second-class seat is picked once the
		// stop 济南西 shows.
		return orderForm(search, "北京南", "上海虹桥", 2, "G101(5时38分)", "二等座", "济南西");
	}

	/** The order form of a seat on a train that the search between two stations lists, once the train shows the seat and a stop. */
	private Activity orderForm(Activity search, String fromStation, String toStation, int trains, String trainRow, String seat, String stop) throws Exception {
		final AutoCompleteTextView from = (AutoCompleteTextView) search.findViewById(R.id.fromStation);
		// Station suggestions load asynchronously, so the adapter is waited for before typing.
		assertTrue(waitFor(() -> from.getAdapter() != null, 50));
		from.setText(fromStation);
		type(search, R.id.toStation, toStation);
		click(search, "查询");
		final Activity list = follow(search);
		// The list must hold exactly the expected number of trains before a row is clicked.
		assertTrue(waitFor(() -> ((ListView) list.findViewById(R.id.list)).getAdapter().getCount() == trains, 50));
		clickRow(list, trainRow);
		Activity train = follow(list);
		shows(train, seat);
		shows(train, stop);
		// The reverse button in the seat's own row opens the order form.
		near(train, seat, R.id.reverse).performClick();
		return follow(train);
	}

	@Test
	public void paidTicketIsListedAndRefunded() throws Exception {
		Activity home = loggedInHome();
		JSONArray passenger = new JSONArray("[{\"name\":\"李四\",\"ids\":\"110101198001011236\"}]");
		// The order is built already paid, with status 4 and ticketStatus 2, so the list shows it
		// without a booking.
		JSONObject paid = new JSONObject().put("orderId", "T9001").put("code", "15").put("customerID", "C10001")
				.put("orderName", "G101次火车票").put("orderTime", "2018-06-01 10:00:00").put("money", "553.00")
				.put("fee", "0.00").put("status", "4").put("ticketStatus", "2").put("trainCode", "G101")
				.put("date", "2018-06-08").put("dptStation", "北京南").put("arrStation", "上海虹桥").put("passengers", passenger);
		// Adding to the store's orders list directly is enough for the order list to show it.
		server.store.list("orders").put(paid);
		Activity search = product(home, "15");
		// The header's right button opens the ticket order list.
		search.findViewById(R.id.tvHeaderRight).performClick();
		final Activity orders = follow(search);
		assertTrue(orders instanceof TicketOrderListActivity);
		shows(orders, "G101次火车票");
		clickRow(orders, "G101次火车票");
		Activity detail = follow(orders);
		assertTrue(detail instanceof TrainOrderActivity);
		shows(detail, "出票状态: 出票成功");
		shows(detail, "乘客姓名: 李四");
		click(detail, "申請退票");
		press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		// A refund needs both the dialog's confirmation and the pay password.
		payPassword(PAY_PWD);
		toast("申请提交成功,敬请等待处理!");
		shows(detail, "出票状态: 已退票");
		// The refund adds 553.00 back, so 5000.00 plus 553.00 gives 5553.00.
		assertEquals("5553.00", balance());
	}
}
