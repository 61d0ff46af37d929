package com.teltalio.customer.tools.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.teltalio.application.P2PApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.main.MainActivity;
import com.teltalio.customer.tools.ToolsRun;
import com.teltalio.customer.tools.fastrecharge.FastpaymentActivity;
import com.teltalio.customer.tools.fastrecharge.TopUpSucceedActivity;
import com.teltalio.enity.OrderEnity;
import com.teltalio.p2p.yjfastpayment.YJMainActivity;
import com.teltalio.p2p.yjfastpayment.YJPayOrder;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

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
		press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		toast("订单支付完成");
		assertTrue(qr.isFinishing());
		assertEquals("4", order.optString("status"));
		assertEquals("5088.00", balance());
	}

	@Test
	public void quickTopUpGoesToThePaymentChannelAndShowsItsResult() throws Exception {
		MainActivity main = mainAs(null, "123456");
		final Activity fast = product(main.getLocalActivityManager().getCurrentActivity(), "17");
		assertTrue(fast instanceof FastpaymentActivity);
		press(fast.getWindow().getDecorView(), "500", "确定");
		Intent channel = startedForResult(fast, 0);
		assertEquals(YJMainActivity.class.getName(), channel.getComponent().getClassName());
		assertEquals("500.00", channel.getStringExtra("amount"));
		JSONObject order = server.store.find("orders", "orderId", channel.getStringExtra("orderID"));
		assertEquals("1", order.optString("status"));

		// the channel's pay screen: the merchant's P2P member pays the order by SMS code and pay password
		click(main, "理财P2P");
		open(next(main));
		assertTrue(waitFor(() -> P2PApplication.isLogin(), 50));
		Activity pay = open(new Intent(fast, YJPayOrder.class).putExtra("order",
				OrderEnity.onParseResponse(new JSONObject().put("OrderID", order.getString("orderId")))));
		pay.findViewById(com.teltalio.p2p.R.id.reget).performClick();
		String key = "order:" + order.getString("orderId");
		assertTrue(waitFor(() -> server.store.object("p2pCodes").has(key), 50));
		type(pay, com.teltalio.p2p.R.id.verifyCode, server.store.object("p2pCodes").getString(key));
		type(pay, com.teltalio.p2p.R.id.yj_payorderPasswordText, "123456");
		pay.findViewById(com.teltalio.p2p.R.id.payOrder).performClick();
		shows(pay, "订单成功");
		assertEquals("4", order.optString("status"));
		assertEquals("5500.00", balance());

		shadowOf(fast).receiveResult(channel, Activity.RESULT_CANCELED, null);
		toast("充值失败!\n错误码:9000\n错误原因:用户取消充值");
		shadowOf(fast).receiveResult(channel, Activity.RESULT_OK, new Intent().putExtra("errCode", "0"));
		assertEquals(TopUpSucceedActivity.class.getName(), next(fast).getComponent().getClassName());
	}
}
