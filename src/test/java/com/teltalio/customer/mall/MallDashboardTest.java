package com.teltalio.customer.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teltalio.customer.R;
import com.teltalio.customer.shopping.ShoppingActivity;

import org.junit.Test;

/** The mall tab shows the merchant's shop, its open orders by state, and opens the shop's screens. */
public class MallDashboardTest extends MallRun {
	@Test
	public void showsShopAndOpenOrdersAndOpensItsScreens() throws Exception {
		final MallActivity mall = mall();
		assertEquals("1", text(mall, R.id.mall_text_daifukuan));
		assertEquals("2", text(mall, R.id.mall_text_daifahuo));
		assertEquals("2", text(mall, R.id.mall_text_daiqueren));
		assertEquals("1", text(mall, R.id.mall_text_tuikuan));

		// the counts are read again each time the tab comes back
		server.store.find("mallOrders", "OrderID", "MO1002").put("Status", "4");
		mall.onStart();
		assertTrue(waitFor(() -> "3".equals(text(mall, R.id.mall_text_daiqueren)), 50));
		assertEquals("1", text(mall, R.id.mall_text_daifahuo));

		Object[][] buttons = { { R.id.mall_main_bt_public, QuickPublishActivity.class },
				{ R.id.mall_main_bt_setting, MallSettingMainActivity.class },
				{ R.id.mall_main_bt_manager, MallManagerMainActivity.class },
				{ R.id.mall_main_bt_sold, ShoppingActivity.class } };
		for (Object[] b : buttons) {
			click(mall, (Integer) b[0]);
			assertEquals(((Class<?>) b[1]).getName(), next(mall).getComponent().getClassName());
		}
	}
}
