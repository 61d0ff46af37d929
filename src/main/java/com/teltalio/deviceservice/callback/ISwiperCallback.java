package com.teltalio.deviceservice.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.teltalio.deviceservice.model.IssueResult;
import com.teltalio.deviceservice.model.SwipeCardResult;

/**
 * Steps of PosManager.read and deal: waiting for the card, reading, the card data to send online,
 * the issue result after setOnLineResult, or an error.
 */
public interface ISwiperCallback extends IInterface {
	public static abstract class Stub extends Binder implements ISwiperCallback {
		private static final String DESCRIPTOR = "com.teltalio.deviceservice.callback.ISwiperCallback";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	void onRequestOnLine(SwipeCardResult result) throws RemoteException;

	void onCompelete(IssueResult result) throws RemoteException;

	void onError(int code, String msg) throws RemoteException;

	void onResponseWaitSwipe() throws RemoteException;

	void onResponseReading(String msg) throws RemoteException;
}
