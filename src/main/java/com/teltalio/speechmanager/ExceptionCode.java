/*
 * Codes that separate engine initialization failures from other speech errors.
 */
package com.teltalio.speechmanager;

public enum ExceptionCode {
	
	InitError, ERROR
}
