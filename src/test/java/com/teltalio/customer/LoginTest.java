/*
 * Drives a logged-out launch from the home screen's 交易记录 tile into the phone-number login screen
 * and then the password screen. Each screen is given input it must refuse, checked by its toast,
 * before the input it accepts. Login state is read from BaseApplication along the way, so the test
 * also pins three things: a wrong password leaves the user logged out, success records C10001, and
 * success finishes both login screens.
 */
package com.teltalio.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.teltalio.customer.account.paymenthistory.PaymentHistoryActivityNEW;
import com.teltalio.customer.login.LoginActivity;
import com.teltalio.customer.login.LoginSelectCustomerActivity;
import com.teltalio.customer.main.MainActivity;

import org.junit.Test;

/** A home tile that needs a user goes through the two login screens, which refuse wrong input. */
public class LoginTest extends AppRun {
	@Test
	public void loginThenTheScreenAskedFor() throws Exception {
		MainActivity main = (MainActivity) follow(launch());
		Activity home = current(main);
		// Starting logged out is what makes the tile route to LoginActivity below rather than
		// straight to the history.
		assertFalse(BaseApplication.isLogin());
		click(home, "交易记录");
		Activity phone = follow(home);
		assertTrue(phone instanceof LoginActivity);

		EditText number = find(phone.getWindow().getDecorView(), EditText.class);
		// Seven digits fail the format check; the next number is well formed but unknown to the
		// server, so it fails differently.
		number.setText("1380013");
		toast(phone, "下一步", "请输入正确的手机号码");
		number.setText("13900000000");
		toast(phone, "下一步", "账户不存在");
		number.setText("13800138000");
		click(phone, "下一步");
		Activity select = follow(phone);
		assertTrue(select instanceof LoginSelectCustomerActivity);

		EditText pwd = find(select.getWindow().getDecorView(), EditText.class);
		toast(select, "登录", "请输入登录密码");
		pwd.setText("000000");
		toast(select, "登录", "登录失败！登录密码错误");
		assertFalse(BaseApplication.isLogin());
		pwd.setText("123456");
		click(select, "登录");
		// The history screen is not followed: only the class named in the intent that the password
		// screen started is checked.
		assertEquals(PaymentHistoryActivityNEW.class.getName(), next(select).getComponent().getClassName());
		assertTrue(BaseApplication.isLogin());
		assertEquals("C10001", BaseApplication.getLoginUserCustromID());
		assertTrue(phone.isFinishing() && select.isFinishing());
	}
}
