package com.teltalio.deviceservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.teltalio.deviceservice.callback.IDeviceManagerCallback;

/**
 * Entry interface of the device service, bound through the action com.teltalio.service.device.
 * The service answers init through IDeviceManagerCallback.onInitCompelete with an IDeviceBinder.
 */
public interface DeviceManager extends IInterface {
	public static abstract class Stub extends Binder implements DeviceManager {
		private static final String DESCRIPTOR = "com.teltalio.deviceservice.DeviceManager";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The device service runs in this process, so the binder is the stub itself; any other
		 * binder gives null.
		 */
		public static DeviceManager asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			return (iin instanceof DeviceManager) ? (DeviceManager) iin : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	void registCallBack(IDeviceManagerCallback cb) throws RemoteException;

	void unRegistCallBack(IDeviceManagerCallback cb) throws RemoteException;

	void init(String model) throws RemoteException;

	String getVer() throws RemoteException;

	void clean() throws RemoteException;
}
