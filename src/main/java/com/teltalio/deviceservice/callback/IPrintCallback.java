/*
 * Declares the callback PrintManager reports each task's end through; Stub is an in-process Binder
 * base for implementations to extend.
 */
package com.teltalio.deviceservice.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.teltalio.deviceservice.model.PrintTask;

/**
 * Answer of PrintManager.print for one task; code indexes PrintException.ErrorCode.
 */
public interface IPrintCallback extends IInterface {
	public static abstract class Stub extends Binder implements IPrintCallback {
		private static final String DESCRIPTOR = "com.teltalio.deviceservice.callback.IPrintCallback";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	/**
	 * Both methods carry the task, so one registered callback can tell several submitted tasks
	 * apart.
	 */
	void onCompelete(PrintTask task) throws RemoteException;

	void onError(PrintTask task, int code, String msg) throws RemoteException;
}
