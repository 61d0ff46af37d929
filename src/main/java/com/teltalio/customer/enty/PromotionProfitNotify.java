/*
 * Parses a page of profit notifications. Each entry may carry a Member, a Flow and an Order
 * sub-object, and every entry gets the page Total. Member, Flow and Order are non-static inner
 * classes, so each one holds a reference to its enclosing PromotionProfitNotify.
 */
package com.teltalio.customer.enty;

import com.teltalio.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionProfitNotify implements Serializable {
	private int Total;
	private Member member;
	private Flow Flow;
	private Order order;

	/**
	 * Each part is built only when its key is present. An absent key leaves that getter returning
	 * null, so callers must check before use.
	 */
	public PromotionProfitNotify(JSONObject obj) {
		if (obj.has("Member")) {
			member = new Member(obj.optJSONObject("Member"));
		}
		if (obj.has("Flow")) {
			Flow = new Flow(obj.optJSONObject("Flow"));
		}
		if (obj.has("Order")) {
			order = new Order(obj.optJSONObject("Order"));
		}
	}

	/**
	 * Same contract as the member list parser. A null or empty input, or no data object, gives an
	 * empty list. A JSONException stops parsing and returns the entries built so far.
	 */
	public static List<PromotionProfitNotify> getPromotionProfitNotifyList(String res) {
		List<PromotionProfitNotify> list = new ArrayList<PromotionProfitNotify>();
		if (StringUtil.isEmpty(res)) {
			return list;
		}
		try {
			JSONObject obj = new JSONObject(res).optJSONObject("data");
			if (obj != null) {
				JSONArray array = obj.optJSONArray("List");
				int total = obj.optInt("Total");
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject temp = array.getJSONObject(i);
						PromotionProfitNotify profit = new PromotionProfitNotify(temp);
						// Total comes from the enclosing data object rather than from each entry,
						// so every item in one page shares it.
						profit.Total = total;
						list.add(profit);
					}
				}
			}
		} catch (JSONException e) {
		}
		return list;
	}

	public Member getMember() {
		return member;
	}

	public void setMember(Member member) {
		this.member = member;
	}

	public Flow getFlow() {
		return Flow;
	}

	public void setFlow(Flow flow) {
		Flow = flow;
	}

	public Order getOrder() {
		return order;
	}

	public void setOrder(Order order) {
		this.order = order;
	}

	public int getTotal() {
		return Total;
	}

	public void setTotal(int total) {
		Total = total;
	}

	/**
	 * A ledger flow record. All fields are kept as strings, and missing keys become "" through
	 * optString.
	 */
	public  class Flow implements Serializable {
		private String OrderID;
		private String FlowName;
		private String Money;
		private String MoneyType;
		private String EntryTime;
		private String FlowID;
		private String FlowType;
		private String Type;

		public Flow(JSONObject obj) {
			OrderID = obj.optString("OrderID");
			FlowName = obj.optString("FlowName");
			Money = obj.optString("Money");
			MoneyType = obj.optString("MoneyType");
			EntryTime = obj.optString("EntryTime");
			FlowID = obj.optString("FlowID");
			FlowType = obj.optString("FlowType");
			Type = obj.optString("Type");
		}

		public String getOrderID() {
			return OrderID;
		}

		public void setOrderID(String orderID) {
			OrderID = orderID;
		}

		public String getFlowName() {
			return FlowName;
		}

		public void setFlowName(String flowName) {
			FlowName = flowName;
		}

		public String getMoney() {
			// A FlowType of "3" prefixes a minus sign, so Money "12.5" is returned as "-12.5".
			// Type "1" and every other type return Money unchanged. The field itself is never
			// altered.
			return "1".equals(getFlowType()) ? Money : "3".equals(getFlowType()) ? "-" + Money : Money;
		}

		public void setMoney(String money) {
			Money = money;
		}

		public String getMoneyType() {
			return MoneyType;
		}

		public void setMoneyType(String moneyType) {
			MoneyType = moneyType;
		}

		public String getEntryTime() {
			return EntryTime;
		}

		public void setEntryTime(String entryTime) {
			EntryTime = entryTime;
		}

		public String getFlowID() {
			return FlowID;
		}

		public void setFlowID(String flowID) {
			FlowID = flowID;
		}

		public String getFlowType() {
			return FlowType;
		}

		public void setFlowType(String flowType) {
			FlowType = flowType;
		}

		public String getType() {
			return Type;
		}

		public void setType(String type) {
			Type = type;
		}

	}

	/**
	 * Holds only the member's phone number from the Member object.
	 */
	public  class Member implements Serializable {
		private String MobilePhone;

		public Member(JSONObject obj) {
			MobilePhone = obj.optString("MobilePhone");
		}

		public String getMobilePhone() {
			return MobilePhone;
		}

		public void setMobilePhone(String mobilePhone) {
			MobilePhone = mobilePhone;
		}

	}

	/**
	 * Holds only the order amount, as the raw Money string.
	 */
	public class Order implements Serializable {
		private String Money;

		public Order(JSONObject obj) {
			Money = obj.optString("Money");
		}

		public String getMoney() {
			return Money;
		}

		public void setMoney(String money) {
			Money = money;
		}

	}
}
