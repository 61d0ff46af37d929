package com.teltalio.customer.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.teltalio.customer.R;
import com.teltalio.customer.controller.OrderDetailController;
import com.teltalio.customer.enty.order.BaseOrder;
import com.teltalio.customer.tools.ToolsRun;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** An order's detail as the order lists open it, and its e-receipt photo chosen and uploaded. */
public class OrderTest extends ToolsRun {
	@Test
	public void cardOrderDetailTakesAReceiptPhoto() throws Exception {
		Activity home = loggedInHome();
		// a flight order opens the flight order's detail
		JSONObject flight = new JSONObject().put("orderId", "F9001").put("orderNum", "F9001").put("code", "14")
				.put("customerID", "C10001").put("orderName", "机票预订").put("money", "820.00").put("status", "4")
				.put("ticketStatus", "2").put("flightNo", "CA1501").put("departDate", "2026-12-20");
		server.store.list("orders").put(flight);
		OrderDetailController.lanuchOrderDetail(home, BaseOrder.onParseOrder(flight));
		Activity flightDetail = follow(home);
		assertTrue(flightDetail instanceof FlightOrderActivity);
		shows(flightDetail, "航班编号: CA1501");

		JSONObject order = new JSONObject().put("orderId", "T9101").put("code", "5").put("customerID", "C10001")
				.put("orderName", "刷卡收款").put("orderTime", "2018-06-01 10:00:00").put("money", "300.00")
				.put("fee", "1.80").put("status", "4").put("cardNumber", "622202******0001");
		server.store.list("orders").put(order);
		OrderDetailController.lanuchOrderDetail(home, BaseOrder.onParseOrder(order));
		Activity detail = follow(home);
		assertTrue(detail instanceof RechargeOrderActivity);
		shows(detail, "交易号码: T9101");
		shows(detail, "交易状态: 交易成功");
		shows(detail, "622202******0001");

		click(detail, "电子小票");
		Activity ticket = follow(detail);
		assertTrue(ticket instanceof SmallticketActivity);
		ticket.findViewById(R.id.toload).performClick();
		Intent toPicker = startedForResult(ticket, SmallticketActivity.TO_SELECT_PHOTO);
		assertEquals(SelectPicActivity.class.getName(), toPicker.getComponent().getClassName());
		File photo = new File(ticket.getCacheDir(), "receipt.png");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		org.robolectric.Shadows.shadowOf(ticket).receiveResult(toPicker, Activity.RESULT_OK,
				new Intent().putExtra("photo_path", photo.getPath()));

		Intent toPreview = startedForResult(ticket, 1);
		Activity preview = open(toPreview);
		click(preview, "上传");
		assertTrue(waitFor(() -> preview.isFinishing(), 50));
		back(ticket, preview);
		assertTrue(order.optString("signUrl").startsWith(server.base() + "/images/"));
		assertEquals("电子小票上传成功", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				android.R.id.message));
	}
}
