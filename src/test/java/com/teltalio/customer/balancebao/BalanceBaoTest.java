/*
 * Tests the balance fund screens against the stub server, starting each case from a fund home that
 * has loaded the stub's 1000.00 fund balance. A transfer out is first refused for exceeding the
 * fund balance, then 200 moves out with the pay password; each result screen hands its answer back
 * so that the home reloads to 800.00. A transfer in of 300 then leaves the account balance at
 * 4900.00 and the stored fund at 1100.00.
 */
package com.teltalio.customer.balancebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.teltalio.customer.R;
import com.teltalio.customer.tools.ToolsRun;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/** The balance fund: its home with the yield chart, transfers in and out, the trend and the rows. */
public class BalanceBaoTest extends ToolsRun {
	private Activity fund() throws Exception {
		final Activity bao = open(new Intent(loggedInHome(), BalanceBaoActivity.class));
		// Values arrive asynchronously, so each poll lays the views out again before reading their
		// texts.
		assertTrue(waitFor(() -> {
			layout(bao);
			return texts(bao).contains("1000.00") && texts(bao).contains("1.1088");
		}, 50));
		return bao;
	}

	@Test
	public void transfersMoveMoneyBetweenTheBalanceAndTheFund() throws Exception {
		final Activity bao = fund();
		shows(bao, "0.11");
		click(bao, "转出");
		Intent toOut = startedForResult(bao, BalanceBaoActivity.OUT_CODE);
		Activity out = open(toOut);
		shows(out, "余额宝余额：1000.00 元");
		EditText amount = (EditText) out.findViewById(R.id.tixian_size_edit);
		// Setting the text alone raises the refusal: the amount is checked as it changes, not on
		// confirm.
		amount.setText("2000");
		toast("转出金额不能大于余额宝余额");
		amount.setText("200");
		click(out, "确认转出");
		payPassword(PAY_PWD);
		toast("转出成功");
		Intent toDone = startedForResult(out, BalanceBaoActivity.OUT_CODE);
		Activity done = open(toDone);
		shows(done, "成功转出200.0元至账户余额。");
		click(done, "完成");
		// Each back delivers the finished child's result to its parent, the done screen to the out
		// screen first, then out to the home, which then reloads to 1000.00 − 200 = 800.00.
		back(out, done);
		back(bao, out);
		assertTrue(waitFor(() -> {
			layout(bao);
			return texts(bao).contains("800.00");
		}, 50));

		click(bao, "转入");
		Activity in = open(startedForResult(bao, BalanceBaoActivity.PUT_CODE));
		click(in, "确认转入");
		toast("转入金额大于0!");
		type(in, R.id.tixian_size_edit, "300");
		click(in, "确认转入");
		payPassword(PAY_PWD);
		toast("转入成功");
		shows(open(startedForResult(in, BalanceBaoActivity.PUT_CODE)), "成功转入300.00元");
		assertEquals("4900.00", balance());
		// The fund ends at 800 + 300 = 1100.00.
		assertEquals("1100.00", server.store.object("yuebao").getJSONObject("C10001").optString("Balance"));
	}

	@Test
	public void trendAndTransactionRowsAreShown() throws Exception {
		Activity bao = fund();
		click(bao, "收益走势");
		Activity chart = follow(bao);
		assertTrue(chart instanceof GainsChartActivity);
		shows(chart, "4.1200%");
		shows(chart, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));

		click(bao, "交易明细");
		final Activity rows = follow(bao);
		assertTrue(rows instanceof TurnOutActivity);
		assertTrue(waitFor(() -> {
			layout(rows);
			return texts(rows).contains("+1000.00");
		}, 50));
	}
}
