/*
 * Wraps a Response and reads the cardBalance and cardNumber strings from its data, which is parsed
 * again from its toString() text.
 */
package com.teltalio.customer.tools;

import com.teltalio.customer.ResponseDate;
import com.teltalio.pay.http.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseSearchCardBalance extends ResponseDate {

	private  static  final String JSON_FLAG_CARDBALANCE = "cardBalance";
	private static final String JSON_FLAG_CARDNUMBER= "cardNumber";

	private String cardBalance;

	private String cardNum;
	public ResponseSearchCardBalance(Response response) {
		super(response);
		try {
			// A JSONException is printed, which leaves both fields null.
			parseJson(response.data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void parseJson(String jsonString) throws JSONException {
		JSONObject jsonDate = new JSONObject(jsonString);
		// optString returns an empty string for a missing key, so after a successful parse neither
		// field is null.
		cardBalance = jsonDate.optString(JSON_FLAG_CARDBALANCE);
		cardNum = jsonDate.optString(JSON_FLAG_CARDNUMBER);


	}

	public String getCardBalance() {
		return cardBalance;
	}

	public void setCardBalance(String cardBalance) {
		this.cardBalance = cardBalance;
	}

	public String getCardNum() {
		return cardNum;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}
}
