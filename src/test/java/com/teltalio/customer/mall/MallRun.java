package com.teltalio.customer.mall;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.teltalio.customer.AppRun;
import com.teltalio.customer.R;
import com.teltalio.customer.main.MainActivity;

/**
 * Mall screens as a merchant reaches them: logged in from the main screen (both seed merchants
 * share the phone 13800138000), the mall tab and its product list.
 */
public abstract class MallRun extends AppRun {

	/** The main screen's mall tab chosen by the user. */
	protected static void mallTab(MainActivity main) {
		main.findViewById(R.id.main_mall).performClick();
	}

	/** The shop dashboard of 测试便利店 (C10001), as its main screen's mall tab shows it, loaded. */
	protected static MallActivity mall() throws Exception {
		MainActivity main = mainAs("测试便利店", "123456");
		mallTab(main);
		final MallActivity mall = (MallActivity) current(main);
		assertTrue(waitFor(() -> "测试便利店".equals(text(mall, R.id.mall_main_title_name)), 50));
		return mall;
	}

	/** The shop's products (MallManagerMainActivity), opened from the dashboard, on sale tab loaded. */
	protected static MallManagerMainActivity products() throws Exception {
		MallActivity mall = mall();
		click(mall, R.id.mall_main_bt_manager);
		final MallManagerMainActivity manager = (MallManagerMainActivity) follow(mall);
		assertTrue(waitFor(() -> rows(manager) == 2, 50));
		return manager;
	}

	protected static int rows(MallManagerMainActivity manager) {
		return ((ListView) manager.findViewById(R.id.allNotesListList)).getAdapter().getCount();
	}

	/** A row of the product list, as it is drawn. */
	protected static View row(MallManagerMainActivity manager, int position) {
		ListView list = (ListView) manager.findViewById(R.id.allNotesListList);
		return list.getAdapter().getView(position, null, list);
	}

	/** The tab of the product list the user taps (R.id.manager_radio_...). */
	protected static void tab(MallManagerMainActivity manager, int id) {
		manager.findViewById(id).performClick();
	}
}
