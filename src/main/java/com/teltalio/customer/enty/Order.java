/*
 * Carries one order's display fields as strings between screens. A blank instance is filled
 * through the setters, and the Parcelable methods flatten it to ten strings and read them back in
 * the same order.
 */
package com.teltalio.customer.enty;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the older order lists (ResponseExpenseHistory, ResponsePaymentHistory), handed to the
 * detail screens as the Parcelable extra "order".
 */
public class Order implements Parcelable {
	private String pName;
	private String State;
	private String StatusName;
	private String Money;
	private String pCode;
	private String OrderTime;
	private String FlowId;
	private String CardNumber;
	private String Target;
	private String SignUrl;

	/**
	 * Blank order for filling through the setters; every field starts null.
	 */
	public Order() {
	}

	/**
	 * Reads the ten strings in exactly the order writeToParcel writes them; a field added to one
	 * method must go at the same position in the other, or every later field shifts.
	 */
	protected Order(Parcel in) {
		pName = in.readString();
		State = in.readString();
		StatusName = in.readString();
		Money = in.readString();
		pCode = in.readString();
		OrderTime = in.readString();
		FlowId = in.readString();
		CardNumber = in.readString();
		Target = in.readString();
		SignUrl = in.readString();
	}

	public static final Creator<Order> CREATOR = new Creator<Order>() {
		@Override
		public Order createFromParcel(Parcel in) {
			return new Order(in);
		}

		@Override
		public Order[] newArray(int size) {
			return new Order[size];
		}
	};

	/**
	 * No file descriptors are written, so no content flags are reported.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(pName);
		dest.writeString(State);
		dest.writeString(StatusName);
		dest.writeString(Money);
		dest.writeString(pCode);
		dest.writeString(OrderTime);
		dest.writeString(FlowId);
		dest.writeString(CardNumber);
		dest.writeString(Target);
		dest.writeString(SignUrl);
	}

	public String getpName() {
		return pName;
	}

	public void setpName(String pName) {
		this.pName = pName;
	}

	public void setState(String state) {
		State = state;
	}

	public String getStatusName() {
		return StatusName;
	}

	public void setStatusName(String statusName) {
		StatusName = statusName;
	}

	public String getMoney() {
		return Money;
	}

	public void setMoney(String money) {
		Money = money;
	}

	public void setpCode(String pCode) {
		this.pCode = pCode;
	}

	public String getOrderTime() {
		return OrderTime;
	}

	public void setOrderTime(String orderTime) {
		OrderTime = orderTime;
	}

	public String getFlowId() {
		return FlowId;
	}

	public void setFlowId(String flowId) {
		FlowId = flowId;
	}

	public String getCardNumber() {
		return CardNumber;
	}

	public void setCardNumber(String cardNumber) {
		CardNumber = cardNumber;
	}

	public String getTarget() {
		return Target;
	}

	public void setTarget(String target) {
		Target = target;
	}

	public String getSignUrl() {
		return SignUrl;
	}
}
