/*
 * Tests the shop's sold-order list ShoppingActivity and the screens its row buttons open:
 * shipping, delivery details and price change. orders() opens the list from the dashboard and
 * waits for its seven orders. row() builds a fresh view from the adapter on each call, so a read
 * after a change shows the adapter's current data. status() reads an order's stored Status from
 * the test server, which each action is checked against.
 */
package com.teltalio.customer.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.teltalio.customer.R;
import com.teltalio.customer.mall.MallActivity;
import com.teltalio.customer.mall.MallRun;

import org.junit.Test;

/** The shop's sold orders: the list, shipping, the delivery details, a price change. */
public class ShoppingTest extends MallRun {

	/** the order list from the dashboard's "sold" button, loaded (7 orders, newest first) */
	private static ShoppingActivity orders() throws Exception {
		MallActivity mall = mall();
		click(mall, R.id.mall_main_bt_sold);
		final ShoppingActivity orders = (ShoppingActivity) follow(mall);
		assertTrue(waitFor(() -> orders.adapter.getCount() == 7, 50));
		return orders;
	}

	private static View row(ShoppingActivity orders, int position) {
		// A new view each call, never a cached one, so rows read after a reload show new data.
		return orders.adapter.getView(position, null, (ListView) orders.findViewById(R.id.allNotesListList));
	}

	private String status(String orderID) throws Exception {
		return server.store.find("mallOrders", "OrderID", orderID).getString("Status");
	}

	/** Each order with the actions of its state; a filter, a cancel, a return agreed. */
	@Test
	public void ordersByState() throws Exception {
		final ShoppingActivity orders = orders();
		View toPay = row(orders, 0);
		assertEquals("MO1001", text(toPay, R.id.order_no));
		assertEquals("待付款", text(toPay, R.id.state));
		// The price shows unit × quantity = total, 2.00 × 2 = 4.0.
		assertEquals("￥2.00*2=￥4.0", text(toPay, R.id.order_price));
		assertEquals("取消订单", text(toPay, R.id.order_esc));
		assertEquals("改价/确认", text(toPay, R.id.change_or_ok));
		assertEquals("发货", text(row(orders, 1), R.id.order_ok));
		assertEquals("待买家收货", text(row(orders, 2), R.id.state));
		assertEquals("物流详情", text(row(orders, 2), R.id.order_ok));
		assertEquals("同意", text(row(orders, 3), R.id.order_ok));
		// The fifth order has no route button.
		assertEquals(View.GONE, row(orders, 4).findViewById(R.id.bt_rout).getVisibility());
		// Loading the footer with nothing more on the server reports that all data is loaded.
		orders.onFooterLoad(null);
		toast("数据加载完毕");

		toPay.findViewById(R.id.order_esc).performClick();
		toast("订单取消成功！");
		// The cancelled order stays in the list, now marked cancelled, and the server stores
		// status 6.
		assertTrue(waitFor(() -> orders.adapter.getCount() == 7 && "已取消".equals(text(row(orders, 0), R.id.state)), 50));
		assertEquals("6", status("MO1001"));

		click(orders, R.id.order_choose_tv);
		Activity filter = follow(orders);
		ListView types = (ListView) filter.findViewById(R.id.list);
		// Entry 4 of the filter list is returns and refunds, which narrows the list to one order.
		types.getAdapter().getView(4, null, types).findViewById(R.id.name).performClick();
		back(orders, filter);
		assertEquals("退款、退货", text(orders, R.id.order_choose_tv));
		assertTrue(waitFor(() -> orders.adapter.getCount() == 1, 50));
		row(orders, 0).findViewById(R.id.order_ok).performClick();
		toast("已同意退货");
		// Agreeing to the return drops it from the filtered list, and the server stores status 9.
		assertEquals(0, orders.adapter.getCount());
		assertEquals("9", status("MO1004"));
	}

	/** A return agreed on the list of all orders leaves that list. */
	@Test
	public void returnAgreedOnAllOrders() throws Exception {
		final ShoppingActivity orders = orders();
		row(orders, 3).findViewById(R.id.order_ok).performClick();
		toast("已同意退货");
		// On the list of all orders the agreed return leaves too: 7 rows become 6 and the next
		// order moves up to index 3.
		assertEquals(6, orders.adapter.getCount());
		assertEquals("MO1005", text(row(orders, 3), R.id.order_no));
		assertEquals("9", status("MO1004"));
	}

	/** A paid order shipped by express, whose company and number are needed, or without logistics. */
	@Test
	public void shipOrders() throws Exception {
		final ShoppingActivity orders = orders();
		row(orders, 1).findViewById(R.id.order_ok).performClick();
		Activity ship = follow(orders);
		assertEquals("王五", text(ship, R.id.consigneeName));
		assertEquals("上海市黄浦区人民大道120号", text(ship, R.id.consigneeAddress));
		// Shipping by express checks the company first and then the number.
		click(ship, R.id.ok);
		toast("物流公司名称不能为空");
		type(ship, R.id.logisticsName, "圆通速递");
		click(ship, R.id.ok);
		toast("物流单号不能为空");
		type(ship, R.id.logisticsNO, "YT20180305");
		click(ship, R.id.ok);
		toast("提交发货成功");
		back(orders, ship);
		assertTrue(waitFor(() -> orders.adapter.getCount() == 7 && "物流详情".equals(text(row(orders, 1), R.id.order_ok)), 50));
		assertEquals("YT20180305", server.store.find("mallOrders", "OrderID", "MO1002").getString("ExpressNo"));

		row(orders, 5).findViewById(R.id.order_ok).performClick();
		ship = follow(orders);
		// page24 ships without logistics: status becomes 4 and ExpressNo stays empty.
		click(ship, R.id.page24);
		click(ship, R.id.ok);
		toast("提交发货成功");
		assertEquals("4", status("MO1006"));
		assertEquals("", server.store.find("mallOrders", "OrderID", "MO1006").getString("ExpressNo"));
	}

	/** The shipping of an order sent by express; one sent without logistics has none. */
	@Test
	public void deliveryDetails() throws Exception {
		ShoppingActivity orders = orders();
		row(orders, 2).findViewById(R.id.order_ok).performClick();
		final Activity details = follow(orders);
		assertTrue(waitFor(() -> "顺丰速运".equals(text(details, R.id.ExpressCompany)), 50));
		assertEquals("SF1234567890", text(details, R.id.No));
		assertEquals("2018-03-03 17:00:00", text(details, R.id.date));
		assertEquals("纯棉T恤", text(details, R.id.shopmessage));
		// The spec text puts a carriage return before each spec value.
		assertEquals("\r蓝\rM", text(details, R.id.Speci));

		row(orders, 6).findViewById(R.id.order_ok).performClick();
		// An order shipped without logistics opens a screen that only shows a toast.
		follow(orders);
		toast("暂无物流信息.");
	}

	/** An order to pay gets a lower unit price and fee, previewed as a total; no change or a negative price is refused. */
	@Test
	public void changePrice() throws Exception {
		final ShoppingActivity orders = orders();
		row(orders, 0).findViewById(R.id.change_or_ok).performClick();
		Activity change = follow(orders);
		assertEquals("李四", text(change, R.id.Name));
		assertEquals("4.0", text(change, R.id.pricount));
		// The preview is quantity × unit + freight − points − voucher: 2 × 2.00 + 5.00 − 0 − 0 =
		// 9.00.
		assertEquals("2*2.00 + 运费5.00 - 积分0.0 - 代金券0.0 = 9.00元", text(change, R.id.shop_price));
		click(change, R.id.order_ok);
		toast("价格和运费都没有修改~！");
		// The change must start with a plus or minus sign; an unsigned number is refused and the
		// field cleared.
		type(change, R.id.editprice, "1");
		toast("请先输入“+”或“-”号");
		assertEquals("", text(change, R.id.editprice));
		// Minus 5 would take the unit price to 2.00 − 5 = −3.00, which the server refuses.
		type(change, R.id.editprice, "-5");
		click(change, R.id.order_ok);
		toast("改价失败");
		type(change, R.id.editprice, "-0.5");
		type(change, R.id.express, "3");
		// Minus 0.5 gives 1.50, and with freight 3: 2 × 1.50 + 3.00 = 6.00.
		assertEquals("2*1.50 + 运费3.00 - 积分0.0 - 代金券0.0 = 6.00元", text(change, R.id.shop_price));
		click(change, R.id.order_ok);
		toast("改价成功");
		// The change screen finishes with result code 2, after which the list shows the new unit
		// price.
		assertEquals(2, shadowOf(change).getResultCode());
		back(orders, change);
		assertTrue(waitFor(() -> orders.adapter.getCount() == 7
				&& "￥1.50*2=￥3.0".equals(text(row(orders, 0), R.id.order_price)), 50));
		assertEquals("3.00", server.store.find("mallOrders", "OrderID", "MO1001").getString("ExpressMoney"));
	}
}
