/*
 * Holds four shared static constants for the mall screens: two int codes and two strings.
 */
package com.teltalio.customer.mall;

public class ConstConfig {

	public static final int UPDATE_SET_CLASSITY_CODE = 2;
	public static final String REGIST_CLASSITY = "regist_classity";
	public static final String NULL_SPECID = "-100";
	public static final int UPDATE_SET_BUSY_TIME_CODE = 5;

}
