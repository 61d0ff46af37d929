/*
 * Declares the callback DeviceManager reports through; Stub is an in-process Binder base that
 * implementations extend before being passed to registCallBack.
 */
package com.teltalio.deviceservice.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.teltalio.deviceservice.IDeviceBinder;

/**
 * Answers of DeviceManager: init gives the device binder or an error, clean reports its end.
 */
public interface IDeviceManagerCallback extends IInterface {
	public static abstract class Stub extends Binder implements IDeviceManagerCallback {
		private static final String DESCRIPTOR = "com.teltalio.deviceservice.callback.IDeviceManagerCallback";

		public Stub() {
			// Binds DESCRIPTOR to this object, so a local query with that descriptor returns it.
			this.attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	void onInitCompelete(IDeviceBinder binder) throws RemoteException;

	void onError(int code, String msg) throws RemoteException;

	void onCleanCompelete() throws RemoteException;
}
