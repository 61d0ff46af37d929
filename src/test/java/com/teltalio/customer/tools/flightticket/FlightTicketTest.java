/*
 * Books and pays one flight end to end: a search with date and cities, a cabin from the result
 * list, and a passenger added through the choice and add screens. It then fills in contact
 * details, places the order, pays with the password and signs on the signature pad. Store checks
 * tie the screens to the order, the balance and the cabin's remaining seats.
 */
package com.teltalio.customer.tools.flightticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.teltalio.customer.R;
import com.teltalio.customer.customer.SignActivity;
import com.teltalio.customer.tools.ToolsRun;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;

/** Flight search, cabin, passengers and contact, order, payment and the signature screen. */
public class FlightTicketTest extends ToolsRun {
	@Test
	public void flightIsFoundBookedAndPaid() throws Exception {
		final Activity search = product(loggedInHome(), "14");
		assertTrue(search instanceof FlightTicketActivity);
		final AutoCompleteTextView from = (AutoCompleteTextView) search.findViewById(R.id.fromCity);
		// The city adapter is attached only after loading, so the test waits before typing a city.
		assertTrue(waitFor(() -> from.getAdapter() != null, 50));
		// the date: tomorrow, picked on the calendar
		click(search, R.id.date);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 1);
		pickDay(search, day.getTime());
		// Only the first ten characters of the date field are compared, against tomorrow in
		// yyyy-MM-dd.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), text(search, R.id.date).substring(0, 10));
		click(search, "查询");
		toast("请输入出发城市！");
		from.setText("北京");
		// An unknown arrival city is refused with the same message as an empty one.
		type(search, R.id.toCity, "火星");
		click(search, "查询");
		toast("请输入到达城市！");
		type(search, R.id.toCity, "上海");
		click(search, "查询");
		final Activity list = follow(search);
		// Exactly three flights must be listed between 北京 and 上海.
		assertTrue(waitFor(() -> ((ListView) list.findViewById(R.id.list)).getAdapter().getCount() == 3, 50));
		clickRow(list, "￥860 余3张");
		Activity detail = follow(list);
		// The price line adds the fare, 50 and 0 to 910.00, which is also the order total below.
		shows(detail, "(860+50+0)=910.00");
		click(detail, "预订");

		Activity make = follow(detail);
		click(make, "提交订单");
		toast("请选择至少一位乘客");
		click(make, "添加乘客");
		// The choice and add screens are started for results and returned with back, each into the
		// screen that started it.
		Intent toChoice = startedForResult(make, 1);
		Activity choice = open(toChoice);
		click(choice, "新增乘客");
		Intent toAdd = startedForResult(choice, 0);
		Activity add = open(toAdd);
		type(add, R.id.name, "张三");
		type(add, R.id.ids, "110101199001011234");
		click(add, "保存");
		back(choice, add);
		click(choice, "确定");
		back(make, choice);
		shows(make, "订单总价:成人X1=910.00X1=￥910.00");

		click(make, "提交订单");
		// A missing contact name is reported as an error on the name field, not as a toast.
		assertEquals("输入联系人姓名！", ((EditText) make.findViewById(R.id.name)).getError().toString());
		type(make, R.id.name, "张三");
		type(make, R.id.mobile, "13800138000");
		click(make, "提交订单");
		Activity confirm = follow(make);
		assertTrue(confirm instanceof FlightOrderActivity);
		// Before payment, the code 14 order is at status 1.
		JSONObject order = server.store.find("orders", "code", "14");
		shows(confirm, order.optString("orderId"));
		assertEquals("1", order.optString("status"));

		click(confirm, "支付");
		payPassword(PAY_PWD);
		Activity sign = follow(confirm);
		assertTrue(sign instanceof SignActivity);
		assertEquals("4", order.optString("status"));
		// 4090.00 is 5000.00 less 910.00.
		assertEquals("4090.00", balance());
		// The picked cabin, index 1 of flight 1501, listed 3 seats left and now has 2.
		assertEquals("2", server.store.find("flights", "FlightNumber", "1501").getJSONArray("Cabins").getJSONObject(1)
				.optString("LeftSeats"));

		// the signature: refused while the pad is blank, then drawn and handed back as a PNG
		click(sign, "确定");
		toast("请先签名");
		// One touch at (10, 10) on the pad's first child counts as a signature.
		touch(((ViewGroup) sign.findViewById(R.id.sign_pad)).getChildAt(0), 10, 10);
		click(sign, "确定");
		assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
		assertTrue(shadowOf(sign).getResultIntent().getByteArrayExtra("bitmap").length > 0);
		assertTrue(sign.isFinishing());
	}
}
