/*
 * Tests the shop settings screen and its editors for C10001. settings() opens the screen from the
 * mall dashboard and waits until the shop name has loaded. Each test then taps one row and checks
 * the values that editor starts with. It types refused input and checks the toasts, saves valid
 * input, and returns with back(). Finally it checks both the settings row and the shop record that
 * shop() reads from the stub store.
 */
package com.teltalio.customer.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.teltalio.customer.R;

import org.json.JSONObject;
import org.junit.Test;

/** The shop settings screen and the editors it opens: name and return address, category, postage, hours. */
public class MallSettingsTest extends MallRun {

	/**
	 * The test waits for the loaded name, so later reads of other rows see the shop's values and
	 * not the layout's placeholders.
	 */
	private MallSettingMainActivity settings() throws Exception {
		MallActivity mall = mall();
		click(mall, R.id.mall_main_bt_setting);
		final MallSettingMainActivity settings = (MallSettingMainActivity) follow(mall);
		assertTrue(waitFor(() -> "测试便利店".equals(text(settings, R.id.mall_setting_text_name)), 50));
		return settings;
	}

	/**
	 * The record is looked up again on each call, so it reflects saves made since the last call.
	 */
	private JSONObject shop() {
		return server.store.find("mallShops", "CustomerID", "C10001");
	}

	/** The shop's name, with its word rules, and the return address. */
	@Test
	public void shopNameAndReturnAddress() throws Exception {
		MallSettingMainActivity settings = settings();
		click(settings, R.id.mall_setting_linear_name);
		Activity name = follow(settings);
		assertEquals("测试便利店", text(name, R.id.mall_setting_shops_edit_name));
		// Each pair is a refused name and its toast, tried in turn in the same editor: empty, a
		// reserved word, and a special character.
		String[][] refused = { { "", "请输入商铺名称" }, { "便利企业店", "商铺名称不能包含特殊关键字" },
				{ "便利店#1", "商铺名称不能包含特殊字符" } };
		for (String[] r : refused) {
			type(name, R.id.mall_setting_shops_edit_name, r[0]);
			click(name, R.id.mall_setting_shops_bt_save);
			toast(r[1]);
		}
		type(name, R.id.mall_setting_shops_edit_name, "社区便利店");
		click(name, R.id.mall_setting_shops_bt_save);
		toast("提交成功");
		back(settings, name);
		assertEquals("社区便利店", text(settings, R.id.mall_setting_text_name));
		// The new name shows on the settings screen and is also saved on the server.
		assertEquals("社区便利店", shop().getString("CustomerName"));

		click(settings, R.id.mall_setting_linear_back_address);
		Activity address = follow(settings);
		assertEquals("北京市东城区王府井大街255号", text(address, R.id.mall_setting_shops_edit_adress));
		type(address, R.id.mall_setting_shops_edit_adress, "北京市东城区东单北大街1号");
		click(address, R.id.mall_setting_shops_bt_save);
		toast("提交成功");
		back(settings, address);
		assertEquals("北京市东城区东单北大街1号", text(settings, R.id.mall_setting_text_back_address));
		assertEquals("北京市东城区东单北大街1号", shop().getString("ReturnAddress"));
	}

	/** The shop's category, the current one marked, a tap saves another. */
	@Test
	public void shopCategory() throws Exception {
		MallSettingMainActivity settings = settings();
		// The shop starts in 食品饮料; tapping row 0 of the four categories saves 服装鞋包, whose TypeID
		// is 1.
		assertEquals("食品饮料", text(settings, R.id.mall_setting_text_classity));
		click(settings, R.id.mall_setting_linear_classity);
		final SettingClassityActivity classity = (SettingClassityActivity) follow(settings);
		assertTrue(waitFor(() -> classity.listView.getAdapter().getCount() == 4, 50));
		tapRow(classity.listView, 0);
		toast("提交成功");
		back(settings, classity);
		assertEquals("服装鞋包", text(settings, R.id.mall_setting_text_classity));
		assertEquals("1", shop().getString("TypeID"));
	}

	/** The postage and the count from which it is free; the postage is required. */
	@Test
	public void postage() throws Exception {
		MallSettingMainActivity settings = settings();
		click(settings, R.id.mall_setting_linear_postage);
		Activity postage = follow(settings);
		// The editor starts with the stored postage, 10.00, and the count, 99, at which postage is
		// no longer charged.
		assertEquals("10.00", text(postage, R.id.setPost));
		assertEquals("99", text(postage, R.id.setAmount));
		type(postage, R.id.setPost, "");
		click(postage, R.id.mall_setting_shops_bt_save);
		toast("请输入邮费");
		type(postage, R.id.setPost, "12.5");
		type(postage, R.id.setAmount, "50");
		click(postage, R.id.mall_setting_shops_bt_save);
		toast("提交成功");
		back(settings, postage);
		// The settings row shows the postage as typed, 12.5, while the store keeps two decimals,
		// 12.50.
		assertEquals("12.5", text(settings, R.id.mall_setting_text_postage));
		JSONObject saved = shop().getJSONObject("Postage");
		assertEquals("12.50", saved.getString("ExpressMoney"));
		assertEquals("50", saved.getString("ExpressAmount"));
	}

	/** Business hours as start and end hours; both are needed, the end after the start. */
	@Test
	public void businessHours() throws Exception {
		MallSettingMainActivity settings = settings();
		assertEquals("08:00-22:00", text(settings, R.id.mall_setting_text_time));
		click(settings, R.id.mall_setting_linear_time);
		Activity time = follow(settings);
		// The stored "08:00-22:00" is shown in the editor as the bare hours 8 and 22.
		assertEquals("8", text(time, R.id.setting_time_edit_start));
		assertEquals("22", text(time, R.id.setting_time_edit_end));
		type(time, R.id.setting_time_edit_end, "");
		click(time, R.id.mall_setting_bt_ok);
		toast("请完善营业时间");
		// An end of 7 before the start of 8 is refused, just like an empty end.
		type(time, R.id.setting_time_edit_end, "7");
		click(time, R.id.mall_setting_bt_ok);
		toast("营业时间不正确");
		type(time, R.id.setting_time_edit_start, "9");
		type(time, R.id.setting_time_edit_end, "18");
		click(time, R.id.mall_setting_bt_ok);
		toast("提交成功");
		back(settings, time);
		// Single-digit hours are padded when saved, so 9 and 18 become "09:00-18:00".
		assertEquals("09:00-18:00", text(settings, R.id.mall_setting_text_time));
		assertEquals("09:00-18:00", shop().getString("CommercialTime"));

		// hours typed with their leading zero are kept as they are
		click(settings, R.id.mall_setting_linear_time);
		time = follow(settings);
		type(time, R.id.setting_time_edit_start, "08");
		type(time, R.id.setting_time_edit_end, "22");
		// Here the save is done by the three-argument toast, given the button's text "保存" and the
		// expected toast.
		toast(time, "保存", "提交成功");
		back(settings, time);
		assertEquals("08:00-22:00", text(settings, R.id.mall_setting_text_time));
	}
}
