/*
 * Exercises withdrawal from the home 提现 tile. withdrawScreen logs in, opens the product list, taps
 * its first row and waits until the withdrawal screen shows 3000.00 available; two of the three
 * tests start there. Amounts are typed, the fee text is read back after each change, and digits
 * reach the pay-password keypad through payPassword. Success is checked on the result screen and
 * in the store, where the balance drops and one 提现 flow appears; refusal leaves the balance at
 * 5000.00.
 */
package com.teltalio.customer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.teltalio.customer.AppRun;
import com.teltalio.customer.R;
import com.teltalio.customer.tools.SearchResultErrorActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** 提现: from the home tile through the product list, the fee shown live, the pay password. */
public class ExtractionTest extends AppRun {
	@Test
	public void withdrawalMovesMoneyToTheCard() throws Exception {
		Activity withdraw = withdrawScreen();
		type(withdraw, R.id.tixian_size_edit, "100");
		// The test pins the rendered fee for 100, 2.60, not how it is worked out.
		assertTrue(text(withdraw, R.id.shuoming).contains("提现手续费: 2.60元"));
		click(withdraw, "立即提现");
		payPassword("654321");
		Activity done = follow(withdraw);
		assertTrue(done instanceof ExtractionSuccessActivity);
		assertEquals("提现金额: ￥100.00", text(done, R.id.tixian_money));
		assertEquals("商户名称: 测试便利店", text(done, R.id.tixian_customername));
		// 5000.00 less the 100 withdrawn is 4900.00, so the 2.60 fee does not come off the stored
		// balance here.
		assertEquals("4900.00", server.store.merchant("C10001").getString("balance"));
		assertEquals(1, server.store.all("accountFlows", "flowName", "提现").size());
	}

	@Test
	public void withdrawalRefusals() throws Exception {
		Activity withdraw = withdrawScreen();
		type(withdraw, R.id.tixian_size_edit, "3000.01");
		// One cent over the 3000.00 available disables the button instead of raising a toast.
		assertFalse(withdraw.findViewById(R.id.tixian_now).isEnabled());
		// Zero stays within the limit, so it is refused only on submit.
		type(withdraw, R.id.tixian_size_edit, "0");
		click(withdraw, "立即提现");
		toast("提现金额大于0!");
		click(withdraw, "全部提现");
		assertEquals("3000.00", text(withdraw, R.id.tixian_size_edit));
		// 全部提现 fills all 3000.00, and the fee shown is then 0, unlike the 2.60 for 100.
		assertTrue(text(withdraw, R.id.shuoming).contains("提现手续费: 0元"));
		click(withdraw, "立即提现");
		// Four digits are refused locally; the boxes keep their four stars, so the two digits
		// typed next complete the six-digit entry 654311, which the server refuses.
		payPassword("6543");
		toast("请输入正确的支付密码");
		// the keypad's boxes show a star for each digit typed, and keep them for the rest
		View keys = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals(Arrays.asList("*", "*", "*", "*", "", ""), Arrays.asList(text(keys, R.id.tvOne), text(keys, R.id.tvTwo),
				text(keys, R.id.tvThree), text(keys, R.id.tvFour), text(keys, R.id.tvFive), text(keys, R.id.tvSix)));
		payPassword("11");
		Activity error = follow(withdraw);
		assertTrue(error instanceof SearchResultErrorActivity);
		assertTrue(text(error, R.id.search_result_error_reason).contains("支付密码错误"));
		assertEquals("5000.00", server.store.merchant("C10001").getString("balance"));
	}

	@Test
	public void cardInfoFailureIsShown() throws Exception {
		Activity products = tap(current(mainAs("测试便利店", "123456")), "提现");
		assertTrue(waitFor(() -> products.findViewById(R.id.channels_list) != null, 50));
		// the server no longer knows the merchant when the card info is asked
		server.store.merchant("C10001").put("customerID", "C19999");
		tapRow((ListView) products.findViewById(R.id.channels_list), 0);
		Activity withdraw = follow(products);
		toast("商户不存在");
		type(withdraw, R.id.tixian_size_edit, "100");
		// Without card info the fee reads 0.00 and withdrawal stays disabled.
		assertTrue(text(withdraw, R.id.shuoming).contains("提现手续费: 0.00元"));
		assertFalse(withdraw.findViewById(R.id.tixian_now).isEnabled());
	}

	/** 首页 提现 → the products of codes 2 and 72 → 提现 (P002), once its card info has come. */
	private Activity withdrawScreen() throws Exception {
		Activity products = tap(current(mainAs("测试便利店", "123456")), "提现");
		assertTrue(waitFor(() -> products.findViewById(R.id.channels_list) != null, 50));
		tapRow((ListView) products.findViewById(R.id.channels_list), 0);
		Activity withdraw = follow(products);
		assertTrue(withdraw instanceof ExtractionActivity);
		shows(withdraw, "3000.00");
		return withdraw;
	}
}
