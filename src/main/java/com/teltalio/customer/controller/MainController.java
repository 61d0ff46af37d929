/*
 * Builds, once, the main tab entries, each pairing two drawables, a title and a view id: home
 * first and account last, with the P2P and mall tabs between them only when their integer
 * resources equal 1.
 */
package com.teltalio.customer.controller;

import android.content.Context;

import com.teltalio.customer.App;
import com.teltalio.customer.R;

import java.util.ArrayList;
import java.util.List;

public class MainController {
	public static List<App> apps = null;

	public static List<App> getApps(Context context) {
		List<App> tempApps;
		// After the first call the cached list is returned and the context is ignored, so a
		// changed resource value takes effect only if apps is reset to null.
		if (apps != null) {
			tempApps = apps;
		} else {
			tempApps = new ArrayList<App>();
			
			tempApps.add(new App(R.drawable.bg_item_1, R.drawable.main_tab_store, "首页", R.id.main_customer));
			//理财P2P
			if (context.getResources().getInteger(R.integer.P2PConfiguration) == 1) {
				tempApps.add(new App(R.drawable.bg_item_2, R.drawable.main_tab_financing, "理财P2P", R.id.main_p2p));
			}
			//商城
			if (context.getResources().getInteger(R.integer.mall_configuration) == 1) {
				tempApps.add(new App(R.drawable.bg_item_3, R.drawable.main_tab_shop, "商城", R.id.main_mall));
			}
			tempApps.add(new App(R.drawable.bg_item_4, R.drawable.main_tab_account, "账户", R.id.main_customer_info));

			apps = tempApps;
			tempApps = apps;
		}
		return tempApps;
	}
}
