package com.teltalio.deviceservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.teltalio.deviceservice.callback.IGetIdCallback;
import com.teltalio.deviceservice.callback.ISwiperCallback;

/**
 * Card reader of the device service: the terminal id (getId), reading a card (read) and a card
 * deal for an amount (deal), each answered through the registered callbacks.
 */
public interface PosManager extends IInterface {
	public static abstract class Stub extends Binder implements PosManager {
		private static final String DESCRIPTOR = "com.teltalio.deviceservice.PosManager";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * In-process binders only, as DeviceManager.Stub.asInterface.
		 */
		public static PosManager asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			return (iin instanceof PosManager) ? (PosManager) iin : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	void registGetIdCallback(IGetIdCallback cb) throws RemoteException;

	void unRegistGetIdCallback(IGetIdCallback cb) throws RemoteException;

	void getId() throws RemoteException;

	void registReadCallback(ISwiperCallback cb) throws RemoteException;

	void unRegistReadCallback(ISwiperCallback cb) throws RemoteException;

	void read() throws RemoteException;

	void deal(int money) throws RemoteException;

	void setOnLineResult(boolean flag, String data) throws RemoteException;

	void release() throws RemoteException;
}
