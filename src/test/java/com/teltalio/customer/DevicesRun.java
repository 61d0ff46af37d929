package com.teltalio.customer;

/** What the device and payment parts' tests share: the seed merchants' phone. */
public abstract class DevicesRun extends AppRun {
	public static final String PHONE = "13800138000";
}
