/*
 * Callback contract for reporting completion, error or cancellation, each with a result object.
 */
package com.teltalio.p2p.base;

public interface BaseViewListener {

	public void onCompelete(Object data);
	
	public void onError(Object data);
	
	public void onCancel(Object data);
}
