/*
 * Declares the callback PosManager.getId answers through; Stub is an in-process Binder base that
 * implementations extend and register with registGetIdCallback.
 */
package com.teltalio.deviceservice.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Answer of PosManager.getId: the terminal id or an error.
 */
public interface IGetIdCallback extends IInterface {
	public static abstract class Stub extends Binder implements IGetIdCallback {
		private static final String DESCRIPTOR = "com.teltalio.deviceservice.callback.IGetIdCallback";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	void onError(int code, String msg) throws RemoteException;

	void onCompelete(String id) throws RemoteException;
}
