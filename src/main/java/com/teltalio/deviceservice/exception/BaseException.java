/*
 * Abstract checked-exception base that DeviceException, PinPedException, PrintException and
 * SwipeException extend.
 */
package com.teltalio.deviceservice.exception;

public abstract class BaseException extends Exception {

	public BaseException(String msg) {
		super(msg);
	}

	public BaseException(Exception e){
		super(e);
	}

	public BaseException(){

	}
}
