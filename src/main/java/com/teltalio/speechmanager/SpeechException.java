/*
 * Checked exception that tags a speech failure with the ExceptionCode given to its constructor.
 */
package com.teltalio.speechmanager;

public class SpeechException extends Exception {
	
	public ExceptionCode code = ExceptionCode.ERROR;
	
	private String msg = null;

	public SpeechException(ExceptionCode code, String msg) {
		super(msg);
		this.code = code;
	}
	
	
}
