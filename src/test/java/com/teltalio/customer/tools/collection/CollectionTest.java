package com.teltalio.customer.tools.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.teltalio.customer.R;
import com.teltalio.customer.tools.ToolsRun;
import com.teltalio.customer.tools.fastrecharge.FastpaymentActivity;
import com.teltalio.customer.tools.fastrecharge.TopUpSucceedActivity;
import com.teltalio.p2p.yjfastpayment.YJMainActivity;

import org.json.JSONObject;
import org.junit.Test;

/** Face-to-face collection by QR code, and the quick top-up through the payment channel. */
public class CollectionTest extends ToolsRun {
	@Test
	public void faceToFaceOrderIsRefreshedAndCompleted() throws Exception {
		Activity home = loggedInHome();
		click(home, "扫一扫");
		Activity input = follow(home);
		assertTrue(input instanceof CollectionActivity);
		press(input.getWindow().getDecorView(), "确定");
		toast("金额必须大于0!");
		press(input.getWindow().getDecorView(), "88", "确定");
		final Activity qr = follow(input);
		assertTrue(qr instanceof CollectionQRCodeActivity);
		assertEquals("￥ 88.00", ((TextView) qr.findViewById(R.id.tv_DueMoney)).getText().toString());
		assertEquals("￥ 0.00", ((TextView) qr.findViewById(R.id.tv_PaidMoney)).getText().toString());

		// the customer pays by scanning the code
		JSONObject order = server.store.find("orders", "dueMoney", "88.00");
		order.put("paidMoney", "88.00");
		qr.findViewById(R.id.tvHeaderRight).performClick();
		assertTrue(waitFor(() -> ((TextView) qr.findViewById(R.id.tv_PaidMoney)).getText().toString().equals("￥ 88.00"), 50));

		click(qr, "完成收款");
		confirm();
		toast("订单支付完成");
		assertTrue(qr.isFinishing());
		assertEquals("4", order.optString("status"));
		assertEquals("5088.00", balance());
	}

	@Test
	public void quickTopUpGoesToThePaymentChannelAndShowsItsResult() throws Exception {
		final Activity fast = product(loggedInHome(), "17");
		assertTrue(fast instanceof FastpaymentActivity);
		press(fast.getWindow().getDecorView(), "500", "确定");
		Intent channel = startedForResult(fast, 0);
		assertEquals(YJMainActivity.class.getName(), channel.getComponent().getClassName());
		assertEquals("500.00", channel.getStringExtra("amount"));
		JSONObject order = server.store.find("orders", "orderId", channel.getStringExtra("orderID"));
		assertEquals("1", order.optString("status"));

		shadowOf(fast).receiveResult(channel, Activity.RESULT_CANCELED, null);
		toast("充值失败!\n错误码:9000\n错误原因:用户取消充值");
		shadowOf(fast).receiveResult(channel, Activity.RESULT_OK, new Intent().putExtra("errCode", "0"));
		assertEquals(TopUpSucceedActivity.class.getName(), next(fast).getComponent().getClassName());
	}
}
