/*
 * Tests the shop's product manager, opened through MallRun.products() on the on-sale tab with two
 * rows. Shelving and deleting go through confirm(), which checks the title of the latest dialog
 * and presses its OK view; each such action then ends in a toast. After every action the test
 * checks the four tab counters through counts() and the product's status in the stub store. The
 * other tests cover sharing a product, which ends in a ShareModelActivity intent, and searching,
 * which leads to the buyer preview, where a drag on ScrollViewContainer brings in the second page.
 */
package com.teltalio.customer.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.teltalio.customer.R;
import com.teltalio.customer.account.ShareDialog;
import com.teltalio.customer.account.ShareModelActivity;
import com.teltalio.customer.mall.product.preview.ProductDetailPreviewActivity;
import com.teltalio.customer.mall.product.preview.ScrollViewContainer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The shop's products: the four state tabs, sharing, search, the buyer's preview. */
public class MallProductsTest extends MallRun {

	/**
	 * The dialog must already be showing; this reads the title from the title view itself and then
	 * clicks OK.
	 */
	private static void confirm(String title) throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(title, text(dialog.findViewById(R.id.pop_win_title), R.id.pop_win_title));
		dialog.findViewById(R.id.pop_win_setting_text_ok).performClick();
	}

	/**
	 * The counters of the sold, stock, check and faile tabs are joined in that order, e.g.
	 * "(2)(1)(1)(1)".
	 */
	private static String counts(MallManagerMainActivity m) {
		return text(m, R.id.manager_radio_sold_num) + text(m, R.id.manager_radio_stock_num)
				+ text(m, R.id.manager_radio_check_num) + text(m, R.id.manager_radio_faile_num);
	}

	/** Sorting, unshelving, shelving, deleting and sending to review, tab by tab, the counts following. */
	@Test
	public void productsByState() throws Exception {
		final MallManagerMainActivity m = products();
		assertEquals("(2)(1)(1)(1)", counts(m));
		assertEquals("纯棉T恤", text(row(m, 0), R.id.product_title));
		// Sorting by sold count puts 矿泉水550ml, with 36 sold, above 纯棉T恤.
		click(m, R.id.mall_manager_radio_sort_sold);
		assertTrue(waitFor(() -> "矿泉水550ml".equals(text(row(m, 0), R.id.product_title)), 50));
		assertEquals("36", text(row(m, 0), R.id.product_sold_num));
		// With every row already loaded, asking for the next page only gives the end-of-list
		// toast.
		m.onFooterLoad(null);
		toast("已经到底了");

		// Unshelving the top row moves it from on sale to stock: on sale 2→1 and stock 1→2, and
		// its store status becomes 1.
		row(m, 0).findViewById(R.id.product_bt_off).performClick();
		confirm("确定要下架此商品吗？");
		toast("下架成功");
		assertEquals(1, m.adapter.getCount());
		assertEquals("(1)(2)(1)(1)", counts(m));
		assertEquals(1, server.store.find("mallProducts", "ProductID", "MP01").getInt("Status"));

		tab(m, R.id.manager_radio_stock);
		assertTrue(waitFor(() -> m.adapter.getCount() == 2, 50));
		assertEquals("上架", text(row(m, 0), R.id.product_bt_off));
		// Row 0 is shelved first; the row that is then row 0 is the other stock item, and it is
		// deleted. That leaves stock at 0 and on sale at 2.
		row(m, 0).findViewById(R.id.product_bt_off).performClick();
		confirm("确定要上架此商品吗？");
		toast("上架成功");
		row(m, 0).findViewById(R.id.product_bt_del).performClick();
		confirm("确定要删除此商品吗？");
		toast("删除成功");
		assertEquals(0, m.adapter.getCount());
		assertEquals("(2)(0)(1)(1)", counts(m));

		tab(m, R.id.manager_radio_no_pass);
		assertTrue(waitFor(() -> m.adapter.getCount() == 1, 50));
		assertEquals("提交审核", text(row(m, 0), R.id.product_bt_off));
		// Submitting a failed product for review needs no dialog. It moves from the last counter
		// to the third, 1→0 and 1→2, and its store status becomes 4.
		row(m, 0).findViewById(R.id.product_bt_off).performClick();
		toast("已提交审核");
		assertEquals("(2)(0)(2)(0)", counts(m));
		assertEquals(4, server.store.find("mallProducts", "ProductID", "MP05").getInt("Status"));
		// products in review have no actions
		tab(m, R.id.manager_radio_checking);
		assertTrue(waitFor(() -> m.adapter.getCount() == 2, 50));
		assertEquals(View.GONE, row(m, 0).findViewById(R.id.manager_linear_four_bt).getVisibility());
	}

	/** A product on sale is shared to WeChat with the link to its page in the shop. */
	@Test
	public void shareProduct() throws Exception {
		MallManagerMainActivity m = products();
		// In the default order row 1 is MP01, the product the link and the share text below name.
		row(m, 1).findViewById(R.id.product_bt_share).performClick();
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog, 50));
		clickDialog(R.id.share_wechat0);
		Intent share = next(m);
		assertEquals(ShareModelActivity.class.getName(), share.getComponent().getClassName());
		// The link is the stub server's base plus the product page, carrying the product ID and
		// the merchant ID.
		assertEquals(server.base() + "/wx/LTC_ProductDetail.html?PID=MP01&CustomerID=C10001",
				share.getStringExtra("pingurl"));
		assertEquals("矿泉水550ml", share.getStringExtra("shareText"));
		assertEquals("wechatShare0", share.getStringExtra("methName"));
	}

	/** A search by name, and the product as a buyer would see it, its actions closed in preview. */
	@Test
	public void searchAndPreview() throws Exception {
		MallManagerMainActivity m = products();
		click(m, R.id.manager_edit_search);
		final ProductSearchActivity search = (ProductSearchActivity) follow(m);
		// Searching with the box empty lists all five products; the typed name then narrows the
		// list to one.
		click(search, R.id.tvHeaderRight);
		assertTrue(waitFor(() -> search.adapter.getCount() == 5, 50));
		type(search, R.id.manager_edit_search, "T恤");
		click(search, R.id.tvHeaderRight);
		assertTrue(waitFor(() -> search.adapter.getCount() == 1, 50));
		// The row is drawn straight from the adapter, so no layout pass is needed to read its
		// texts.
		View row = search.adapter.getView(0, null, search.listView);
		assertEquals("纯棉T恤", text(row, R.id.product_title));
		assertEquals("59.00", text(row, R.id.product_price));
		tapRow(search.listView, 0);

		final ProductDetailPreviewActivity preview = (ProductDetailPreviewActivity) follow(search);
		assertEquals("MP02", preview.getIntent().getStringExtra("pid"));
		assertTrue(waitFor(() -> texts(preview).contains("纯棉T恤"), 50));
		List<String> shown = texts(preview);
		// Passing the list as the message prints everything shown if the price is missing.
		assertTrue(shown.toString(), shown.contains("¥ 59.00"));
		assertTrue(shown.contains("测试便利店"));
		assertTrue(shown.contains("已销售(5)笔"));
		click(preview, "立即购买");
		toast("预览模式下不能进行此操作");

		// a drag from the shop button at the page's end brings the details in; the button is let go
		ScrollViewContainer pages = find(preview.getWindow().getDecorView(), ScrollViewContainer.class);
		// A value far past any page height scrolls the first page to its end, where the shop
		// button sits.
		pages.getChildAt(0).scrollTo(0, 100000);
		View shop = withText(pages.getChildAt(0), "进店逛逛", true);
		int[] at = new int[2], origin = new int[2];
		shop.getLocationInWindow(at);
		pages.getLocationInWindow(origin);
		// These are the button's center in the container's coordinates, since the events are
		// dispatched to the container.
		float x = at[0] - origin[0] + shop.getWidth() / 2f, y = at[1] - origin[1] + shop.getHeight() / 2f;
		pages.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// Idling past the tap delay lets the button take its pressed state before the drag starts.
		shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
		assertTrue(shop.isPressed());
		for (int step = 1; step <= 5; step++) {
			// Five moves upward, each one eighth of the container's height, add up to five eighths
			// by the last one.
			pages.dispatchTouchEvent(MotionEvent.obtain(0, 20 * step, MotionEvent.ACTION_MOVE, x, y - step * pages.getHeight() / 8f, 0));
		}
		pages.dispatchTouchEvent(MotionEvent.obtain(0, 120, MotionEvent.ACTION_UP, x, y - 5 * pages.getHeight() / 8f, 0));
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		// A top of 0 means the second page now fills the container; the drag also cleared the
		// button's pressed state.
		assertEquals(0, pages.getChildAt(1).getTop());
		assertFalse(shop.isPressed());
	}
}
