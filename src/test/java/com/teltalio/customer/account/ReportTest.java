package com.teltalio.customer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.teltalio.customer.R;
import com.teltalio.customer.account.paymenthistory.PaymentHistoryActivityNEW;
import com.teltalio.deviceservice.model.PrintTask;
import com.teltalio.devicestub.DeviceStandInService;

import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** 日结报表 and 每日结算: a month's days and a day's settlements, printed. */
public class ReportTest extends AccountRun {
	@Test
	public void dailyReportOfAPickedMonthOpensTheDaysCollections() throws Exception {
		// the registration time as the month picker reads it: yy.MM.dd
		server.store.merchant("C10001").put("ResginTime", "26.11.02");
		Activity report = tap(accountTab(), "日结报表");
		report.findViewById(R.id.tvHeaderRight).performClick();
		ListView months = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		int december = 0;
		while (!"26.12".equals(months.getAdapter().getItem(december))) {
			december++;
		}
		months.performItemClick(null, december, 0);
		ListView days = (ListView) report.findViewById(R.id.list_daily);
		// one row a day with finished collections: the 14th has two, one of them a member's
		assertTrue(waitFor(() -> days.getCount() == 1, 100));
		android.view.View row = days.getAdapter().getView(0, null, days);
		assertEquals("12/14", ((android.widget.TextView) row.findViewById(R.id.tv_riqi)).getText().toString());
		assertEquals("358", ((android.widget.TextView) row.findViewById(R.id.tv_xiaofeie_big)).getText().toString());
		assertEquals("58", ((android.widget.TextView) row.findViewById(R.id.huiyuanxiaofeie_big)).getText().toString());
		assertEquals("355.85", ((android.widget.TextView) row.findViewById(R.id.ruzhangjine)).getText().toString());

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
		int printed = DeviceStandInService.getPrinted().size();
		settlement.findViewById(R.id.tvHeaderRight).performClick();
		clickDialog(R.id.deatil);
		toast("打印成功");
		List<PrintTask> tasks = DeviceStandInService.getPrinted();
		assertEquals(printed + 1, tasks.size());
	}
}
