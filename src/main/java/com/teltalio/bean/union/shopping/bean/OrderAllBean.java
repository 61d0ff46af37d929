package com.teltalio.bean.union.shopping.bean;

import android.content.Context;

import com.teltalio.bean.BeanBase;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.CustomerAsyncTask;
import com.teltalio.model.mall.ShoppingMyOrderBean;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.UnionApi;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * The seller's orders: the list, their shipping, the shipping details and price changes. Each call
 * runs in its own task and answers under the tag given, or else under the method's name.
 */
public class OrderAllBean extends BeanBase {

	private interface Call {
		Response run(UnionApi api);
	}

	public OrderAllBean(Context context, BeanListener listener, String userAccount, String url) {
		super(context, listener, userAccount, url);
	}

	private void request(String tag, final boolean orders, final Call call) {
		onStart(tag);
		CustomerAsyncTask task = new CustomerAsyncTask(mContext) {
			Response res = null;

			@Override
			public void doInBack() {
				res = call.run(new UnionApi(mContext, url));
			}

			@Override
			public void onPosExcute() {
				super.onPosExcute();
				if (orders && res.flag == Response.FLAG.SUCCESS) {
					res.data = toOrders(res.data);
				}
				OrderAllBean.this.onResponse(getTag(), res);
			}
		};
		task.setTag(tag);
		task.excute();
	}

	/**
	 * The orders of a JSON array, or null when there are none.
	 */
	private static ArrayList<ShoppingMyOrderBean> toOrders(Object data) {
		ArrayList<ShoppingMyOrderBean> list = new ArrayList<ShoppingMyOrderBean>();
		if (data instanceof JSONArray) {
			for (int i = 0; i < ((JSONArray) data).length(); i++) {
				list.add(new ShoppingMyOrderBean(((JSONArray) data).optJSONObject(i)));
			}
		}
		return list.isEmpty() ? null : list;
	}

	/**
	 * Up to count orders of the shop customerID in the given status ("" for all), after the ids
	 * given. Answers an ArrayList of ShoppingMyOrderBean, or null when there are none.
	 */
	public void getCustomerOrderAll(String tag, boolean isRefresh, final String customerID, final String status,
			final String maxId, final String minId, final String count, final String orderType) {
		request(tag, true, new Call() {
			@Override
			public Response run(UnionApi api) {
				return api.getCustomerOrderAll(userAccount, customerID, status, maxId, minId, count, orderType);
			}
		});
	}

	/**
	 * The shipping of an order: a JSON object with OutTime, ExpressCompany and ExpressNo.
	 */
	public void getarticle(final String orderID) {
		request("getarticle", false, new Call() {
			@Override
			public Response run(UnionApi api) {
				return api.getarticle(userAccount, orderID);
			}
		});
	}

	/**
	 * Ships an order by express (type "0").
	 */
	public void getlogistic(final String orderID, final String expressNo, final String expressCompany,
			final String type) {
		request("getlogistic", false, new Call() {
			@Override
			public Response run(UnionApi api) {
				return api.getlogistic(userAccount, orderID, expressNo, expressCompany, type);
			}
		});
	}

	/**
	 * Ships an order without logistics (type "1").
	 */
	public void getlogisticNull(String orderID, String type) {
		getlogistic(orderID, "", "", type);
	}

	public void chageprice(final String orderID, final String customerID, final String expressMoney,
			final String price, final String orderProductID) {
		request("chageprice", false, new Call() {
			@Override
			public Response run(UnionApi api) {
				return api.chageprice(userAccount, orderID, customerID, expressMoney, price, orderProductID);
			}
		});
	}
}
