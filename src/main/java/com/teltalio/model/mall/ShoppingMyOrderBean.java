/*
 * Models one seller order parsed from a server JSON object. The constructor reads the plain fields
 * and puts the buyer's name into a nested CustomerInfo. It builds the product lines through
 * Product.onParse and keeps the Coupons array as text. getState and getStatusText map the raw
 * status through MallDefine, and getCoupons parses the kept text again on each call to find the
 * money for one pay type.
 */
package com.teltalio.model.mall;

import com.teltalio.systemdefine.MallDefine;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 卖家的一个订单：状态、买家、收货地址、商品行、运费和抵扣
 */
public class ShoppingMyOrderBean implements Serializable {

	private String orderID;
	private String status;
	private String entryTime;
	private String buyersMessage;
	private String address;
	private String expressMoney;
	/**
	 * Created eagerly so getCustomerInfo never returns null, though the name inside may be null.
	 */
	private CustomerInfo customerInfo = new CustomerInfo();
	private ArrayList<Product> list = new ArrayList<Product>();
	/**
	 * The Coupons array kept as text, since JSONArray is not Serializable.
	 */
	private String coupons = "[]";

	/**
	 * 下单的买家
	 */
	public static class CustomerInfo implements Serializable {
		private String name;

		public String getName() {
			return name;
		}
	}

	/**
	 * Leaves the text fields null, with an empty product list and coupons "[]".
	 */
	public ShoppingMyOrderBean() {
	}

	/**
	 * Reads OrderID, Status, EntryTime, BuyersMessage, Address (JSON text with ConsigneeName,
	 * ConsigneePhone, ConsigneeAddress), ExpressMoney, CustomerName, Products[] and
	 * Coupons[{PayType, Money}].
	 */
	public ShoppingMyOrderBean(JSONObject json) {
		orderID = json.optString("OrderID");
		status = json.optString("Status");
		entryTime = json.optString("EntryTime");
		buyersMessage = json.optString("BuyersMessage");
		address = json.optString("Address");
		// Absent ExpressMoney reads as "0" and absent CustomerName as null, not the "" that plain
		// optString gives.
		expressMoney = json.optString("ExpressMoney", "0");
		customerInfo.name = json.optString("CustomerName", null);
		// Product.onParse gives an empty list for a missing Products array, so addAll needs no
		// null check. A null photo path keeps face photo names as sent.
		list.addAll(Product.onParse(json.optJSONArray("Products"), null));
		// Without a Coupons array, coupons stays "[]" and getCoupons returns "0" for every pay
		// type.
		JSONArray array = json.optJSONArray("Coupons");
		if (array != null) {
			coupons = array.toString();
		}
	}

	/**
	 * Status codes are interpreted in MallDefine.getOrderStatus, not here.
	 */
	public MallDefine.OrderStatus getState() {
		return MallDefine.getOrderStatus(status);
	}

	public String getStatus() {
		return status;
	}

	public String getStatusText() {
		return MallDefine.getOrderStatusText(getState());
	}

	public String getOrderID() {
		return orderID;
	}

	public String getEntryTime() {
		return entryTime;
	}

	public String getBuyersMessage() {
		return buyersMessage;
	}

	public String getAddress() {
		return address;
	}

	public String getExpressMoney() {
		return expressMoney;
	}

	public CustomerInfo getCustomerInfo() {
		return customerInfo;
	}

	public ArrayList<Product> getList() {
		return list;
	}

	/**
	 * The money paid with the given pay type (MallDefine.PayType, e.g. "2" credit, "3" coupons),
	 * "0" when the order has none.
	 */
	public String getCoupons(String payType) {
		// Only the first entry with a matching PayType counts: [{PayType:"2",Money:"5"}] with
		// payType "2" gives "5". An entry without Money gives "0". A null payType or unreadable
		// text is caught, printed, and ends as "0".
		try {
			JSONArray array = new JSONArray(coupons);
			for (int i = 0; i < array.length(); i++) {
				if (payType.equals(array.optJSONObject(i).optString("PayType"))) {
					return array.optJSONObject(i).optString("Money", "0");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "0";
	}
}
