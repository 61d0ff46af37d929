/*
 * Pays a utility bill. It waits for the default company, tries a missing and then an unknown
 * customer number, and pays the bill that is found. It then checks the balance, the order and the
 * bill in the store.
 */
package com.teltalio.customer.tools.lifepayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.teltalio.customer.R;
import com.teltalio.customer.tools.ToolsRun;

import org.json.JSONObject;
import org.junit.Test;

/** Utility bill: region, company, customer number, the bill, the amount and the pay password. */
public class LifePaymentTest extends ToolsRun {
	@Test
	public void billIsFoundAndPaid() throws Exception {
		Activity home = loggedInHome();
		click(home, "水电煤");
		final Activity query = follow(open(next(home)));
		assertTrue(query instanceof LifePaymentActivity);
		final TextView company = (TextView) query.findViewById(R.id.tv_company);
		// The company is filled in after loading, so the screen is laid out and polled.
		assertTrue(waitFor(() -> {
			layout(query);
			return "北京市电力公司".equals(company.getText().toString());
		}, 50));
		click(query, "查询账单");
		toast("请输入客户编号");
		type(query, R.id.et_target, "0101999");
		click(query, "查询账单");
		toast("未查询到该客户编号的账单");
		type(query, R.id.et_target, "0101001");
		click(query, "查询账单");

		Activity bill = follow(query);
		shows(bill, "张三");
		shows(bill, "86.50");
		click(bill, "缴费");
		// The amount is not copied from the bill, and an empty field is refused.
		toast("购电金额不能为空");
		type(bill, R.id.et_orderMoney, "86.50");
		click(bill, "缴费");
		payPassword(PAY_PWD);
		Activity result = follow(bill);
		assertTrue(result instanceof LifePaymentResultActivity);
		shows(result, "86.50");
		// 4913.50 is 5000.00 less the 86.50 paid, and the bill drops to 0.00.
		assertEquals("4913.50", balance());
		JSONObject paid = server.store.find("orders", "code", "11");
		assertEquals("0101001", paid.optString("target"));
		assertEquals("0.00", server.store.find("lifeBills", "target", "0101001").optString("billMoney"));
	}
}
