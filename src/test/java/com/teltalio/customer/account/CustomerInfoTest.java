/*
 * Covers the account tab for merchant C10001, for a second merchant with no certification, and for
 * a logged-out session. Amounts and statuses are read by view ID and compared as rendered strings.
 * Server-side changes go through the fake server's store between clicks, so the same tab is shown
 * reacting to activation once the fee is marked paid.
 */
package com.teltalio.customer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.teltalio.customer.AppRun;
import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.login.LoginActivity;
import com.teltalio.customer.main.MainActivity;

import org.junit.Test;

/** The account tab: the merchant's summary, activation, the call to service, the login gate. */
public class CustomerInfoTest extends AppRun {
	@Test
	public void tabShowsMerchantAmountsAndPromotion() throws Exception {
		Activity tab = accountTab();
		shows(tab, "(2人)");
		assertEquals("未激活(点击激活) 未认证", text(tab, R.id.customer_status));
		assertEquals("(￥1.2)", text(tab, R.id.share_profit));
		assertEquals("5000.00", text(tab, R.id.account_money));
		assertEquals("88.00", text(tab, R.id.account_money2));
		// The eye switch masks the balance in place.
		tab.findViewById(R.id.iv_switch).performClick();
		assertEquals("*** ***", text(tab, R.id.account_money));
		// the certification loaded keeps the merchant's balance
		assertTrue(waitFor(() -> BaseApplication.getLoginUser().getCustomer() != null, 50));
		assertEquals("5000.00", BaseApplication.getLoginUser().getBalance());
	}

	@Test
	public void merchantWithoutCertificationShowsItsNameAndStatus() throws Exception {
		MainActivity main = mainAs("测试水果店", "888888");
		click(main, "账户");
		Activity tab = current(main);
		shows(tab, "测试水果店");
		assertEquals("未激活(点击激活) 未认证", text(tab, R.id.customer_status));
	}

	@Test
	public void activationIsRefusedUntilTheFeeIsPaid() throws Exception {
		Activity tab = accountTab();
		tab.findViewById(R.id.customer_status).performClick();
		toast("未缴纳激活费，商户未激活");
		// setActivated changes only the store, so the second click gets the success reply and the
		// status text updates.
		server.store.setActivated("C10001");
		tab.findViewById(R.id.customer_status).performClick();
		toast("激活成功!");
		assertEquals("审核通过", text(tab, R.id.customer_status));
	}

	@Test
	public void serviceCallDialsTheCompanyPhone() throws Exception {
		Activity tab = accountTab();
		click(tab, "联系客服");
		clickDialog(R.id.btn_ok);
		// The dial intent leaves the app, so it is read from what the tab started outside rather
		// than followed.
		assertEquals("tel:4008000000", startedOutside(tab, Intent.ACTION_DIAL).getDataString());
	}

	@Test
	public void loggedOutEntriesLeadToLogin() throws Exception {
		MainActivity main = (MainActivity) follow(launch());
		click(main, "账户");
		Activity tab = current(main);
		assertEquals("未登录", text(tab, R.id.customer_account));
		// Logged out, 修改密码 opens the login screen instead of the password form.
		assertTrue(tap(tab, "修改密码") instanceof LoginActivity);
	}
}
