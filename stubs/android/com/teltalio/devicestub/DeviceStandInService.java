package com.teltalio.devicestub;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.teltalio.deviceservice.DeviceManager;
import com.teltalio.deviceservice.IDeviceBinder;
import com.teltalio.deviceservice.PinPed;
import com.teltalio.deviceservice.PosManager;
import com.teltalio.deviceservice.PrintManager;
import com.teltalio.deviceservice.Swiper;
import com.teltalio.deviceservice.callback.IDeviceManagerCallback;
import com.teltalio.deviceservice.callback.IGetIdCallback;
import com.teltalio.deviceservice.callback.IPrintCallback;
import com.teltalio.deviceservice.callback.ISwiperCallback;
import com.teltalio.deviceservice.define.CardType;
import com.teltalio.deviceservice.define.ReadCardType;
import com.teltalio.deviceservice.model.CardInfo;
import com.teltalio.deviceservice.model.InputPinResult;
import com.teltalio.deviceservice.model.IssueResult;
import com.teltalio.deviceservice.model.PrintTask;
import com.teltalio.deviceservice.model.SwipeCardResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the POS device service (a separate app on the terminal: card reader, PIN pad,
 * printer). It answers the action com.teltalio.service.device in this process through the
 * deviceservice interfaces. Its settings (SharedPreferences "device_standin") hold the terminal
 * id that GETID returns and the card that READ/DEAL read: terminalId, cardNo, track2, validate,
 * holder, pin (empty cardNo: no card on the reader). Print jobs are kept in a list and reported
 * done.
 */
public class DeviceStandInService extends Service {
	public static final String PREFS = "device_standin";
	public static final String VERSION = "1.0";

	private static final List<PrintTask> printed = new CopyOnWriteArrayList<PrintTask>();

	/** The print jobs received so far, oldest first. */
	public static List<PrintTask> getPrinted() {
		return printed;
	}

	private final List<IDeviceManagerCallback> managerCallbacks = new CopyOnWriteArrayList<IDeviceManagerCallback>();
	private final List<IGetIdCallback> idCallbacks = new CopyOnWriteArrayList<IGetIdCallback>();
	private final List<ISwiperCallback> readCallbacks = new CopyOnWriteArrayList<ISwiperCallback>();
	private final List<IPrintCallback> printCallbacks = new CopyOnWriteArrayList<IPrintCallback>();

	@Override
	public IBinder onBind(Intent intent) {
		return manager;
	}

	private SharedPreferences settings() {
		return getSharedPreferences(PREFS, MODE_PRIVATE);
	}

	private final DeviceManager.Stub manager = new DeviceManager.Stub() {
		@Override
		public void registCallBack(IDeviceManagerCallback cb) {
			if (!managerCallbacks.contains(cb)) {
				managerCallbacks.add(cb);
			}
		}

		@Override
		public void unRegistCallBack(IDeviceManagerCallback cb) {
			managerCallbacks.remove(cb);
		}

		@Override
		public void init(String model) throws RemoteException {
			for (IDeviceManagerCallback cb : managerCallbacks) {
				cb.onInitCompelete(deviceBinder);
			}
		}

		@Override
		public String getVer() {
			return VERSION;
		}

		@Override
		public void clean() throws RemoteException {
			printed.clear();
			for (IDeviceManagerCallback cb : managerCallbacks) {
				cb.onCleanCompelete();
			}
		}
	};

	private final IDeviceBinder.Stub deviceBinder = new IDeviceBinder.Stub() {
		@Override
		public PrintManager getPrintManager() {
			return printManager;
		}

		@Override
		public PosManager getPosManager() {
			return posManager;
		}

		@Override
		public PinPed getPinPed() {
			return pinPed;
		}

		@Override
		public Swiper getSwiper() {
			return swiper;
		}

		@Override
		public boolean hasDevice(int dt) {
			// Printer, swiper and PIN pad (DriverType ordinals 0..2) are all present.
			return dt >= 0 && dt <= 2;
		}
	};

	private final PosManager.Stub posManager = new PosManager.Stub() {
		@Override
		public void registGetIdCallback(IGetIdCallback cb) {
			if (!idCallbacks.contains(cb)) {
				idCallbacks.add(cb);
			}
		}

		@Override
		public void unRegistGetIdCallback(IGetIdCallback cb) {
			idCallbacks.remove(cb);
		}

		@Override
		public void getId() throws RemoteException {
			String id = settings().getString("terminalId", "TL00000001");
			for (IGetIdCallback cb : idCallbacks) {
				if (TextUtils.isEmpty(id)) {
					cb.onError(1, "未设置终端号");
				} else {
					cb.onCompelete(id);
				}
			}
		}

		@Override
		public void registReadCallback(ISwiperCallback cb) {
			if (!readCallbacks.contains(cb)) {
				readCallbacks.add(cb);
			}
		}

		@Override
		public void unRegistReadCallback(ISwiperCallback cb) {
			readCallbacks.remove(cb);
		}

		@Override
		public void read() throws RemoteException {
			readCard(false);
		}

		@Override
		public void deal(int money) throws RemoteException {
			readCard(true);
		}

		@Override
		public void setOnLineResult(boolean flag, String data) throws RemoteException {
			for (ISwiperCallback cb : readCallbacks) {
				cb.onCompelete(new IssueResult(flag, data));
			}
		}

		@Override
		public void release() {
			idCallbacks.clear();
			readCallbacks.clear();
		}
	};

	/**
	 * Waits for the card, reads the one in the settings and asks to go online with it; a deal
	 * also carries the PIN typed on the pad.
	 */
	private void readCard(boolean withPin) throws RemoteException {
		SharedPreferences sp = settings();
		String no = sp.getString("cardNo", "6222020200000000001");
		for (ISwiperCallback cb : readCallbacks) {
			cb.onResponseWaitSwipe();
			if (TextUtils.isEmpty(no)) {
				cb.onError(1, "未检测到卡片");
				continue;
			}
			cb.onResponseReading("正在读卡,请勿移动卡片...");
			SwipeCardResult result = new SwipeCardResult();
			CardInfo info = result.getInfo();
			info.setCardType(CardType.Mag);
			info.setNo(no);
			info.setValidate(sp.getString("validate", "3012"));
			info.setT2(sp.getString("track2", no + "=" + info.getValidate() + "1010000"));
			info.setHolder(sp.getString("holder", ""));
			result.setReadCardType(ReadCardType.Mag);
			if (withPin) {
				InputPinResult pin = new InputPinResult();
				pin.pin = sp.getString("pin", "123456");
				info.setPin(pin.pin);
				result.setPinInfo(pin);
			}
			cb.onRequestOnLine(result);
		}
	}

	private final PrintManager.Stub printManager = new PrintManager.Stub() {
		@Override
		public void registCallBack(IPrintCallback cb) {
			if (!printCallbacks.contains(cb)) {
				printCallbacks.add(cb);
			}
		}

		@Override
		public void print(PrintTask task) throws RemoteException {
			printed.add(task);
			for (IPrintCallback cb : printCallbacks) {
				cb.onCompelete(task);
			}
		}

		@Override
		public void resume() {
		}

		@Override
		public void release() {
			printCallbacks.clear();
		}
	};

	private final PinPed.Stub pinPed = new PinPed.Stub() {
	};

	private final Swiper.Stub swiper = new Swiper.Stub() {
	};
}
