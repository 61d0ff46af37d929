/*
 * Callbacks DeviceService uses to report connection, a ready device binder, or failure to its
 * users.
 */
package com.teltalio.deviceservice;

public interface ServiceListener {
	void connected();

	void disconnect();

	void onInitCompelete(IDeviceBinder deviceBinder);
	
	void onError(String msg);
}
