/*
 * Tests the product editor ProductDetailActivity, opened by a row's edit button in the manager
 * list, and its sub-screens for category, params, spec prices and photos. Each test changes
 * fields, saves, and then reads back the product that the test server stored. edit() picks the
 * tab, opens the row's editor and waits for the product name to load. product() looks a stored
 * product up by ProductID. popup() returns the application's most recently shown popup, so every
 * call sees the newest one. The tests show two ways of saving: bt_ok or ok submit the edit, while
 * save_bt keeps it as a draft.
 */
package com.teltalio.customer.mall.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltalio.customer.Classification_searchActivity;
import com.teltalio.customer.R;
import com.teltalio.customer.mall.CustomerParamActivity;
import com.teltalio.customer.mall.MallManagerMainActivity;
import com.teltalio.customer.mall.MallRun;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Editing a product of the shop: the product, its params, its spec prices, its intro photos. */
public class ProductEditTest extends MallRun {

	/** the editor of the product in the row of the tab, opened by its edit button, loaded */
	private static ProductDetailActivity edit(MallManagerMainActivity m, int tab, int row, final String name)
			throws Exception {
		// The sold tab is used as first shown, without a tap or a row-count wait; any other tab is
		// tapped and must hold exactly one row.
		if (tab != R.id.manager_radio_sold) {
			tab(m, tab);
			assertTrue(waitFor(() -> rows(m) == 1, 50));
		}
		row(m, row).findViewById(R.id.product_bt_edit).performClick();
		final ProductDetailActivity edit = (ProductDetailActivity) follow(m);
		// The editor loads the product after it opens; the name field filling is the sign that
		// loading is done.
		assertTrue(waitFor(() -> name.equals(text(edit, R.id.pname)), 50));
		return edit;
	}

	private JSONObject product(String pid) {
		return server.store.find("mallProducts", "ProductID", pid);
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * A product on sale changes its price and stock only, and may ask for a showcase slot; one
	 * in stock changes all, here its name, category and two empty photo slots, and goes to review.
	 */
	@Test
	public void editProductOnSaleAndInStock() throws Exception {
		MallManagerMainActivity m = products();
		ProductDetailActivity sale = edit(m, R.id.manager_radio_sold, 1, "矿泉水550ml");
		// A product on sale keeps its name fixed; only price and stock can change.
		assertFalse(sale.findViewById(R.id.pname).isFocusable());
		assertEquals("2.00", text(sale, R.id.price));
		click(sale, R.id.window_display);
		assertTrue(waitFor(() -> popup() != null && popup().isShowing(), 50));
		// Confirming the showcase popup files an application that the server stores under ad key
		// AD01 for product MP01.
		popup().getContentView().findViewById(R.id.bt_ok).performClick();
		toast("申请成功");
		assertEquals("MP01", server.store.find("mallAdApplies", "ADKey", "AD01").getString("ProductID"));
		// A negative price is refused before anything is sent.
		type(sale, R.id.price, "-1");
		click(sale, R.id.ok);
		toast("商品价格不正确");
		type(sale, R.id.price, "2.50");
		type(sale, R.id.storageCount, "90");
		click(sale, R.id.ok);
		toast("编辑成功");
		back(m, sale);
		assertEquals("2.50", text(row(m, 1), R.id.product_price));
		assertEquals("90", product("MP01").getString("StorageCount"));
		// Status stays 2: editing a product on sale does not send it to review.
		assertEquals(2, product("MP01").getInt("Status"));

		// Splitting by commas gives four slots, the first and fourth named and the middle two
		// empty.
		product("MP03").put("ShowPhotoes", "mall_p1.png,,,mall_p2.png");
		ProductDetailActivity stock = edit(m, R.id.manager_radio_stock, 0, "苏打饼干");
		type(stock, R.id.pname, "全麦苏打饼干");
		click(stock, R.id.type);
		final Classification_searchActivity types = (Classification_searchActivity) follow(stock);
		final ListView typeList = (ListView) types.findViewById(R.id.search_list);
		assertTrue(waitFor(() -> typeList.getAdapter().getCount() == 4, 50));
		tapRow(typeList, 1);
		click(types, R.id.ok);
		back(stock, types);
		assertEquals("食品>>饮料", text(stock, R.id.type));
		// the second and third of four photo slots are empty: the user fills them from the gallery
		// and with the camera
		find(stock.findViewById(R.id.showPhotoes), ViewPager.class).setCurrentItem(1);
		assertEquals(View.VISIBLE, stock.findViewById(R.id.icon_addpic).getVisibility());
		click(stock, R.id.icon_addpic);
		popup().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		pickPicture(stock, Intent.ACTION_GET_CONTENT);
		toast("上传成功l上传成功");
		find(stock.findViewById(R.id.showPhotoes), ViewPager.class).setCurrentItem(2);
		click(stock, R.id.icon_addpic);
		popup().getContentView().findViewById(R.id.btn_take_photo).performClick();
		pickPicture(stock, MediaStore.ACTION_IMAGE_CAPTURE);
		toast("上传成功l上传成功");
		click(stock, R.id.bt_ok);
		toast("编辑成功");
		back(m, stock);
		// Saving a product in stock sends it to review, so the stock tab empties, its count reads
		// zero and the review count reads two.
		assertEquals(0, rows(m));
		assertEquals("(0)", text(m, R.id.manager_radio_stock_num));
		assertEquals("(2)", text(m, R.id.manager_radio_check_num));
		JSONObject saved = product("MP03");
		assertEquals("全麦苏打饼干", saved.getString("ProductName"));
		assertEquals("102", saved.getString("PTypeID"));
		assertEquals(4, saved.getInt("Status"));
		// The two filled slots now hold names of files the server received, while the outer slots
		// keep their names and order.
		String[] slots = saved.getString("ShowPhotoes").split(",");
		assertEquals("mall_p1.png", slots[0]);
		assertTrue(server.store.file(slots[1]) != null);
		assertTrue(server.store.file(slots[2]) != null);
		assertEquals("mall_p2.png", slots[3]);
	}

	/** The product's params, rows added and cleared, kept with the draft. */
	@Test
	public void productParams() throws Exception {
		MallManagerMainActivity m = products();
		ProductDetailActivity stock = edit(m, R.id.manager_radio_stock, 0, "苏打饼干");
		click(stock, R.id.param);
		CustomerParamActivity params = (CustomerParamActivity) follow(stock);
		ListView list = (ListView) params.findViewById(R.id.mall_publish_param_list);
		param(list, 0, "口味", "咸味");
		// Tapping the next row lets a second param be typed; with two filled the list counts three
		// rows.
		tapRow(list, 1);
		param(list, 1, "产地", "天津");
		assertEquals(3, list.getAdapter().getCount());
		// Clearing leaves two rows, and only the params typed after it are saved, as the Params
		// check below shows.
		click(params, R.id.mall_publish_param_bt_clear);
		assertEquals(2, list.getAdapter().getCount());
		param(list, 0, "保质期", "12个月");
		tapRow(list, 1);
		param(list, 1, "净含量", "400g");
		click(params, R.id.mall_publish_param_bt_finish);
		back(stock, params);
		assertEquals("已编辑", text(stock, R.id.param));
		// save_bt keeps the edit as a draft, with result code 13 and status 3, where submitting in
		// the first test gave status 4.
		click(stock, R.id.save_bt);
		toast("编辑成功");
		assertEquals(13, shadowOf(stock).getResultCode());
		JSONObject saved = product("MP03");
		assertEquals("[{\"Name\":\"保质期\",\"Value\":\"12个月\"},{\"Name\":\"净含量\",\"Value\":\"400g\"}]",
				saved.getJSONArray("Params").toString());
		assertEquals(3, saved.getInt("Status"));
	}

	private static void param(ListView list, int row, String name, String value) {
		// Types into a freshly built row view from the list's adapter.
		View v = list.getAdapter().getView(row, null, list);
		((EditText) v.findViewById(R.id.mall_publish_param_edit_param_type)).setText(name);
		((EditText) v.findViewById(R.id.mall_publish_param_edit_param_value)).setText(value);
	}

	/** A further spec value adds combinations, which need a price; set all at once, saved. */
	@Test
	public void specPricesAndStock() throws Exception {
		MallManagerMainActivity m = products();
		ProductDetailActivity sale = edit(m, R.id.manager_radio_sold, 0, "纯棉T恤");
		assertEquals(View.VISIBLE, sale.findViewById(R.id.spec).getVisibility());
		click(sale, R.id.spec);
		final UpdateProductSpecActivity spec = (UpdateProductSpecActivity) follow(sale);
		final ListView list = (ListView) spec.findViewById(R.id.activity_spec_list);
		// The spec screen loads its five rows after opening; row 1 is the size spec.
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5, 50));
		View size = list.getAdapter().getView(1, null, list);
		assertEquals("尺码", text(size, R.id.name));
		ViewGroup values = (ViewGroup) size.findViewById(R.id.values);
		assertEquals("L", ((TextView) values.getChildAt(1)).getText().toString());
		// Ticking one more size adds rows, from five to seven, for combinations that have no price
		// yet.
		values.getChildAt(1).performClick();
		assertEquals(7, list.getAdapter().getCount());
		click(spec, R.id.ok);
		// The ok button refuses while a combination has no price and names the third group.
		toast("第3组的规格未设置价格");

		// The setting button of row 2 opens a dialog that sets price and stock for all
		// combinations at once.
		list.getAdapter().getView(2, null, list).findViewById(R.id.mall_publish_spec_text_setting).performClick();
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.pop_win_setting_edit_prise) != null, 50));
		android.app.Dialog batch = ShadowDialog.getLatestDialog();
		((EditText) batch.findViewById(R.id.pop_win_setting_edit_stock)).setText("5");
		batch.findViewById(R.id.pop_win_setting_text_ok).performClick();
		// A stock alone is refused; the price is required.
		toast("请输入价格");
		((EditText) batch.findViewById(R.id.pop_win_setting_edit_prise)).setText("66");
		batch.findViewById(R.id.pop_win_setting_text_ok).performClick();
		click(spec, R.id.ok);
		back(sale, spec);
		click(sale, R.id.ok);
		toast("编辑成功");
		JSONObject saved = product("MP02");
		assertEquals(4, saved.getJSONArray("Details").length());
		// The existing detail D2 keeps its id and stays first, and the new size L is in the last
		// of the four details.
		assertEquals("D2", saved.getJSONArray("Details").getJSONObject(0).getString("DetailPID"));
		assertEquals("L", saved.getJSONArray("Details").getJSONObject(3).getJSONArray("Specs").getJSONObject(1)
				.getString("SpecValue"));
		assertEquals("66.00", saved.getString("Price"));
		// 20 is four details at a stock of 5 each, and the price is the 66 set for all.
		assertEquals("20", saved.getString("StorageCount"));
	}

	/** An intro photo picked from the gallery, uploaded, kept with the draft. */
	@Test
	public void introPhotos() throws Exception {
		MallManagerMainActivity m = products();
		ProductDetailActivity stock = edit(m, R.id.manager_radio_stock, 0, "苏打饼干");
		click(stock, R.id.photo);
		ProductPhotoesActivity photos = (ProductPhotoesActivity) follow(stock);
		final ListView list = (ListView) photos.findViewById(R.id.mall_publish_desc_list_picture);
		// The intro photo list starts empty; the picked photo appears after its upload completes.
		assertEquals(0, list.getAdapter().getCount());
		click(photos, R.id.mall_publish_desc_bt_add);
		popup().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		pickPicture(photos, Intent.ACTION_GET_CONTENT);
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 1, 50));
		click(photos, R.id.mall_publish_desc_bt_finish);
		back(stock, photos);
		assertEquals("已编辑", text(stock, R.id.photo));
		click(stock, R.id.save_bt);
		toast("编辑成功");
		// IntroPhotoes holds the name of the file the server received.
		String intro = product("MP03").getString("IntroPhotoes");
		assertTrue(intro, server.store.file(intro) != null);
	}
}
