package com.teltalio.fastpayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.teltalio.customer.DevicesRun;
import com.teltalio.customer.main.MainActivity;
import com.teltalio.customer.tools.fastrecharge.FastpaymentActivity;

import java.math.BigDecimal;
import java.net.URL;

import org.junit.Test;
/**
 * Fast payment by the WangYin+ web page: the order's tag picks the channel, the page is posted
 * the order, and its redirect to the result address (or the user giving up) ends the payment.
 */
public class WangYinPlusTest extends DevicesRun {
	@Test
	public void webPageEndsThePaymentByItsRedirectOrTheUserCancels() throws Exception {
		server.store.object("fastPayment").put("Tag", "").put("PostUrl", "/wangyin/pay").put("PostData", "orderno=1&sign=a+b");
		MainActivity main = mainAs(null, "123456");
		Activity home = current(main);
		click(home, "无卡支付");
		Activity fast = follow(follow(home));
		assertTrue(fast instanceof FastpaymentActivity);
		press(fast.getWindow().getDecorView(), "30", "确定");
		toast("快捷支付订单有误,未返回tag");

		server.store.object("fastPayment").put("Tag", "WangyinWepayClient");
		Activity page = payPage(fast);
		pressBack(page);
		dialogWith("确定要取消充值吗？");
		clickInDialog("确定");
		answer(fast, page, Activity.RESULT_CANCELED);
		toast("充值失败!\n错误原因:用户手动取消充值");

		page = payPage(fast);
		WebView web = find(page.getWindow().getDecorView(), WebView.class);
		// the bank's own next page loads in the view
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://pay.wangyin.com/next"));
		// the bank's page sends the browser to the result address: "C" before the query is success
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/wangyin/notify/C?orderno=1");
		answer(fast, page, Activity.RESULT_OK);
		assertEquals("com.teltalio.customer.tools.fastrecharge.TopUpSucceedActivity",
				next(fast).getComponent().getClassName());

		// the bank tells the server at the order's notify address: the merchant is paid, and the
		// collection history shows it done
		URL notify = new URL(started.getStringExtra("notifyurlforpay") + "?orderno=" + started.getStringExtra("orderno"));
		assertEquals("success", new String(notify.openStream().readAllBytes(), "UTF-8"));
		String paid = server.store.find("orders", "orderId", started.getStringExtra("orderno")).getString("money");
		assertEquals(new BigDecimal("5000.00").add(new BigDecimal(paid)).toPlainString(),
				server.store.merchant("C10001").getString("balance"));
		click(main, "账户");
		Activity tab = current(main);
		click(tab, "收款记录");
		Activity history = follow(tab);
		shows(history, "交易完成");
		assertEquals(paid, text(rowWith(history, "交易完成"), com.teltalio.customer.R.id.jine));
	}

	@Test
	public void resultAddressWithoutQueryIsSuccess() throws Exception {
		server.store.object("fastPayment").put("Tag", "WangyinWepayClient").put("PostUrl", "/wangyin/pay").put("PostData", "orderno=1");
		Activity home = current(mainAs(null, "123456"));
		click(home, "无卡支付");
		Activity fast = follow(follow(home));
		Activity page = payPage(fast);
		WebView web = find(page.getWindow().getDecorView(), WebView.class);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/wangyin/notify/C");
		answer(fast, page, Activity.RESULT_OK);
	}

	private Intent started;

	/** Types the amount and opens the web page that the order leads to. */
	private Activity payPage(Activity fast) throws Exception {
		press(fast.getWindow().getDecorView(), "30", "确定");
		started = next(fast);
		assertEquals(WangYinPlusActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(server.base() + "/wangyin/pay", started.getStringExtra("postUrl"));
		return open(started);
	}

	/** The page's result reaches the fast-payment screen once the page has closed. */
	private void answer(Activity fast, Activity page, int expected) throws Exception {
		assertTrue(waitFor(() -> page.isFinishing(), 50));
		assertEquals(expected, shadowOf(page).getResultCode());
		back(fast, page);
	}
}
