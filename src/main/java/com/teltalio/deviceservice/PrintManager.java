/*
 * Declares the printer interface of the device service: a callback is registered with
 * registCallBack, then each task given to print ends in IPrintCallback.onCompelete or onError.
 * Stub is the in-process Binder base an implementation extends, found again through asInterface.
 */
package com.teltalio.deviceservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.teltalio.deviceservice.callback.IPrintCallback;
import com.teltalio.deviceservice.model.PrintTask;

/**
 * Receipt printer of the device service; each task is answered through IPrintCallback.
 */
public interface PrintManager extends IInterface {
	public static abstract class Stub extends Binder implements PrintManager {
		private static final String DESCRIPTOR = "com.teltalio.deviceservice.PrintManager";

		public Stub() {
			// Registering this stub under DESCRIPTOR is what lets queryLocalInterface in
			// asInterface find it; a binder from another process gives null, as no proxy exists.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * In-process binders only, as DeviceManager.Stub.asInterface.
		 */
		public static PrintManager asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			return (iin instanceof PrintManager) ? (PrintManager) iin : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	void registCallBack(IPrintCallback cb) throws RemoteException;

	void print(PrintTask task) throws RemoteException;

	void resume() throws RemoteException;

	void release() throws RemoteException;
}
