/*
 * Parses one page of the account flow response: a JSON object with a total row count and a list
 * array whose entries each become a Detial of id, name, amount, time and type strings. The parsing
 * constructor catches JSONException, so a body that is not JSON leaves the list null and total 0,
 * while a missing list array leaves total set and the list empty.
 */
package com.teltalio.customer.account.detial;

import com.teltalio.customer.ResponseDate;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseAccountDetial extends ResponseDate {

	
	private static final String JSON_FLAG_LIST = "list";
	private static final String JSON_FLAG_ORDERTIME = "orderTime";
	private static final String JSON_FLAG_TYPE = "type";
	private static final String JSON_FLAG_MONEY = "money";
	private static final String JSON_FLAG_ORDERNAME = "flowName";
	private static final String JSON_FLAG_ORDERNUM = "flowId";
	private static final String JSON_FLAG_TOTAL = "total";

	private int total;
	/**
	 * Rows per page, the same size the activity requests.
	 */
	public final static int pageCount =8;
	private ArrayList<Detial> mDetialList;

	public ResponseAccountDetial(String responseDate) {
		super(responseDate);
		try
		{
			parseJson(responseDate);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	public ResponseAccountDetial() {
	}
	
	public void parseJson(String str) throws JSONException {

		JSONObject jsonData = new JSONObject(str);
		// total为记录条数，换算成页数
		if (jsonData.optInt(JSON_FLAG_TOTAL)%pageCount!=0) {
			total = jsonData.optInt(JSON_FLAG_TOTAL)/pageCount+1;
		}else {
			total = jsonData.optInt(JSON_FLAG_TOTAL)/pageCount;
		}
		mDetialList =new ArrayList<ResponseAccountDetial.Detial>();
		// getJSONArray throws if list is absent, after total is already set.
		JSONArray array = jsonData.getJSONArray(JSON_FLAG_LIST);
		for (int i =0;i<array.length();i++) {
			Detial detial =new Detial(array.getJSONObject(i));
			mDetialList.add(detial);
		}
	}

	public ArrayList<Detial> getmDetialList() {
		return mDetialList;
	}
	public void setmDetialList(ArrayList<Detial> mDetialList) {
		this.mDetialList = mDetialList;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	class Detial {
		private String orderNum;
		private String orderName;
		private String money;
		private String orderTime;
		private String type;

		/**
		 * optString yields an empty string for a missing key, so absent fields read as empty
		 * rather than null.
		 */
		public Detial(JSONObject json) {
			
			orderNum = json.optString(JSON_FLAG_ORDERNUM);
			orderName = json.optString(JSON_FLAG_ORDERNAME);
			money = json.optString(JSON_FLAG_MONEY);
			orderTime = json.optString(JSON_FLAG_ORDERTIME);
			type =json.optString(JSON_FLAG_TYPE);
		}
		public String getOrderNum() {
			return orderNum;
		}

		public void setOrderNum(String orderNum) {
			this.orderNum = orderNum;
		}

		public String getOrderName() {
			return orderName;
		}

		public void setOderName(String orderName) {
			this.orderName = orderName;
		}

		public String getMoney() {
			return money;
		}

		public void setMoney(String money) {
			this.money = money;
		}

		public String getOrderTime() {
			return orderTime;
		}

		public void setOrderTime(String orderTime) {
			this.orderTime = orderTime;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

	}
}
