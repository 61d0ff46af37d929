package com.teltalio.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teltalio.application.P2PApplication;
import com.teltalio.p2p.accont.AccountAutomaticPidActivity;
import com.teltalio.p2p.accont.AccountSetAboutActivity;
import com.teltalio.p2p.accont.AccountSetActivity;
import com.teltalio.p2p.accont.AccountSetPasswordChangeActivity;
import com.teltalio.p2p.accont.AccountSetPasswordChangeChangeVCActivity;
import com.teltalio.p2p.accont.AccountSetPasswordChangeFirstActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Auto-bid settings, and the settings screen: about, change the password, reset the pay password by SMS. */
@RunWith(RobolectricTestRunner.class)
public class P2PSettingsTest extends P2PTestBase {

	private MainActivity accountTab() throws Exception {
		MainActivity main = openP2P("P10001");
		assertTrue(waitFor(() -> P2PApplication.isLogin(), 20));
		tab(3);
		return main;
	}

	@Test
	public void autoBidSettings() throws Exception {
		MainActivity main = accountTab();
		click(main, R.id.automatic_bid);
		final AccountAutomaticPidActivity auto = (AccountAutomaticPidActivity) follow(main);
		assertTrue(waitFor(() -> "5000.00".equals(text(auto, R.id.accountAutomaticPidBigMoney)), 20));
		assertEquals("10.0", text(auto, R.id.accountAutomaticPidAnnualInterestRateScopeText));
		assertEquals("等额本息", text(auto, R.id.accountAutomaticPidRepaymentMethodText));
		assertEquals(true, auto.findViewById(R.id.accountAutomaticPidStateSelecterButton).getTag());

		type(auto, R.id.accountAutomaticPidSmallMoney, "6000");
		click(auto, R.id.accountAutomaticPidSaveButton);
		toast("最低投标金额须大于0且不大于最高投标金额");
		type(auto, R.id.accountAutomaticPidSmallMoney, "200");
		click(auto, R.id.accountAutomaticPidRepaymentMethodSelectButton);
		auto.onItemClick(null, null, 2, 2);
		assertEquals("到期还本付息", text(auto, R.id.accountAutomaticPidRepaymentMethodText));
		click(auto, R.id.accountAutomaticPidStateSelecterButton);
		click(auto, R.id.accountAutomaticPidSaveButton);
		toast("自动投标设置已保存");
		JSONObject saved = stored("p2pAutoBids", "mid", "P10001");
		assertEquals("200.00", saved.getString("Minlimit"));
		assertEquals("3", saved.getString("rt"));
		assertEquals("2", saved.getString("Status"));
	}

	@Test
	public void aboutChangePasswordAndResetPayPassword() throws Exception {
		MainActivity main = accountTab();
		click(main, R.id.set_button);
		AccountSetActivity set = (AccountSetActivity) follow(main);
		click(set, R.id.accountSetAbout);
		assertEquals("关于我们", text((AccountSetAboutActivity) follow(set), R.id.nav_title));

		click(set, R.id.accountSetAlterPassword);
		AccountSetPasswordChangeFirstActivity first = (AccountSetPasswordChangeFirstActivity) follow(set);
		assertEquals("张三理财，请选择修改密码的方式", text(first, R.id.change_password_title));
		click(first, R.id.change_password_remember);
		AccountSetPasswordChangeActivity change = (AccountSetPasswordChangeActivity) follow(first);
		assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 20));
		type(change, R.id.accounySetPasswordChangeOldPasswordText, "000000");
		type(change, R.id.accounySetPasswordChangeNewPasswordText, "654321");
		type(change, R.id.accounySetPasswordChangeAgainNewPasswordText, "654321");
		click(change, R.id.accounySetPasswordChangeConfirmButton);
		toast("原密码错误");
		type(change, R.id.accounySetPasswordChangeOldPasswordText, "123456");
		click(change, R.id.accounySetPasswordChangeConfirmButton);
		toast("密码修改成功");
		assertTrue(change.isFinishing());
		assertEquals("654321", stored("p2pMembers", "MemberId", "P10001").getString("LoginPwd"));

		click(first, R.id.change_password_forget);
		final AccountSetPasswordChangeChangeVCActivity reset = (AccountSetPasswordChangeChangeVCActivity) follow(first);
		assertEquals("验证码将发送至138****8000", text(reset, R.id.set_password_change_title));
		click(reset, R.id.getMeeageToPhone);
		assertTrue(waitFor(() -> text(reset, R.id.set_password_change_title).startsWith("验证码已发送至"), 20));
		type(reset, R.id.accounySetPasswordChangeVCText, smsCode("member:P10001"));
		type(reset, R.id.accounySetPasswordChangeNewPasswordText, "112233");
		type(reset, R.id.accounySetPasswordChangeOldPasswordText, "112234");
		click(reset, R.id.set_password_next);
		toast("两次输入密码不一致");
		type(reset, R.id.accounySetPasswordChangeOldPasswordText, "112233");
		click(reset, R.id.set_password_next);
		toast("支付密码重置成功");
		assertEquals("112233", stored("p2pMembers", "MemberId", "P10001").getString("PayPwd"));
	}
}
