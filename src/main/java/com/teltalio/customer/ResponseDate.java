/*
 * Holds either a raw response string or a Response object; subclasses fill their own fields by
 * overriding the empty parseJson.
 */
package com.teltalio.customer;

import com.teltalio.pay.http.Response;

import org.json.JSONException;

public class ResponseDate {

	public Response response;
	
	public String responseDate;
	
	public ResponseDate(){}
	
	public ResponseDate(String responseDate){
		this.responseDate = responseDate;
	}
	public ResponseDate(Response response){
		this.response = response;
	}

	/** Subclasses read their fields from the answer text. */
	public void parseJson(String jsonString) throws JSONException {
	}
}
