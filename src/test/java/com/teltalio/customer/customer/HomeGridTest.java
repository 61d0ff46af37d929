package com.teltalio.customer.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.teltalio.customer.AppRun;
import com.teltalio.customer.tools.charge.ChargeInputActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The home tiles: a product opened after its notice, tiles that refuse, tiles kept through login. */
public class HomeGridTest extends AppRun {
	@Test
	public void oneProductOpensAfterItsNotice() throws Exception {
		Activity home = current(mainAs(null, "123456"));
		server.store.find("products", "pid", "P004").put("ApplyID", "手机充值暂停维护，是否继续？");
		Activity products = tap(home, "手机充值");
		dialogWith("手机充值暂停维护，是否继续？");
		clickInDialog("确定");
		assertEquals(ChargeInputActivity.class.getName(), next(products).getComponent().getClassName());
	}

	@Test
	public void tilesRefuseWhatTheMerchantCannotUse() throws Exception {
		// a merchant without a card terminal, and without the no-card product; no payment-code site
		server.store.object("config").put("OPCURL", "");
		Activity home = current(mainAs("测试水果店", "888888"));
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
		home = current(mainAs(null, "123456"));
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
		Activity home = current(follow(launch()));
		toast(home, "实名认证", "请登录");
		click(home, "付款码");
		final Activity qr = open(loginOn(follow(home), "13800138000", null, "123456"));
		assertTrue(waitFor(() -> texts(qr).containsAll(Arrays.asList("付款码收款(微信)", "付款码收款(支付宝)")), 50));
	}
}
