/*
 * Tests the shop's spec templates for C10001. templates() opens them from the settings screen and
 * waits for the single seeded template. Deleting uses the list's edit mode, which the header's
 * right button switches on. Making and changing a template drive SettingLayoutEditActivity's
 * expandable list through helpers: two tap the "add" rows placed after the last spec or value, and
 * two type into the spec and value views the adapter makes. save() clicks save and checks the
 * toast, so each validation message is reached in turn.
 */
package com.teltalio.customer.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.teltalio.customer.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Spec templates of the shop: the list and deleting, making and changing one. */
public class MallTemplatesTest extends MallRun {

	/**
	 * The test waits for the one seeded row, so the tests' row positions refer to loaded data.
	 */
	private SettingLayoutActivity templates() throws Exception {
		MallActivity mall = mall();
		click(mall, R.id.mall_main_bt_setting);
		MallSettingMainActivity settings = (MallSettingMainActivity) follow(mall);
		click(settings, R.id.mall_setting_linear_layout);
		final SettingLayoutActivity templates = (SettingLayoutActivity) follow(settings);
		assertTrue(waitFor(() -> templates.listView.getAdapter().getCount() == 1, 50));
		return templates;
	}

	/** In edit mode a tap asks, then deletes the template. */
	@Test
	public void deleteTemplate() throws Exception {
		final SettingLayoutActivity templates = templates();
		assertEquals("服装颜色尺码", row(templates, 0));
		// Edit mode makes a row tap ask to delete; without it, a row tap opens the template for
		// editing.
		click(templates, R.id.tvHeaderRight);
		tapRow(templates.listView, 0);
		assertEquals("确定要删除此模板?", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.pop_win_title));
		clickDialog(R.id.pop_win_setting_text_ok);
		toast("删除成功");
		// With its only template gone, the list shows its empty view and the store holds no
		// template for the merchant.
		assertEquals(View.VISIBLE, templates.linearNoDate.getVisibility());
		assertTrue(server.store.all("mallSpecTemplates", "CustomerID", "C10001").isEmpty());
	}

	/** A new template with its specs and values, checked on save, then renamed. */
	@Test
	public void makeAndChangeTemplate() throws Exception {
		SettingLayoutActivity templates = templates();
		click(templates, R.id.mall_setting_layout_bottom_bt);
		SettingLayoutEditActivity edit = (SettingLayoutEditActivity) follow(templates);
		// The messages come in this order: template name, at least one spec, spec name, first
		// value, duplicate values, special characters, duplicate spec names. Specs and values are
		// counted from 1.
		save(edit, "模板名称不能为空");
		type(edit, R.id.mall_setting_layout_edit_name, "零食口味");
		save(edit, "请添加新规格");
		addSpec(edit);
		save(edit, "第1个规格的名称不能为空");
		name(edit, 0, "口味");
		save(edit, "第1个规格的第1个规格值不能为空");
		value(edit, 0, 0, "甜");
		addValue(edit, 0);
		value(edit, 0, 1, "甜");
		save(edit, "规格值不可以重复！");
		value(edit, 0, 1, "咸<");
		// A value containing "<" is refused with the message from the app's string resource.
		save(edit, edit.getString(R.string.text_exception_spec_teshu));
		value(edit, 0, 1, "咸");
		addSpec(edit);
		name(edit, 1, "口味");
		value(edit, 1, 0, "小包");
		save(edit, "规格名称不可以重复！");
		name(edit, 1, "规格");
		save(edit, "添加完成");
		back(templates, edit);
		assertEquals(2, templates.listView.getAdapter().getCount());
		JSONObject made = server.store.find("mallSpecTemplates", "TemplateName", "零食口味");
		// Spec names are collected in order into a JSON array string: ["口味","规格"].
		assertEquals("[\"口味\",\"规格\"]", names(made, "Name"));
		// The first spec's ID is kept to check that renaming the template leaves that spec the
		// same record.
		String specID = made.getJSONArray("Speces").getJSONObject(0).getString("SpecID");

		tapRow(templates.listView, 1);
		edit = (SettingLayoutEditActivity) follow(templates);
		assertEquals("零食口味", text(edit, R.id.mall_setting_layout_edit_name));
		type(edit, R.id.mall_setting_layout_edit_name, "零食规格");
		// The second spec's first value changes from 小包 to 大包.
		value(edit, 1, 0, "大包");
		save(edit, "添加完成");
		back(templates, edit);
		assertEquals(2, templates.listView.getAdapter().getCount());
		assertEquals("零食规格", row(templates, 1));
		JSONObject changed = server.store.find("mallSpecTemplates", "TemplateID", made.getString("TemplateID"));
		assertEquals("零食规格", changed.getString("TemplateName"));
		// After the edit the first spec still carries the same SpecID.
		assertEquals(specID, changed.getJSONArray("Speces").getJSONObject(0).getString("SpecID"));
		assertEquals("大包", changed.getJSONArray("Speces").getJSONObject(1).getJSONArray("Values").getJSONObject(0)
				.getString("Value"));
	}

	/** the template name a row of the list shows */
	private static String row(SettingLayoutActivity templates, int position) {
		// The row view is itself the TextView that shows the template name.
		return ((TextView) templates.listView.getAdapter().getView(position, null, templates.listView)).getText()
				.toString();
	}

	private static void save(SettingLayoutEditActivity edit, String expected) throws Exception {
		click(edit, R.id.mall_setting_layout_bottom_bt_save);
		toast(expected);
	}

	/** taps the "add new spec" row after the specs */
	private static void addSpec(SettingLayoutEditActivity edit) {
		// The group position equal to the spec count is the "add spec" row after the last spec;
		// with one spec that is group 1. It is packed and then made flat for performItemClick.
		edit.listView.performItemClick(null, edit.listView.getFlatListPosition(
				ExpandableListView.getPackedPositionForGroup(edit.listData.size())), 0);
	}

	/** taps the "add value" row after the spec's values */
	private static void addValue(SettingLayoutEditActivity edit, int spec) {
		// The child position equal to the spec's value count is its "add value" row; for spec 0
		// with one value that is child 1.
		edit.listView.performItemClick(null, edit.listView.getFlatListPosition(ExpandableListView
				.getPackedPositionForChild(spec, edit.listData.get(spec).getValues().size())), 0);
	}

	private static void name(SettingLayoutEditActivity edit, int spec, String s) {
		// The view is made with no convertView. The save messages that follow show that the text
		// set here reaches the edited data.
		View row = edit.adapter.getGroupView(spec, true, null, edit.listView);
		((EditText) row.findViewById(R.id.mall_setting_layout_list_item_edit_name)).setText(s);
	}

	private static void value(SettingLayoutEditActivity edit, int spec, int value, String s) {
		View row = edit.adapter.getChildView(spec, value, false, null, edit.listView);
		((EditText) row.findViewById(R.id.mall_item_child_edit_)).setText(s);
	}

	/**
	 * Collects the given key of each entry in "Speces", in order, into a JSON array string.
	 */
	private static String names(JSONObject template, String key) throws Exception {
		org.json.JSONArray out = new org.json.JSONArray();
		for (int i = 0; i < template.getJSONArray("Speces").length(); i++) {
			out.put(template.getJSONArray("Speces").getJSONObject(i).getString(key));
		}
		return out.toString();
	}
}
