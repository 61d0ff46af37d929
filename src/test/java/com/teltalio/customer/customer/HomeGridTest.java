package com.teltalio.customer.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.teltalio.customer.customer.fragment.PayActivity;
import com.teltalio.customer.customer.fragment.ProductsActivity;
import com.teltalio.customer.enty.Product;
import com.teltalio.customer.main.CoreRun;
import com.teltalio.customer.main.MainActivity;
import com.teltalio.customer.tools.AccountRechargeActivity;
import com.teltalio.customer.tools.charge.ChargeInputActivity;
import com.teltalio.customer.weixinpayment.MipcaActivityCapture;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The home tiles: each lists its products, routes the chosen one to its screen, or refuses. */
public class HomeGridTest extends CoreRun {
	@Test
	public void cardTileListsProductsThenTakesTheAmount() throws Exception {
		Activity home = home(mainAs(null, "123456"));
		click(home, "刷卡收款");
		final Activity products = follow(home);
		assertTrue(products instanceof ProductsActivity);
		assertTrue(waitFor(() -> texts(products).containsAll(Arrays.asList("刷卡收款(T+0)", "商户收单", "大额收款")), 50));
		clickRow(products, "大额收款");
		Activity pay = follow(products);
		assertTrue(pay instanceof PayActivity);
		assertEquals("80", ((Product) pay.getIntent().getSerializableExtra("product")).getCode());

		toast(pay, "收款", "付款金额必须大于0!");
		type(pay, "999999");
		toast(pay, "9", "输入金额过大");
		click(pay, "清除");
		type(pay, "128.507");
		assertTrue(texts(pay).contains("128.50"));
		click(pay, "收款");
		Intent recharge = next(pay);
		assertEquals(AccountRechargeActivity.class.getName(), recharge.getComponent().getClassName());
		assertEquals(Arrays.asList("128.50"), recharge.getSerializableExtra("params"));
		assertTrue(pay.isFinishing());
	}

	@Test
	public void oneProductOpensAtOnceOrAfterItsNotice() throws Exception {
		Activity home = home(mainAs(null, "123456"));
		click(home, "手机充值");
		Activity products = follow(home);
		assertEquals(ChargeInputActivity.class.getName(), next(products).getComponent().getClassName());
		assertTrue(products.isFinishing());

		server.store.find("products", "pid", "P004").put("ApplyID", "手机充值暂停维护，是否继续？");
		click(home, "手机充值");
		products = follow(home);
		dialogWith("手机充值暂停维护，是否继续？");
		clickInDialog("确定");
		assertEquals(ChargeInputActivity.class.getName(), next(products).getComponent().getClassName());
	}

	@Test
	public void scanTileTakesTheAmountOnItsKeypad() throws Exception {
		Activity home = home(mainAs(null, "123456"));
		click(home, "扫码收款");
		final Activity products = follow(home);
		assertTrue(waitFor(() -> texts(products).contains("微信扫码收款"), 50));
		clickRow(products, "微信扫码收款");
		final Activity input = follow(products);
		waitFor(() -> texts(input).contains("确定"), 50);
		toast(input, "确定", "金额必须大于0!");
		type(input, "50");
		click(input, "确定");
		Intent scan = next(input);
		assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
		assertEquals("P022", scan.getStringExtra("pid"));
		assertEquals("50", scan.getStringExtra("money"));
	}

	@Test
	public void tilesRefuseWhatTheMerchantCannotUse() throws Exception {
		// a merchant without a card terminal, and without the no-card product; no payment-code site
		server.store.object("config").put("OPCURL", "");
		Activity home = home(mainAs("测试水果店", "888888"));
		toast(home, "刷卡收款", "该功能不支持该用户的设备");
		click(home, "付款码");
		dialogWith("缺少付款码地址(OCPURL)相关配置,请联系客服处理!");
		clickInDialog("确定");
		click(home, "无卡支付");
		Activity products = follow(home);
		assertTrue(waitFor(() -> "当前没有可用产品!".equals(ShadowToast.getTextOfLatestToast()), 50));
		assertTrue(products.isFinishing());

		// credit card repayment needs its process from the server
		server.store.object("processes").remove("7");
		home = home(mainAs(null, "123456"));
		click(home, "信用卡还款");
		follow(home);
		assertTrue(waitFor(() -> "没有可执行的流程".equals(ShadowToast.getTextOfLatestToast()), 50));

		// a merchant that the server no longer knows: the list shows the server's code and reason
		server.store.merchant("C10001").put("customerID", "C10009");
		click(home, "扫码收款");
		follow(home);
		assertTrue(waitFor(() -> "99:商户不存在".equals(ShadowToast.getTextOfLatestToast()), 50));
	}

	@Test
	public void loggedOutTilesKeepTheirProductsThroughLogin() throws Exception {
		Activity home = home((MainActivity) follow(launch()));
		toast(home, "实名认证", "请登录");
		click(home, "付款码");
		final Activity qr = open(loginOn(follow(home), "13800138000", null, "123456"));
		assertTrue(waitFor(() -> texts(qr).containsAll(Arrays.asList("付款码收款(微信)", "付款码收款(支付宝)")), 50));
	}

	private static void type(Activity screen, String keys) {
		for (char key : keys.toCharArray()) {
			click(screen, String.valueOf(key));
		}
	}

	private static Activity home(MainActivity main) {
		return main.getLocalActivityManager().getCurrentActivity();
	}

	private static void toast(Activity screen, String button, final String expected) throws Exception {
		ShadowToast.reset();
		click(screen, button);
		assertTrue(expected, waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 50));
	}
}
