/*
 * Parses order JSON into the base order type or, by product code, one of its subclasses, so one
 * list can hold mixed order kinds. getBaseOrders maps an array through onParseOrder, each subclass
 * is built from the same object, and the JSON constructor here fills the shared fields.
 * getStatusName turns the numeric status into a display name through Define.OrderStatus.
 */
package com.teltalio.customer.enty.order;

import com.teltalio.systemdefine.Define;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fields every order has. JSON keys: orderId, code (the product code), orderName, orderTime,
 * money, inputMoney, fee, status (Define.OrderStatus), credit, soloCredit, JOINMemberID, signUrl,
 * customerName. A null object leaves them null.
 */
public class BaseOrder implements Serializable {
	private static final long serialVersionUID = 1L;
	private String orderId;
	private String code;
	private String orderName;
	private String orderTime;
	private String money;
	private String inputMoney;
	private String fee;
	private String status;
	private String credit;
	private String soloCredit;
	private String JOINMemberID;
	private String signUrl;
	/**
	 * Not read by the JSON constructor; stays null unless setCardNumber is called.
	 */
	private String cardNumber;
	private String customerName;

	/**
	 * Blank order with every field null.
	 */
	public BaseOrder() {
	}

	public BaseOrder(JSONObject object) {
		// From a non-null object every field read is a string, "" when its key is missing.
		if (object != null) {
			orderId = object.optString("orderId");
			code = object.optString("code");
			orderName = object.optString("orderName");
			orderTime = object.optString("orderTime");
			money = object.optString("money");
			inputMoney = object.optString("inputMoney");
			fee = object.optString("fee");
			status = object.optString("status");
			credit = object.optString("credit");
			soloCredit = object.optString("soloCredit");
			JOINMemberID = object.optString("JOINMemberID");
			signUrl = object.optString("signUrl");
			customerName = object.optString("customerName");
		}
	}

	/**
	 * The order as the class of its code, the same codes OrderDetailController opens screens by.
	 */
	public static BaseOrder onParseOrder(JSONObject object) {
		// A null object gives code "", which matches no branch and yields a BaseOrder with null
		// fields.
		String code = object == null ? "" : object.optString("code");
		if (code.equals("8") || code.equals("1") || code.equals("5") || code.equals("10"))
			return new RechargeOrder(object);
		if (code.equals("4") || code.equals("3") || code.equals("11"))
			return new HandyOrder(object);
		if (code.equals("14"))
			return new FlightOrder(object);
		if (code.equals("15"))
			return new TrainOrder(object);
		if (code.equals("13"))
			return new JoinCustomerOrder(object);
		// Compared only after the literal codes, so this constant selects AccountTransferOrder
		// only for a code none of the earlier checks took.
		if (code.equals(Define.ProductCode.AccountTransfer))
			return new AccountTransferOrder(object);
		// Any other code, unknown ones included, keeps the base type.
		return new BaseOrder(object);
	}

	public static List<BaseOrder> getBaseOrders(JSONArray array) {
		List<BaseOrder> orders = new ArrayList<BaseOrder>();
		// A null array gives an empty list; an element that is not an object reaches onParseOrder
		// as null and becomes an empty BaseOrder, so each element adds one order.
		for (int i = 0; array != null && i < array.length(); i++) {
			orders.add(onParseOrder(array.optJSONObject(i)));
		}
		return orders;
	}

	public String getStatusName() {
		try {
			// "4" looks up status 4; null, "" or non-numeric text throws and falls back to the
			// UnKonw name.
			return Define.OrderStatus.getOrderStatusName(Integer.parseInt(status));
		} catch (Exception e) {
			return Define.OrderStatus.getOrderStatusName(Define.OrderStatus.UnKonw);
		}
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getCode() {
		return code;
	}

	public String getOrderName() {
		return orderName;
	}

	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getInputMoney() {
		return inputMoney;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getStatus() {
		return status;
	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public String getSoloCredit() {
		return soloCredit;
	}

	public void setSoloCredit(String soloCredit) {
		this.soloCredit = soloCredit;
	}

	public String getJOINMemberID() {
		return JOINMemberID;
	}

	public String getSignUrl() {
		return signUrl;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
}
