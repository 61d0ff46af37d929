package com.teltalio.pay.http;

/**
 * Failure of a call to the server: no connection, an HTTP status other than 200, or an answer
 * that is not JSON. The message is meant to be shown to the user. Screens also throw it for
 * their own input checks.
 */
public class PayException extends Exception {
	private static final long serialVersionUID = 1L;

	/** HTTP status of the answer that failed, 0 when there was none */
	private int status = 0;

	public PayException(String message) {
		super(message);
	}

	public PayException(int status, String message) {
		super(message);
		this.status = status;
	}

	public int getStatus() {
		return status;
	}
}
