/*
 * Runs a full registration for seed merchant C10002, which starts without a P2P member. The
 * account tab's turn-out button and the loan tab both lead to Register. Its checks are then
 * tripped one at a time: empty nickname, short phone, mismatched passwords. A valid submit then
 * logs the member in and links the new member ID to the merchant's row in the server store.
 */
package com.teltalio.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teltalio.application.P2PApplication;
import com.teltalio.p2p.login_register.Register;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A merchant without a P2P account opens one from the loan tab; its checks refuse wrong input. */
@RunWith(RobolectricTestRunner.class)
public class P2PRegisterTest extends P2PTestBase {

	@Test
	public void opensAccountWithItsChecks() throws Exception {
		// C10002 is opened, not the first merchant, so that isLogin starts out false.
		MainActivity main = openP2P("测试水果店", "888888");
		assertFalse(P2PApplication.isLogin());
		// the account tab's turn-out asks for the account first, like its other actions
		tab(main, 3);
		click(main, R.id.account_four_bt_turn_out);
		assertEquals(Register.class.getName(), next(main).getComponent().getClassName());
		tab(main, 2);
		final Register register = (Register) follow(main);

		click(register, R.id.registerButton);
		toast("请输入昵称");
		type(register, R.id.accountName, "新商户");
		type(register, R.id.phoneNum, "1391234");
		click(register, R.id.registerButton);
		toast("请输入正确的手机号码");

		type(register, R.id.phoneNum, "13912345678");
		click(register, R.id.obtainCATPCHA);
		// Waits until the get-code button disables itself before smsCode reads the code issued for
		// this phone.
		assertTrue(waitFor(() -> !register.findViewById(R.id.obtainCATPCHA).isEnabled(), 20));
		type(register, R.id.password, "abc123");
		type(register, R.id.onceAgainPassword, "abc124");
		type(register, R.id.CATPCHA, smsCode("phone:13912345678"));
		click(register, R.id.registerButton);
		toast("两次输入的密码不一致");
		// A rejected submit leaves the screen open, so the same fields can be corrected in place.
		assertFalse(register.isFinishing());

		type(register, R.id.onceAgainPassword, "abc123");
		click(register, R.id.registerButton);
		toast("注册成功");
		assertTrue(register.isFinishing());
		assertTrue(P2PApplication.isLogin());
		String id = P2PApplication.getP2PMemberID();
		assertEquals("新商户", server.store.find("p2pMembers", "MemberId", id).getString("MemberName"));
		assertEquals(id, server.store.merchant("C10002").getString("P2PAccountID"));
	}
}
