/*
 * Runs one card task against a remote POS manager: reading a card id, reading a card, or a deal
 * for an amount. excute stores the task and amount, then starts a thread that calls init. init
 * registers a connect listener and requests the device handler. When the binder arrives, doTask
 * registers the matching callback and starts the remote call. Callbacks from binder threads become
 * messages through sendState, and the handler passes them to GetIdListener or ReadListener on the
 * looper of the thread that built this object. stop unregisters the callbacks and releases both
 * the manager and the device service.
 */
package com.teltalio.deviceservice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.teltalio.deviceservice.callback.IGetIdCallback;
import com.teltalio.deviceservice.callback.ISwiperCallback;
import com.teltalio.deviceservice.model.IssueResult;
import com.teltalio.deviceservice.model.SwipeCardResult;
import com.teltalio.util.LogUtil;

public class PosService {
	private Context mContext = null;
	private PosManager pm = null;
	private DeviceService mDeviceService = null;
	/**
	 * Amount passed to pm.deal; only the DEAL task reads it.
	 */
	private int money = 0;
	private TaskType mTaskType = TaskType.GETID;
	private String model = null;

	/**
	 * Ordinals of this enum travel in Message.what, and the handler turns them back with values(),
	 * so both ends always use the same order.
	 */
	private enum State {
		// 空闲
		IDLE,
		INIT,
		// 取卡号错误
		GETID_ERROR,
		// 取卡号完成
		GETID_COMPELETE,
		// 刷卡:等待刷卡
		READ_WAITSWIPE,
		// 刷卡:正在读卡
		READ_READING,
		// 刷卡:出错
		READ_ERROR,
		// 刷卡:等待联机
		READ_ONLINE,
		// 刷卡:完成
		READ_COMPELETE;
	}

	public enum TaskType {
		GETID, READ, DEAL
	}

	private static PosService instance = null;
	private State state;

	public PosService(Context context) {
		mContext = context;
		mDeviceService = new DeviceService(mContext);
	}
	/**
	 * model is handed to requestDeviceHandler; with the one-argument constructor it stays null.
	 */
	public PosService(Context context,String model) {
		this(context);
		this.model = model;
	}

	public void setContext(Context c) {
		mContext = c;
		if (mDeviceService != null) {
			mDeviceService.setContext(c);
		}
	}

	/**
	 * The listener is set before the request, so the device service has somewhere to deliver
	 * onInitCompelete; each call replaces the previous listener.
	 */
	private void init() {
		mDeviceService.setConnectListener(new ServiceListener() {

			@Override
			public void connected() {
				LogUtil.log("DeviceService", "--------connected");
			}

			@Override
			public void disconnect() {
				onError("设备服务主动断开");
			}

			@Override
			public void onInitCompelete(IDeviceBinder deviceBinder) {
				try {
					pm = deviceBinder.getPosManager();
					doTask();
				} catch (RemoteException e) {
					e.printStackTrace();
					onError("服务获取失败");
				}
			}

			@Override
			public void onError(String msg) {
				// This listener does not know which task is running, so it reports both error
				// states; whichever of GetIdListener or ReadListener is set receives the message.
				sendState(State.GETID_ERROR, msg);
				sendState(State.READ_ERROR, msg);
			}
		});
		mDeviceService.requestDeviceHandler(model);
	}

	public DeviceService getDeviceService() {
		return mDeviceService;
	}

	/**
	 * Returns at once; the fields are written before Thread.start, so the new thread sees this
	 * task type and amount.
	 */
	public void excute(TaskType tt, int money) {
		mTaskType = tt;
		this.money = money;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				init();
			}
		}).start();
	}

	private GetIdListener mGetIdListener = null;

	public void setGetIdListener(GetIdListener mGetIdListener) {
		this.mGetIdListener = mGetIdListener;
	}

	public interface GetIdListener {
		void onError(String msg);

		void onCompelete(String id);
	}

	private ReadListener mReadListener = null;

	public void setReadListener(ReadListener mReadListener) {
		this.mReadListener = mReadListener;
	}

	public interface ReadListener {
		// 等待刷卡
		void onWaitSwipe();

		void onError(String errorMsg);

		void onReading(String msg);

		// 请求联机
		void onRequestOnLine(SwipeCardResult result);

		// 完成
		void onCompelete(IssueResult result);
	}

	private IGetIdCallback mIGetIdCallback = null;

	/**
	 * Built once and reused, so stop unregisters the same instance that doTask registered.
	 */
	private IGetIdCallback getIGetIdCallback() {
		if (mIGetIdCallback != null) {
			return mIGetIdCallback;
		}
		mIGetIdCallback = new IGetIdCallback.Stub() {

			@Override
			public void onError(int code, String msg) throws RemoteException {
				sendState(State.GETID_ERROR, msg);
			}

			@Override
			public void onCompelete(String id) throws RemoteException {
				sendState(State.GETID_COMPELETE, id);
			}
		};
		return mIGetIdCallback;
	}

	private ISwiperCallback mISwiperCallback = null;

	private ISwiperCallback getISwiperCallback() {
		if (mISwiperCallback != null) {
			return mISwiperCallback;
		}
		mISwiperCallback = new ISwiperCallback.Stub() {

			@Override
			public void onRequestOnLine(SwipeCardResult o) throws RemoteException {
				sendState(State.READ_ONLINE, o);
			}

			@Override
			public void onCompelete(IssueResult o) throws RemoteException {
				sendState(State.READ_COMPELETE, o);
			}

			@Override
			public void onError(int code, String msg) throws RemoteException {
				sendState(State.READ_ERROR, msg);
			}

			@Override
			public void onResponseWaitSwipe() throws RemoteException {
				sendState(State.READ_WAITSWIPE);
			}

			@Override
			public void onResponseReading(String msg) throws RemoteException {
				sendState(State.READ_READING, msg);
			}
		};
		return mISwiperCallback;
	}

	private void doTask() {
		// If the manager was never obtained, nothing is sent and no listener hears about it.
		if (pm!=null) {
			try {
				if (mTaskType == TaskType.GETID) {
					pm.registGetIdCallback(getIGetIdCallback());
					pm.getId();
				} else {
					pm.registReadCallback(getISwiperCallback());
					if (mTaskType == TaskType.READ) {
						pm.read();
					} else if (mTaskType == TaskType.DEAL) {
						pm.deal(money);
					}
				}
			} catch (RemoteException e) {
				e.printStackTrace();
				// The error state follows the task, e.g. a failed READ or DEAL call ends in
				// ReadListener.onError("服务调用失败").
				sendState(mTaskType == TaskType.GETID ? State.GETID_ERROR : State.READ_ERROR, "服务调用失败");
			}
		}
	}

	
	public void stop() {
		// The inner try keeps a failed unregister from skipping pm.release; the outer catch covers
		// release itself, and the device service is released in every case.
		try {
			if (pm != null) {
				try {
					if (mIGetIdCallback != null) {
						pm.unRegistGetIdCallback(mIGetIdCallback);
					}
					if (mISwiperCallback != null) {
						pm.unRegistReadCallback(mISwiperCallback);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				pm.release();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		if (mDeviceService != null) {
			mDeviceService.release();
		}
	}

	/**
	 * 设置联机结果
	 */
	public void setOnLineResult(boolean flag, String data) {
		// Meant as the reply after ReadListener.onRequestOnLine; when no manager is held the call
		// is silently dropped.
		try {
			if (pm != null) {
				pm.setOnLineResult(flag, data);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private void sendState(State s) {
		sendState(s, null);
	}

	/**
	 * 统一处理来自各线程的状态变更
	 */
	private void sendState(State s, Object o) {
		// When o is null, obj stays empty, so the handler's casts get null, for example
		// onWaitSwipe carries no payload.
		Message m = handler.obtainMessage();
		m.what = s.ordinal();

		if (o != null) {
			m.obj = o;
		}
		handler.sendMessage(m);
	}

	/**
	 * 在主线程中分发状态变更到监听
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Restores the enum from the ordinal set in sendState; IDLE and any state without a
			// case do nothing.
			state = State.values()[msg.what];
			switch (state) {
			case IDLE:

				break;

			case GETID_ERROR:
				if (mGetIdListener != null) {
					mGetIdListener.onError((String) msg.obj);
				}
				break;

			case GETID_COMPELETE:
				if (mGetIdListener != null) {
					mGetIdListener.onCompelete((String) msg.obj);
				}
				break;

			case READ_WAITSWIPE:
				if (mReadListener != null) {
					mReadListener.onWaitSwipe();
				}
				break;
			case READ_READING:
				if (mReadListener != null) {
					mReadListener.onReading((String) msg.obj);
				}
				break;
			case READ_ERROR:

				if (mReadListener != null) {
					mReadListener.onError((String) msg.obj);
				}
				break;
			case READ_ONLINE:
				if (mReadListener != null) {
					mReadListener.onRequestOnLine((SwipeCardResult) msg.obj);
				}
				break;
			case READ_COMPELETE:
				if (mReadListener != null) {
					mReadListener.onCompelete((IssueResult) msg.obj);
				}
				break;
			}
		};
	};
}
