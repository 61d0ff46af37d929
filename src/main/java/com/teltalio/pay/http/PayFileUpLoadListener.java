package com.teltalio.pay.http;

/**
 * Progress of a file upload. Every callback runs on the main thread; tag is the one the caller
 * handed to the upload.
 */
public interface PayFileUpLoadListener {
	public void onStart(String tag, long total);

	public void onTransferred(String tag, long transferred);

	public void onError(String tag, String errorMessage);

	public void onCompelete(String tag, Response response);
}
