/*
 * Defines two integer request-code constants, with values 100 and 200.
 */
package com.teltalio.customer.config;

public class ConstantStatus {
	public static final int REQUEST_CODE_CAMERA = 100;
	public static final int REQUEST_CODE_ALBUM = 200;
}
