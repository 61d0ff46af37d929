package com.teltalio.pay.http;

/**
 * The server's answer {flag, errorCode, errorMsg, data}. flag is read as the server sends it
 * (most calls: 1 = done, 0 = refused); data is a JSONObject, a JSONArray, a String or null.
 */
public class Response {
	public int flag;
	public String errorCode;
	public String errorMsg;
	public Object data;
	/** the caller's own request id, set by the caller (hisence) */
	public String flowId;
}
