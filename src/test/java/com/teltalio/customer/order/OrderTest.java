/*
 * Seeds the test server's order list with two orders dated today, opens the account tab's order
 * list, and checks that each order opens the detail screen of its type. The flight order opens
 * FlightOrderActivity and the balance query opens RechargeOrderActivity. The test then takes the
 * card order's e-receipt path: pick a gallery photo, preview it, upload it. Finally it checks that
 * the order record now holds a signUrl under the server's image path.
 */
package com.teltalio.customer.order;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.teltalio.customer.R;
import com.teltalio.customer.tools.ToolsRun;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;

/** An order's detail as the order list (消费记录) opens it, and its e-receipt photo chosen and uploaded. */
public class OrderTest extends ToolsRun {
	@Test
	public void cardOrderDetailTakesAReceiptPhoto() throws Exception {
		// today's orders, which the list shows first: a flight order and a card's balance query
		String today = new SimpleDateFormat("yyyy-MM-dd 10:00:00").format(new Date());
		JSONObject flight = new JSONObject().put("orderId", "F9001").put("orderNum", "F9001").put("code", "14")
				.put("customerID", "C10001").put("orderName", "机票预订").put("orderTime", today).put("money", "820.00")
				.put("status", "4").put("ticketStatus", "2").put("flightNo", "CA1501").put("departDate", "2026-12-20");
		JSONObject order = new JSONObject().put("orderId", "T9101").put("code", "8").put("customerID", "C10001")
				.put("orderName", "余额查询").put("orderTime", today).put("money", "0.00").put("fee", "0.00")
				.put("status", "4").put("cardNumber", "622202******0001");
		server.store.list("orders").put(flight).put(order);
		Activity list = tap(accountTab(), "消费记录");
		shows(list, "共(2)条");
		// The list activity stays open under each detail, so the same list is used again for the
		// second row.
		clickRow(list, "机票预订");
		Activity flightDetail = follow(list);
		assertTrue(flightDetail instanceof FlightOrderActivity);
		shows(flightDetail, "航班编号: CA1501");

		clickRow(list, "余额查询");
		Activity detail = follow(list);
		assertTrue(detail instanceof RechargeOrderActivity);
		shows(detail, "交易号码: T9101");
		shows(detail, "交易状态: 交易成功");
		shows(detail, "622202******0001");

		click(detail, "电子小票");
		Activity ticket = follow(detail);
		assertTrue(ticket instanceof SmallticketActivity);
		ticket.findViewById(R.id.toload).performClick();
		// The upload button starts the picker with request code TO_SELECT_PHOTO, and back()
		// returns the picked photo to the receipt screen.
		Activity picker = open(startedForResult(ticket, SmallticketActivity.TO_SELECT_PHOTO));
		assertTrue(picker instanceof SelectPicActivity);
		click(picker, "从相册选择");
		pickPicture(picker, Intent.ACTION_PICK);
		back(ticket, picker);

		// Once the photo comes back, the receipt screen starts the preview with request code 1.
		Intent toPreview = startedForResult(ticket, 1);
		Activity preview = open(toPreview);
		click(preview, "上传");
		assertTrue(waitFor(() -> preview.isFinishing(), 50));
		back(ticket, preview);
		// The check reads the seeded object itself, so it relies on the server writing signUrl
		// into that stored object.
		assertTrue(order.optString("signUrl").startsWith(server.base() + "/images/"));
		dialogWith("电子小票上传成功");
	}
}
