package com.teltalio.customer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.teltalio.customer.AppRun;
import com.teltalio.customer.R;
import com.teltalio.customer.account.paymenthistory.PaymentHistoryActivityNEW;
import com.teltalio.deviceservice.PrinterService;
import com.teltalio.deviceservice.model.PrintTask;
import com.teltalio.deviceservice.model.print.PrintItem;
import com.teltalio.devicestub.DeviceStandInService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** 日结报表 and 每日结算: a month's days and a day's settlements, printed. */
public class ReportTest extends AppRun {
	@Test
	public void dailyReportOfAPickedMonthOpensTheDaysCollections() throws Exception {
		// the registration time as the month picker reads it: yy.MM.dd
		server.store.merchant("C10001").put("ResginTime", "26.11.02");
		Activity report = tap(accountTab(), "日结报表");
		ListView days = (ListView) report.findViewById(R.id.list_daily);
		// one row a day with finished collections: the 14th has two, one of them a member's; the
		// month picked again shows its stored days first, each once
		for (int pick = 0; pick < 3; pick++) {
			click(report, R.id.tvHeaderRight);
			ListView months = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
			int december = 0;
			while (!"26.12".equals(months.getAdapter().getItem(december))) {
				december++;
			}
			tapRow(months, december);
			assertTrue(pick == 0 || days.getCount() == 1);
			final long answered = System.currentTimeMillis() + 1000;
			assertTrue(waitFor(() -> days.getCount() == 1 && System.currentTimeMillis() > answered, 100));
		}
		android.view.View row = days.getAdapter().getView(0, null, days);
		assertEquals("12/14", text(row, R.id.tv_riqi));
		assertEquals("358", text(row, R.id.tv_xiaofeie_big));
		assertEquals("58", text(row, R.id.huiyuanxiaofeie_big));
		assertEquals("355.85", text(row, R.id.ruzhangjine));

		row.findViewById(R.id.llhuiyuanxiaofeie).performClick();
		Intent members = next(report);
		assertEquals("2", members.getStringExtra("cosumeType"));
		assertEquals("2026-12-14", members.getStringExtra("startTime"));
		Activity history = open(members);
		assertTrue(history instanceof PaymentHistoryActivityNEW);
		// the day's header and its one member collection
		assertTrue(waitFor(() -> ((ListView) history.findViewById(R.id.payment_history_list)).getCount() == 2, 100));
		shows(history, "微信扫码收款");
	}

	@Test
	public void settlementOfAPickedDayIsPrinted() throws Exception {
		Activity settlement = tap(accountTab(), "每日结算");
		settlement.findViewById(R.id.time).performClick();
		pickDay(settlement, new SimpleDateFormat("yyyy-MM-dd").parse("2026-12-14"));
		shows(settlement, "每日结算(2026.12.14,2笔)");
		assertEquals("总结算金额:¥355.85", text(settlement, R.id.total_settlement_money));
		// the print icon answers once the terminal's device service has handed over its printer
		assertTrue(waitFor(() -> PrinterService.getService(settlement).canPrint(), 50));
		settlement.findViewById(R.id.tvHeaderRight).performClick();
		clickDialog(R.id.deatil);
		toast("打印成功");
		// one job: the day's title, the columns, then each order as the screen lists it
		List<String> lines = printedLines();
		ListView orders = (ListView) settlement.findViewById(R.id.settement_list);
		List<String> listed = new ArrayList<String>(Arrays.asList("12月14日 交易明细单", "\n", "订单金额 结算金额 时间"));
		for (int i = 0; i < orders.getCount(); i++) {
			android.view.View row = orders.getAdapter().getView(i, null, orders);
			listed.add(text(row, R.id.order_moeny_total).replace("¥", "") + " " + text(row, R.id.order_moeny).replace("结算:¥", "")
					+ " " + text(row, R.id.order_date).split(" ")[1]);
		}
		assertEquals(Arrays.asList("300.0 298.2 09:12:30", "58.0 57.65 15:40:05"), listed.subList(3, listed.size()));
		assertEquals(listed, lines.subList(0, listed.size()));
	}

	/** The lines of the one print job sent, each run of spaces as one. */
	private static List<String> printedLines() {
		List<PrintTask> tasks = DeviceStandInService.getPrinted();
		assertEquals(1, tasks.size());
		List<String> lines = new ArrayList<String>();
		for (PrintItem item : tasks.get(0).getPrintItems()) {
			lines.add(String.valueOf(item.getValue()).replaceAll(" +", " "));
		}
		return lines;
	}

	/** A card collection finished now, money in yuan with no fee. */
	private static JSONObject collectedNow(String orderId, String money) throws Exception {
		return new JSONObject().put("customerID", "C10001").put("orderId", orderId).put("code", "5").put("pid", "P005")
				.put("orderName", "刷卡收款").put("orderTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
				.put("money", money).put("inputMoney", money).put("fee", "0.00").put("status", "4");
	}

	@Test
	public void todaysSettlementIsFetchedOnEachVisitAndPrintedInCents() throws Exception {
		String today = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
		server.store.list("orders").put(collectedNow("T1", "0.35"));
		Activity tab = accountTab();
		Activity settlement = tap(tab, "每日结算");
		shows(settlement, "每日结算(" + today + ",1笔)");
		assertEquals("总交易金额:¥0.35", text(settlement, R.id.total_trans_money));
		click(settlement, R.id.tvHeaderLeft);
		// collected since: the next visit shows it too
		server.store.list("orders").put(collectedNow("T2", "0.22"));
		settlement = tap(tab, "每日结算");
		shows(settlement, "每日结算(" + today + ",2笔)");
		assertEquals("总交易金额:¥0.57", text(settlement, R.id.total_trans_money));

		// the device turns while the print dialog is open: the rebuilt screen keeps it
		final Activity shown = settlement;
		assertTrue(waitFor(() -> PrinterService.getService(shown).canPrint(), 50));
		settlement.findViewById(R.id.tvHeaderRight).performClick();
		settlement = recreate(settlement);
		shows(settlement, "每日结算(" + today + ",2笔)");
		clickDialog(R.id.summary);
		toast("打印成功");
		List<String> lines = printedLines();
		assertTrue(lines.toString(), lines.containsAll(Arrays.asList("订单金额:0.57\n", "结算金额:0.57")));
	}
}
