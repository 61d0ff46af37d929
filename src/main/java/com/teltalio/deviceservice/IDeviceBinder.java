package com.teltalio.deviceservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract with the device service. Descriptor, transaction codes and argument order must
 * match the service side exactly.
 */
public interface IDeviceBinder extends IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements
			IDeviceBinder {
		/**
		 * Every proxy call writes this token, and enforceInterface checks it on arrival, so both
		 * sides need the same string.
		 */
		private static final String DESCRIPTOR = "com.teltalio.deviceservice.IDeviceBinder";

		/** Construct the stub and attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IDeviceBinder interface,
		 * generating a proxy if needed.
		 */
		public static IDeviceBinder asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// A caller in the same process gets the stub itself. Callers in other processes get a
			// Proxy that marshals each call.
			IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IDeviceBinder))) {
				return ((IDeviceBinder) iin);
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			// Each case reads the arguments in the order the proxy wrote them, and writes the
			// reply in the order the proxy reads it.
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_getPrintManager: {
				data.enforceInterface(DESCRIPTOR);
				PrintManager _result = this.getPrintManager();
				reply.writeNoException();
				// A null manager travels as a null binder, and asInterface on the proxy side then
				// returns null.
				reply.writeStrongBinder((((_result != null)) ? (_result
						.asBinder()) : (null)));
				return true;
			}
			case TRANSACTION_getPosManager: {
				data.enforceInterface(DESCRIPTOR);
				PosManager _result = this.getPosManager();
				reply.writeNoException();
				reply.writeStrongBinder((((_result != null)) ? (_result
						.asBinder()) : (null)));
				return true;
			}
			case TRANSACTION_getPinPed: {
				data.enforceInterface(DESCRIPTOR);
				PinPed _result = this.getPinPed();
				reply.writeNoException();
				reply.writeStrongBinder((((_result != null)) ? (_result
						.asBinder()) : (null)));
				return true;
			}
			case TRANSACTION_getSwiper: {
				data.enforceInterface(DESCRIPTOR);
				Swiper _result = this.getSwiper();
				reply.writeNoException();
				reply.writeStrongBinder((((_result != null)) ? (_result
						.asBinder()) : (null)));
				return true;
			}
			case TRANSACTION_hasDevice: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				boolean _result = this.hasDevice(_arg0);
				reply.writeNoException();
				// The boolean travels as an int; the proxy treats any non-zero value as true.
				reply.writeInt(_result ? 1 : 0);
				return true;
			}
			}
			// Unknown codes go to Binder, which answers the standard system transactions.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IDeviceBinder {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public PrintManager getPrintManager() throws RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				PrintManager _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getPrintManager, _data,
							_reply, 0);
					// Rethrows an exception reported by the remote side before the result is read.
					_reply.readException();
					_result = PrintManager.Stub.asInterface(_reply
							.readStrongBinder());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public PosManager getPosManager() throws RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				PosManager _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getPosManager, _data,
							_reply, 0);
					_reply.readException();
					_result = PosManager.Stub.asInterface(_reply
							.readStrongBinder());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public PinPed getPinPed() throws RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				PinPed _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getPinPed, _data, _reply,
							0);
					_reply.readException();
					_result = PinPed.Stub.asInterface(_reply.readStrongBinder());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public Swiper getSwiper() throws RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				Swiper _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getSwiper, _data, _reply,
							0);
					_reply.readException();
					_result = Swiper.Stub.asInterface(_reply.readStrongBinder());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public boolean hasDevice(int dt) throws RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(dt);
					mRemote.transact(Stub.TRANSACTION_hasDevice, _data, _reply,
							0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}

		/**
		 * Codes follow method order from FIRST_CALL_TRANSACTION, e.g. hasDevice is
		 * FIRST_CALL_TRANSACTION + 4. Inserting a method shifts every later code on both sides.
		 */
		static final int TRANSACTION_getPrintManager = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_getPosManager = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_getPinPed = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_getSwiper = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_hasDevice = (IBinder.FIRST_CALL_TRANSACTION + 4);
	}

	PrintManager getPrintManager() throws RemoteException;

	PosManager getPosManager() throws RemoteException;

	PinPed getPinPed() throws RemoteException;

	Swiper getSwiper() throws RemoteException;

	boolean hasDevice(int dt) throws RemoteException;

}
