package com.teltalio.customer.account.dailytable;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The daily report keeps each merchant's month in SQLite: the server's rows replace the stored month. */
@RunWith(RobolectricTestRunner.class)
public class DailyTableCacheTest {

	@Test
	public void monthIsReplacedPerMerchant() throws Exception {
		JSONObject answer = new JSONObject("{\"list\":[{\"ID\":1,\"D\":\"19\",\"MSTM\":10.5,\"STM\":2,\"IM\":1},{\"ID\":2,\"D\":\"20\"}]}");
		ArrayList<DailyTableInfo> rows = DailyTableInfo.getList("17.02", answer);
		assertEquals("02/19", rows.get(0).getDay_showDayTime());

		DailyTableInfoDaoUtils dao = new DailyTableInfoDaoUtils(RuntimeEnvironment.getApplication());
		dao.add("c1", rows);
		dao.add("c2", rows);
		// putInfo deletes the stored month before it adds the new rows, so nothing doubles.
		assertEquals(2, dao.delByYearMonth("c1", "17.02"));
		dao.add("c1", DailyTableInfo.getList("17.02", answer));

		ArrayList<DailyTableInfo> stored = dao.queryByYearMonth("c1", "17.02");
		assertEquals(2, stored.size());
		assertEquals(10.5, stored.get(0).getDay_mstm(), 0.001);
		assertEquals(0, dao.queryByYearMonth("c1", "17.03").size());
		assertEquals(2, dao.queryByYearMonth("c2", "17.02").size());
	}
}
