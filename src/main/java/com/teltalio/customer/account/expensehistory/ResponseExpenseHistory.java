/*
 * Turns an order-list JSON response into a total count and a list of Order objects. The string
 * constructor passes the text to the superclass and then to parseJson, where any JSONException is
 * printed and swallowed. Each list element is copied field by field with optString, so a missing
 * key becomes an empty string. The JSON key "orderId" feeds the order's flow id.
 */
package com.teltalio.customer.account.expensehistory;

import com.teltalio.customer.ResponseDate;
import com.teltalio.customer.enty.Order;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseExpenseHistory extends ResponseDate{

	private int total;
	private ArrayList<Order> mOrderList;
	
	private static final String JSON_FLAG_TOTAL = "total";

	private static final String JSON_FLAG_LIST = "list";

	private static final String JSON_FLAG_PNAME = "pName";

	private static final String JSON_FLAG_STATE = "State";
	private static final String JSON_FLAG_STATUSNAME = "statusName";
	private static final String JSON_FLAG_MONEY = "money";
	private static final String JSON_FLAG_PCODE = "pCode";
	private static final String JSON_FLAG_ORDERTIME = "orderTime";
	private static final String JSON_FLAG_FLOWID = "orderId";
	private static final String JSON_FLAG_CARDNUMBER = "cardNumber";
	private static final String JSON_FLAG_TARGET = "target";
	
	/**
	 * When parsing fails, the fields keep whatever was set before the error; for example, total
	 * may be set while the list stays empty.
	 */
	public ResponseExpenseHistory(String responseDate) {
		super(responseDate);
		try {
			parseJson(responseDate);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Leaves total at 0 and the list null until parseJson or the setters are called.
	 */
	public ResponseExpenseHistory(){
		
	}
	public void parseJson(String jsonString) throws JSONException {
		JSONObject  jsonData = new JSONObject(jsonString);
		
		total = jsonData.optInt(JSON_FLAG_TOTAL);
		
		// Each parse replaces the list instead of appending to it.
		mOrderList = new ArrayList<Order>();
		
		// getJSONArray throws when "list" is missing. By then total is already set and mOrderList
		// is an empty list.
		JSONArray array = jsonData.getJSONArray(JSON_FLAG_LIST);
		for (int i = 0; i < array.length(); i++) {
			Order order = new Order();
			order.setpName(array.getJSONObject(i).optString(JSON_FLAG_PNAME));
			order.setState(array.getJSONObject(i).optString(JSON_FLAG_STATE));
			order.setStatusName(array.getJSONObject(i).optString(JSON_FLAG_STATUSNAME));
			order.setMoney(array.getJSONObject(i).optString(JSON_FLAG_MONEY));
			order.setpCode(array.getJSONObject(i).optString(JSON_FLAG_PCODE));
			order.setOrderTime(array.getJSONObject(i).optString(JSON_FLAG_ORDERTIME));
			// The server's "orderId" value is stored as the flow id, which the detail screen shows
			// as the transaction number.
			order.setFlowId(array.getJSONObject(i).optString(JSON_FLAG_FLOWID));
			order.setCardNumber(array.getJSONObject(i).optString(JSON_FLAG_CARDNUMBER));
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
