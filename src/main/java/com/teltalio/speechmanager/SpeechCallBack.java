/*
 * Callbacks an engine uses to report finished speech, failures and data initialization.
 */
package com.teltalio.speechmanager;

public interface SpeechCallBack {

	public void onCompelete();

	public void onError(Exception exception);
	
	public void onInitDataCompelete();
}
