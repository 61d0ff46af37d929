/*
 * Parses one page of bank-card records from a JSON response into a total count and a list of inner
 * card objects. The string constructor passes the raw response to the superclass and then to
 * parseJson, and prints any JSONException instead of throwing it. Each list element becomes an
 * AuthenticationBankCard whose getters trim the stored strings for display. Paired "2" getters
 * return the raw stored values.
 */
package com.teltalio.customer.account.detial;

import com.teltalio.customer.ResponseDate;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseAuthenticationBankCard extends ResponseDate {

	
	/**
	 * 每次请求10条记录
	 */
	public static final int pageCount = 10;
	
	private int total;
	
	private ArrayList<AuthenticationBankCard> mAuthenticationBankCardList;

	/**
	 * If "List" is missing or is not an array, the exception is printed here and the list keeps
	 * its earlier value, which is null on a new object.
	 */
	public ResponseAuthenticationBankCard(String responseDate) {
		super(responseDate);
		try {
			parseJson(responseDate);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public ResponseAuthenticationBankCard() {
	}

	@Override
	public void parseJson(String jsonString) throws JSONException {
		JSONObject json = new JSONObject(jsonString);
		// Total is set before the array is read, so it survives a failure on "List"; optInt gives
		// 0 when "Total" is absent.
		setTotal(json.optInt("Total"));
		// A fresh list replaces any earlier one, so calling parseJson again does not append to old
		// records.
		mAuthenticationBankCardList = new ArrayList<AuthenticationBankCard>();
		JSONArray array = json.getJSONArray("List");
		for (int i = 0; i < array.length(); i++) {
			mAuthenticationBankCardList.add(new AuthenticationBankCard(array.getJSONObject(i)));
		}
	}
	
	public ArrayList<AuthenticationBankCard> getmDetialList() {
		return mAuthenticationBankCardList;
	}

	public void setmDetialList(ArrayList<AuthenticationBankCard> mmBankCardtList) {
		this.mAuthenticationBankCardList = mmBankCardtList;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	/**
	 * An inner (non-static) class, so each card is tied to an enclosing response instance.
	 */
	public class AuthenticationBankCard {
		private String attTime;
		private String cardNumber;
		private String endTime;
		private String holdcardName;
		private String phoneNum;
	
		
		/**
		 * optString yields an empty string for a missing key, so no field is null right after this
		 * constructor.
		 */
		public AuthenticationBankCard(JSONObject jsonObject) {
			setAttTime(jsonObject.optString("ActivedTime"));
			setCardNumber(jsonObject.optString("BankCardNumber"));
			setEndTime(jsonObject.optString("EndTime"));
			setHoldcardName(jsonObject.optString("UserName"));
			setPhoneNum(jsonObject.optString("MobilePhone"));
		}
		
		/**
		 * Takes the last four characters as two pairs joined by a dash, e.g. "xx1234" gives
		 * "12-34".
		 */
		public String getEndTime() {
			String str = null;
			String str2 = null;
			if (endTime != null && endTime.length() >= 4) {
				str = endTime.substring(endTime.length()-4,endTime.length()-2);
				str2 = endTime.substring(endTime.length()-2,endTime.length());
			}
			return str+"-"+str2;
		}
		
		public String getEndTime2() {
			return endTime;
		}

		/**
		 * Keeps only the last four characters, e.g. "1234567890" gives "7890"; shorter or null
		 * values give null.
		 */
		public String getCardNumber() {
			String cn = null;
			if (cardNumber != null && cardNumber.length() >= 4) {
				cn = cardNumber.substring(cardNumber.length()-4,cardNumber.length());
			}
			return cn;
		}

		public String getCardNumber2() {
			return cardNumber;
		}
		
		public void setCardNumber(String cardNumber) {
			this.cardNumber = cardNumber;
		}

		public String getHoldcardName() {
			return holdcardName;
		}

		public void setHoldcardName(String holdcardName) {
			this.holdcardName = holdcardName;
		}

		/**
		 * Same last-four trimming as getCardNumber, applied to the phone number.
		 */
		public String getPhoneNum() {
			String pn = null;
			if (phoneNum != null && phoneNum.length() >= 4) {
				pn = phoneNum.substring(phoneNum.length()-4,phoneNum.length());
			}
			return pn;
		}
		
		public String getPhoneNum2() {
			return phoneNum;
		}

		public void setPhoneNum(String phoneNum) {
			this.phoneNum = phoneNum;
		}

		/**
		 * Same two-pair formatting as getEndTime, applied to the activation time.
		 */
		public String getAttTime() {
			String str = null;
			String str2 = null;
			if (attTime != null && attTime.length() >= 4) {
				str = attTime.substring(attTime.length()-4,attTime.length()-2);
				str2 = attTime.substring(attTime.length()-2,attTime.length());
			}
			return str+"-"+str2;
		}

		public void setAttTime(String attTime) {
			this.attTime = attTime;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}
		
	}

}
