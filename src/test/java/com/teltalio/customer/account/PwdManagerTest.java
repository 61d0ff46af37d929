/*
 * Drives the password screen's two forms, the login password and the pay password, switched by
 * clicking 支付密码 on the same activity. Successful changes are checked in the fake server's store:
 * the login password is stored as typed under loginPwd, while a pay-password change is only
 * checked to have produced a payPwdMD5 field. The refusal test ends by confirming the stored login
 * password is still 123456.
 */
package com.teltalio.customer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.teltalio.customer.AppRun;
import com.teltalio.customer.R;

import org.junit.Test;

/** 修改密码: the login password and the pay password (sent as the server keeps it). */
public class PwdManagerTest extends AppRun {
	@Test
	public void loginAndPayPasswordsChange() throws Exception {
		Activity pwd = tap(accountTab(), "修改密码");
		type(pwd, R.id.pwd_oldpwd, "123456");
		type(pwd, R.id.pwd_newpwd, "112233");
		type(pwd, R.id.pwd_newpwd_again, "112233");
		click(pwd, "确认修改");
		toast("修改成功");
		assertEquals("112233", server.store.merchant("C10001").getString("loginPwd"));
		// A successful change clears the form.
		assertEquals("", text(pwd, R.id.pwd_oldpwd));

		click(pwd, "支付密码");
		type(pwd, R.id.paypwd_oldpwd, "000000");
		type(pwd, R.id.paypwd_newpwd, "135790");
		type(pwd, R.id.paypwd_newpwd_again, "135790");
		click(pwd, "确认修改");
		// The toast shows the server's error code together with its message.
		toast("201:原支付密码错误");
		type(pwd, R.id.paypwd_oldpwd, "654321");
		click(pwd, "确认修改");
		toast("修改成功");
		assertTrue(server.store.merchant("C10001").has("payPwdMD5"));
	}

	@Test
	public void formsRefuseWrongInput() throws Exception {
		Activity pwd = tap(accountTab(), "修改密码");
		EditText old = (EditText) pwd.findViewById(R.id.pwd_oldpwd);
		old.setText("12345");
		click(pwd, "确认修改");
		assertEquals("请输入正确的密码       ", old.getError().toString());
		old.setText("123456");
		type(pwd, R.id.pwd_newpwd, "123456");
		EditText again = (EditText) pwd.findViewById(R.id.pwd_newpwd_again);
		// A seventh digit is cut back to six with a toast rather than accepted.
		again.setText("1234567");
		toast("新登录密码为6位数字组合");
		assertEquals("123456", again.getText().toString());
		click(pwd, "确认修改");
		// Lengths now pass, so submit reaches the rule against reusing the old password; the error
		// text keeps its trailing spaces.
		assertEquals("新密码不能和旧密码相同       ", ((EditText) pwd.findViewById(R.id.pwd_newpwd)).getError().toString());

		click(pwd, "支付密码");
		type(pwd, R.id.paypwd_oldpwd, "654321");
		type(pwd, R.id.paypwd_newpwd, "111111");
		EditText payAgain = (EditText) pwd.findViewById(R.id.paypwd_newpwd_again);
		payAgain.setText("222222");
		click(pwd, "确认修改");
		// The mismatch is caught on the form, so no request is sent.
		assertEquals("两次密码输入不一致", payAgain.getError().toString());
		assertEquals("123456", server.store.merchant("C10001").getString("loginPwd"));
	}
}
