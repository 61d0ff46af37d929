package com.teltalio.model.response;

/**
 * Answer of the payment calls that also carry the processes to run: the top-level key
 * processes, a JSONObject keyed by product code (product list) or one process (requestProcess).
 */
public class PayResponse extends Response {
	public Object processes;
}
