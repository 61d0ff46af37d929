package com.teltalio.deviceservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Raw card swiper of the device service; the app only hands the handle on.
 */
public interface Swiper extends IInterface {
	public static abstract class Stub extends Binder implements Swiper {
		private static final String DESCRIPTOR = "com.teltalio.deviceservice.Swiper";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * In-process binders only, as DeviceManager.Stub.asInterface.
		 */
		public static Swiper asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			return (iin instanceof Swiper) ? (Swiper) iin : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
