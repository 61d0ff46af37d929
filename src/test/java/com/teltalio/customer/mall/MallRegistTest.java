package com.teltalio.customer.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.teltalio.customer.R;
import com.teltalio.customer.enty.LocInfoEntity;
import com.teltalio.customer.main.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Opening a shop: the main category, the shop form, the shop's address on the map. */
public class MallRegistTest extends MallRun {

	/** A merchant without a shop taps the mall tab, picks a category, fills the form. */
	@Test
	public void merchantWithoutShopOpensOneFromTheMallTab() throws Exception {
		MainActivity main = mainAs("测试水果店", "888888");
		mallTab(main);
		Intent regIntent = next(main);
		MallNewRegistActivity reg = (MallNewRegistActivity) open(regIntent);
		click(reg, R.id.ok);
		toast("请选择类别");
		Activity form = form(reg);
		click(form, R.id.mall_publish_bt_ok);
		toast("请选择商铺地址");
		// the address: the map at the device's position, the nearest place, a detail address
		grantLocation(30.2795, 120.1580);
		click(form, R.id.mall_regist_linear_addr);
		Activity map = follow(form);
		final MapSearchActivity search = (MapSearchActivity) follow(map);
		assertTrue(waitFor(() -> search.adapter.getCount() == 4, 50));
		tapRow(search.listView, 0);
		Activity detail = follow(search);
		type(detail, R.id._label_addr_text, "2号门");
		click(detail, R.id.tvHeaderRight);
		back(search, detail);
		back(map, search);
		back(form, map);
		assertEquals("浙江省杭州市西湖区文三路90号2号门", text(form, R.id.mall_regist_tv_addr));

		click(form, R.id.mall_publish_bt_ok);
		toast("请填写商铺名称");
		type(form, R.id.mall_regist_edit_name, "数码小铺");
		click(form, R.id.mall_publish_bt_ok);
		toast("开通成功");
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		JSONObject shop = server.store.find("mallShops", "CustomerID", "C10002");
		assertEquals("数码小铺", shop.getString("CustomerName"));
		assertEquals("3", shop.getString("TypeID"));
		assertEquals("文三路90号2号门", shop.getString("Addr"));
		assertEquals("1", server.store.merchant("C10002").getString("IsOpenMall"));

		// the form answers the main screen's request in place of the category screen
		result(main, regIntent, shadowOf(form).getResultCode(), null);
		final Activity mall = current(main);
		assertTrue(mall instanceof MallActivity);
		assertTrue(waitFor(() -> "数码小铺".equals(text(mall, R.id.mall_main_title_name)), 50));
		// the mall tab is the one selected, and chosen again it opens the shop, not the registration
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.main_radio);
		assertEquals(R.id.main_mall, tabs.getCheckedRadioButtonId());
		main.findViewById(R.id.main_customer).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		mallTab(main);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertTrue(current(main) instanceof MallActivity);
	}

	/** Keyword search with pages, no result, a picked place with its detail address. */
	@Test
	public void addressByKeywordSearch() throws Exception {
		MainActivity main = mainAs("测试水果店", "888888");
		mallTab(main);
		Activity form = form((MallNewRegistActivity) open(next(main)));
		// the map without a position: only the keyword search is left
		click(form, R.id.mall_regist_linear_addr);
		final MapSearchActivity search = (MapSearchActivity) follow(follow(form));
		toast("定位失败");
		type(search, R.id.tvHeaderCenter, "火星");
		click(search, R.id.tvHeaderRight);
		toast("未找到结果");
		type(search, R.id.tvHeaderCenter, "上海");
		click(search, R.id.tvHeaderRight);
		assertTrue(waitFor(() -> search.adapter.getCount() == 2, 50));
		search.onFooterLoad(null);
		toast(search.getString(R.string.toast_last_page));

		tapRow(search.listView, 0);
		Activity detail = follow(search);
		assertEquals("人民广场", text(detail, R.id._label_lbs_text));
		click(detail, R.id.tvHeaderRight);
		LocInfoEntity picked = (LocInfoEntity) shadowOf(detail).getResultIntent().getSerializableExtra("data");
		assertEquals("上海市黄浦区人民大道120号", picked.getAddr());
		assertEquals("", picked.getDetailAddr());
		back(search, detail);
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		assertTrue(search.isFinishing());
		assertFalse(picked.getLatitude() == 0);
	}

	/** The shop form of 数码家电, as the category screen opens it. */
	private static Activity form(final MallNewRegistActivity reg) throws Exception {
		click(reg, R.id.open);
		assertTrue(waitFor(() -> reg.windowDisplayActivity != null && reg.windowDisplayActivity.isShowing(), 50));
		ListView types = (ListView) reg.windowDisplayActivity.getContentView().findViewById(R.id.list);
		types.getAdapter().getView(2, null, types).findViewById(R.id.lout).performClick();
		assertEquals("数码家电", text(reg, R.id.FragmentWayText));
		click(reg, R.id.ok);
		Intent formIntent = next(reg);
		assertEquals("3", formIntent.getStringExtra("id"));
		assertTrue(reg.isFinishing());
		return open(formIntent);
	}

	private static void grantLocation(double lat, double lng) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location at = new Location(LocationManager.GPS_PROVIDER);
		at.setLatitude(lat);
		at.setLongitude(lng);
		at.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(at);
	}
}
