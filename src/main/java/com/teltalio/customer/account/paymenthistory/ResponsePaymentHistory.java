/*
 * Parses a paged order-list reply into a total count and a list of Order objects. The string
 * constructor parses at once and logs a JSONException instead of throwing it. Each list entry's
 * fields are read with optString, so a missing key becomes an empty string rather than an error.
 */
package com.teltalio.customer.account.paymenthistory;

import com.teltalio.customer.ResponseDate;
import com.teltalio.customer.enty.Order;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class ResponsePaymentHistory extends ResponseDate {

	private static final String JSON_FLAG_TOTAL = "total";
	private static final String JSON_FLAG_LIST = "list";
	private static final String JSON_FLAG_PNAME = "pName";
	private static final String JSON_FLAG_STATE = "State";
	private static final String JSON_FLAG_STATUSNAME = "statusName";
	private static final String JSON_FLAG_MONEY = "money";
	private static final String JSON_FLAG_PCODE = "pCode";
	private static final String JSON_FLAG_ORDERTIME = "orderTime";
	/**
	 * The reply's "orderId" value is stored in the order's flowId, not in an order-id field.
	 */
	private static final String JSON_FLAG_FLOWID = "orderId";
	private static final String JSON_FLAG_CARDNUMBER = "cardNumber";
	private static final String JSON_FLAG_TARGET = "target";

	private int total;

	/**
	 * If the text is not valid JSON, parsing stops before the list is created, and getmOrderList
	 * returns null.
	 */
	public ResponsePaymentHistory(String responseDate) {
		super(responseDate);
		try {
			parseJson(responseDate);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Leaves total at 0 and the order list null until parseJson or the setters are called.
	 */
	public ResponsePaymentHistory() {
	}
	private ArrayList<Order> mOrderList;

	public void parseJson(String json) throws JSONException {

		JSONObject data = new JSONObject(json);
		// optInt yields 0 when "total" is absent or not numeric.
		total = data.optInt(ResponsePaymentHistory.JSON_FLAG_TOTAL);
		// The list is created before "list" is read. If that key is missing, getJSONArray throws
		// and an empty, non-null list remains.
		mOrderList = new ArrayList<Order>();
		JSONArray array = data.getJSONArray(JSON_FLAG_LIST);
		for (int i = 0; i < array.length(); i++) {
			Order order = new Order();
			order.setpName(array.getJSONObject(i).optString(JSON_FLAG_PNAME));
			order.setState(array.getJSONObject(i).optString(JSON_FLAG_STATE));
			order.setStatusName(array.getJSONObject(i).optString(
					JSON_FLAG_STATUSNAME));
			order.setMoney(array.getJSONObject(i).optString(JSON_FLAG_MONEY));
			order.setpCode(array.getJSONObject(i).optString(JSON_FLAG_PCODE));
			order.setOrderTime(array.getJSONObject(i).optString(
					JSON_FLAG_ORDERTIME));
			order.setFlowId(array.getJSONObject(i).optString(JSON_FLAG_FLOWID));
			order.setCardNumber(array.getJSONObject(i).optString(
					JSON_FLAG_CARDNUMBER));
			order.setTarget(array.getJSONObject(i).optString(JSON_FLAG_TARGET));
			mOrderList.add(order);
		}
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public ArrayList<Order> getmOrderList() {
		return mOrderList;
	}

	public void setmOrderList(ArrayList<Order> mOrderList) {
		this.mOrderList = mOrderList;
	}

}
