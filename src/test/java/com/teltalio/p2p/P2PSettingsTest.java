/*
 * Covers two flows for seed member P10001, both started from the account tab. Auto-bid loads the
 * saved settings, refuses a minimum above the maximum, and saves the new minimum, repayment method
 * and status to the p2pAutoBids row. The settings flow checks the call-service and clear-cache
 * popups and the about page. It then refuses a login password change with a wrong old password,
 * and resets the pay password with an SMS code. Each accepted change is read back from the
 * member's row in p2pMembers.
 */
package com.teltalio.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Auto-bid settings, and the settings screen: its prompts, about, change the password, reset the pay password by SMS. */
@RunWith(RobolectricTestRunner.class)
public class P2PSettingsTest extends P2PTestBase {

	@Test
	public void autoBidSettings() throws Exception {
		MainActivity main = p2pAccountTab();
		click(main, R.id.automatic_bid);
		final AccountAutomaticPidActivity auto = (AccountAutomaticPidActivity) follow(main);
		// Waiting on the maximum amount shows that the saved settings have arrived; the other
		// fields come from the same load.
		assertTrue(waitFor(() -> "5000.00".equals(text(auto, R.id.accountAutomaticPidBigMoney)), 20));
		assertEquals("10.0", text(auto, R.id.accountAutomaticPidAnnualInterestRateScopeText));
		assertEquals("等额本息", text(auto, R.id.accountAutomaticPidRepaymentMethodText));
		// The on/off state is kept in the button's tag as a Boolean rather than in a checked
		// state.
		assertEquals(true, auto.findViewById(R.id.accountAutomaticPidStateSelecterButton).getTag());

		type(auto, R.id.accountAutomaticPidSmallMoney, "6000");
		click(auto, R.id.accountAutomaticPidSaveButton);
		// 6000 is above the loaded maximum of 5000.00, so the save is refused.
		toast("最低投标金额须大于0且不大于最高投标金额");
		type(auto, R.id.accountAutomaticPidSmallMoney, "200");
		click(auto, R.id.accountAutomaticPidRepaymentMethodSelectButton);
		// The repayment method is picked from a popup list; choosing row 2 shows its label and
		// later saves rt as 3.
		tapRow((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), 2);
		assertEquals("到期还本付息", text(auto, R.id.accountAutomaticPidRepaymentMethodText));
		// Tapping the state button flips the tag from on, which is saved as Status 2.
		click(auto, R.id.accountAutomaticPidStateSelecterButton);
		click(auto, R.id.accountAutomaticPidSaveButton);
		toast("自动投标设置已保存");
		JSONObject saved = server.store.find("p2pAutoBids", "mid", "P10001");
		// The minimum is stored with two decimals, so the typed 200 becomes 200.00.
		assertEquals("200.00", saved.getString("Minlimit"));
		assertEquals("3", saved.getString("rt"));
		assertEquals("2", saved.getString("Status"));
	}

	@Test
	public void aboutChangePasswordAndResetPayPassword() throws Exception {
		MainActivity main = p2pAccountTab();
		click(main, R.id.set_button);
		AccountSetActivity set = (AccountSetActivity) follow(main);
		// the prompt popups: two buttons to call the service, one to tell the cache is cleared
		click(set, R.id.accountSetCustomerServicePhoneButton);
		// The same popup object comes back on the second tap of the service button, so its confirm
		// button is pressed on call again.
		PopupWindow call = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(texts(call.getContentView()).contains("拨打客服电话 400-00-0000？"));
		call.getContentView().findViewById(R.id.promptTwobuttonPopCancelButton).performClick();
		assertFalse(call.isShowing());
		click(set, R.id.accountSetCustomerServicePhoneButton);
		call.getContentView().findViewById(R.id.promptTwobuttonPopConfirmButton).performClick();
		assertFalse(call.isShowing());
		// Confirm starts a call intent outside the app, with a tel: URI for the number shown in
		// the prompt.
		assertEquals("tel:400-00-0000", startedOutside(set, Intent.ACTION_CALL).getDataString());
		click(set, R.id.accountSetClearCache);
		PopupWindow cleared = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(texts(cleared.getContentView()).contains("缓存已清除"));
		cleared.getContentView().findViewById(R.id.promptOnebuttonPopConfirmButton).performClick();
		assertFalse(cleared.isShowing());

		click(set, R.id.accountSetAbout);
		assertEquals("关于我们", text((AccountSetAboutActivity) follow(set), R.id.nav_title));

		click(set, R.id.accountSetAlterPassword);
		AccountSetPasswordChangeFirstActivity first = (AccountSetPasswordChangeFirstActivity) follow(set);
		assertEquals("张三理财，请选择修改密码的方式", text(first, R.id.change_password_title));
		click(first, R.id.change_password_remember);
		AccountSetPasswordChangeActivity change = (AccountSetPasswordChangeActivity) follow(first);
		// Waits for the dialog the change screen opens to close before typing into its fields.
		assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 20));
		type(change, R.id.accounySetPasswordChangeOldPasswordText, "000000");
		type(change, R.id.accounySetPasswordChangeNewPasswordText, "654321");
		type(change, R.id.accounySetPasswordChangeAgainNewPasswordText, "654321");
		click(change, R.id.accounySetPasswordChangeConfirmButton);
		// The wrong old password is refused, so only that field is retyped for the second attempt.
		toast("原密码错误");
		type(change, R.id.accounySetPasswordChangeOldPasswordText, "123456");
		click(change, R.id.accounySetPasswordChangeConfirmButton);
		toast("密码修改成功");
		assertTrue(change.isFinishing());
		// The new login password is read back from the member's row exactly as typed.
		assertEquals("654321", server.store.find("p2pMembers", "MemberId", "P10001").getString("LoginPwd"));

		// The method-choice screen stays open after the change screen finishes, so the reset is
		// started from it.
		click(first, R.id.change_password_forget);
		final AccountSetPasswordChangeChangeVCActivity reset = (AccountSetPasswordChangeChangeVCActivity) follow(first);
		// Before any code is sent, the title shows the member's phone in masked form.
		assertEquals("验证码将发送至138****8000", text(reset, R.id.set_password_change_title));
		click(reset, R.id.getMeeageToPhone);
		assertTrue(waitFor(() -> text(reset, R.id.set_password_change_title).startsWith("验证码已发送至"), 20));
		// The wait above ensures a code was issued under the member's key before smsCode reads it.
		type(reset, R.id.accounySetPasswordChangeVCText, smsCode("member:P10001"));
		type(reset, R.id.accounySetPasswordChangeNewPasswordText, "112233");
		// This field takes the repeat of the new pay password; it is typed one digit off first to
		// trip the mismatch check.
		type(reset, R.id.accounySetPasswordChangeOldPasswordText, "112234");
		click(reset, R.id.set_password_next);
		toast("两次输入密码不一致");
		type(reset, R.id.accounySetPasswordChangeOldPasswordText, "112233");
		click(reset, R.id.set_password_next);
		toast("支付密码重置成功");
		// The reset pay password is read back from the member's row.
		assertEquals("112233", server.store.find("p2pMembers", "MemberId", "P10001").getString("PayPwd"));
	}
}
