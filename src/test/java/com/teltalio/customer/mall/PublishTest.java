/*
 * Drives the mall's publishing screens the way a user would, then checks what the test server
 * stored. The first test goes from the dashboard into QuickPublishActivity and opens
 * ProductSpecActivity. There it picks a spec template, ticks values to build combinations and
 * prices each one. Back on the form it fills the name and category, publishes, and checks the
 * stored product and its details. The second test opens a rejected product in the same form and
 * resubmits it. The helpers build row views straight from the spec screen's adapters, so they
 * depend on those adapter fields and the row layout ids.
 */
package com.teltalio.customer.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.teltalio.customer.R;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * Publishing (QuickPublishActivity): a new product's specs from a template, priced per
 * combination, published from the dashboard; and a rejected product sent to review again.
 */
public class PublishTest extends MallRun {

	@Test
	public void publishWithTemplateSpecs() throws Exception {
		MallActivity mall = mall();
		click(mall, R.id.mall_main_bt_public);
		QuickPublishActivity publish = (QuickPublishActivity) follow(mall);
		click(publish, R.id.quick_publish_spec);
		final ProductSpecActivity spec = (ProductSpecActivity) follow(publish);
		click(spec, R.id.mall_publish_spec_text_setting);
		toast("请先选择规格");
		click(spec, R.id.custom_spec_template);
		// The template list loads after the popup opens, so the test waits until it holds two
		// entries; the first is the no-spec template.
		assertTrue(waitFor(() -> spec.popListAdatper.getCount() == 2, 50));
		assertEquals("无规格", ((com.teltalio.customer.enty.ProductSpecClassityEntity) spec.popListAdatper.getItem(0)).getTemplateName());
		ListView templates = (ListView) spec.popWindowSpecView.findViewById(R.id.spec_popup_list);
		// Row 1 is the second template, the one that carries colour and size specs.
		tapRow(templates, 1);
		assertEquals("服装颜色尺码", text(spec, R.id.custom_spec_template));

		// One colour ticked with two sizes gives 1 × 2 = 2 combinations, which the next assert
		// checks.
		tick(spec, 0, 0); // 红
		tick(spec, 1, 0); // M
		tick(spec, 1, 1); // L
		assertEquals(2, spec.listAdatper.getCount());
		price(spec, "\"红\"+\"M\"", "69", "3");
		click(spec, R.id.mall_publish_spec_bt_finish);
		// Only the first combination has a price, so finishing is refused with the unpriced row
		// named; combination returns a zero-based index and the message counts from one, hence the
		// + 1.
		toast("第" + (combination(spec, "\"红\"+\"L\"") + 1) + "条价格未设置");
		price(spec, "\"红\"+\"L\"", "79", "2");
		click(spec, R.id.mall_publish_spec_bt_finish);
		back(publish, spec);
		assertEquals("服装颜色尺码", text(publish, R.id.quick_publish_spec));

		// The checks run in order, name first and category next, each with its own toast before
		// the next field is looked at.
		click(publish, R.id.quick_publish_ok);
		toast("请填写商品名称");
		type(publish, R.id.quick_publish_name, "印花T恤");
		click(publish, R.id.quick_publish_ok);
		toast("请选择类目");
		click(publish, R.id.quick_publish_type);
		final android.app.Activity types = follow(publish);
		final ListView typeList = (ListView) types.findViewById(R.id.search_list);
		// The category screen first lists four categories before any search.
		assertTrue(waitFor(() -> typeList.getAdapter().getCount() == 4, 50));
		// the server's categories, found by a word, one picked
		type(types, R.id.ed_logo, "服装");
		click(types, R.id.bt_ok);
		// The search keeps only categories under the word typed, so the one outside it must be
		// gone.
		assertTrue(waitFor(() -> texts(types).containsAll(Arrays.asList("服装>>T恤", "服装>>外套")) && !texts(types).contains("食品>>饮料"), 10));
		click(types, R.id.ok);
		toast("请选择类目!");
		clickRow(types, "服装>>T恤");
		click(types, R.id.ok);
		assertTrue(types.isFinishing());
		back(publish, types);
		click(publish, R.id.quick_publish_ok);
		toast("发布成功，等待审核");
		assertEquals(MallManagerMainActivity.Release_of_goods_Ok, shadowOf(publish).getResultCode());

		JSONObject made = server.store.find("mallProducts", "ProductName", "印花T恤");
		// Status 4 is what a freshly published product gets; the second test expects the same
		// value after a resubmission.
		assertEquals(4, made.getInt("Status"));
		assertEquals("201", made.getString("PTypeID"));
		// The product price equals the lower combination price, 69 of 69 and 79, and the stock is
		// the sum 3 + 2 = 5.
		assertEquals("69.00", made.getString("Price"));
		assertEquals("5", made.getString("StorageCount"));
		JSONArray details = made.getJSONArray("Details");
		assertEquals(2, details.length());
		// Joins spec values and price per detail into one string, so the check passes whatever
		// order the server keeps the details in.
		String combos = "";
		for (int i = 0; i < details.length(); i++) {
			JSONArray specs = details.getJSONObject(i).getJSONArray("Specs");
			combos += specs.getJSONObject(0).getString("SpecValue") + specs.getJSONObject(1).getString("SpecValue")
					+ details.getJSONObject(i).getString("Price") + " ";
		}
		assertTrue(combos, combos.contains("红M69.00") && combos.contains("红L79.00"));
	}

	/** A rejected product opens in the publish form, filled from the server, and goes to review again. */
	@Test
	public void rejectedProductResubmitted() throws Exception {
		final MallManagerMainActivity m = products();
		tab(m, R.id.manager_radio_no_pass);
		// The not-passed tab holds exactly one product, loaded after the tab is tapped.
		assertTrue(waitFor(() -> rows(m) == 1, 50));
		row(m, 0).findViewById(R.id.product_bt_edit).performClick();
		final QuickPublishActivity publish = (QuickPublishActivity) follow(m);
		// The form fills from the server after it opens, so the name is awaited before the other
		// fields are read.
		assertTrue(waitFor(() -> "运动外套".equals(text(publish, R.id.quick_publish_name)), 50));
		assertEquals("无规格", text(publish, R.id.quick_publish_spec));
		assertEquals("外套", text(publish, R.id.quick_publish_type));
		click(publish, R.id.quick_publish_ok);
		toast("发布成功，等待审核");
		back(m, publish);
		// After resubmission the rejected tab is empty and the under-review count reads two.
		assertEquals(0, rows(m));
		assertEquals("(2)", text(m, R.id.manager_radio_check_num));
		JSONObject saved = server.store.find("mallProducts", "ProductID", "MP05");
		assertEquals(4, saved.getInt("Status"));
		assertEquals("199.00", saved.getString("Price"));
		assertEquals("6", saved.getString("StorageCount"));
	}

	/** ticks the value of the spec in its grid */
	private static void tick(ProductSpecActivity spec, int specIndex, int value) {
		// Builds a fresh row view for the spec from mListAdatper, then a fresh cell from its grid;
		// the checkbox click changes the activity's data rather than a view that is on screen.
		View row = spec.mListAdatper.getView(specIndex, null, spec.listView);
		GridView grid = (GridView) row.findViewById(R.id.mall_publish_spec_gridview_);
		View cell = grid.getAdapter().getView(value, null, grid);
		cell.findViewById(R.id.check_box_position_name).performClick();
	}

	/** the row of the combination titled so (e.g. "红"+"M") */
	private static int combination(ProductSpecActivity spec, String title) {
		// Linear search over listAdatper by each item's toString; the title is expected to be
		// among the rows.
		int row = 0;
		while (!title.equals(spec.listAdatper.getItem(row).toString())) {
			row++;
		}
		return row;
	}

	private static void price(ProductSpecActivity spec, String title, String price, String stock) {
		int row = combination(spec, title);
		// Finds the row by title so callers need not know the combination order, then types price
		// and stock into a freshly built row view.
		View v = spec.listAdatper.getView(row, null, spec.listViewStock);
		((EditText) v.findViewById(R.id.mall_publish_spec_item_edit_price)).setText(price);
		((EditText) v.findViewById(R.id.mall_publish_spec_item_edit_stock)).setText(stock);
	}
}
