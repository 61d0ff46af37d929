package com.teltalio.deviceservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * PIN pad of the device service; the app only hands the handle on.
 */
public interface PinPed extends IInterface {
	public static abstract class Stub extends Binder implements PinPed {
		private static final String DESCRIPTOR = "com.teltalio.deviceservice.PinPed";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * In-process binders only, as DeviceManager.Stub.asInterface.
		 */
		public static PinPed asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			return (iin instanceof PinPed) ? (PinPed) iin : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
