package com.teltalio.model.response;

/**
 * The server's answer {flag, errorCode, errorMsg, data} read with a typed flag: flag 0 is FAIL,
 * any other flag SUCCESS. productVersion is the top-level key of the same name (product lists).
 */
public class Response {
	public enum FLAG {
		SUCCESS, FAIL
	}

	public FLAG flag;
	public String errorCode;
	public String errorMessage;
	public Object data;
	public String productVersion;
}
