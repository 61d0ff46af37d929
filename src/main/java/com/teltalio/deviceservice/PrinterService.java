/*
 * Serialises print jobs from the whole app onto one remote print manager. print queues a task and
 * either starts initialisation or drains the queue. onInit builds a fresh DeviceService; when its
 * binder arrives, the print callback is registered, the state becomes READY and the queue is
 * drained. Draining runs on a single-thread executor that polls tasks and hands each to the
 * manager. Remote results and init states go through sendState to a handler, which sets state and
 * notifies the tag-filtered Callbacks and the InitListener.
 */
package com.teltalio.deviceservice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;

import com.teltalio.deviceservice.callback.IPrintCallback;
import com.teltalio.deviceservice.define.DriverType;
import com.teltalio.deviceservice.exception.PrintException;
import com.teltalio.deviceservice.model.PrintTask;
import com.teltalio.util.LogUtil;

import java.io.Serializable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 打印统一服务(管理打印队列)
 *
 */
public class PrinterService {

	private static PrinterService instance = null;



	private Context mContext = null;





	private PrintManager pm = null;
	private DeviceService mDeviceService = null;

	/**
	 * 打印回调
	 */
	public interface Callback {
		void onError(PrintException e);

		void onCompelete(int taskId);

		String getTag();
	}

	/**
	 * 打印机初始化状态监听
	 *
	 */
	public interface InitListener {
		/**
		 * 初始化成功
		 */
		void onCompelete();

		/**
		 * 初始化出错
		 */
		void onError(String msg);
	}

	private enum State {
		/**
		 * 空闲
		 */
		IDLE,
		/**
		 * 初始化设备服务
		 */
		INIT,
		/**
		 * 打印设备就绪
		 */
		READY,
		/**
		 * 打印完成
		 */
		PRINT_COMPELETE,
		/**
		 * 出错
		 */
		ERROR;
	}

	/**
	 * Written by synchronized callers, by the binder thread in onInitCompelete, and by the handler
	 * from each message.
	 */
	private State state = State.IDLE;

	private LinkedBlockingQueue<PrintTask> taskQueue = null;

	/**
	 * Copy-on-write lets the handler iterate while callbacks are added or removed from other
	 * threads.
	 */
	private CopyOnWriteArrayList<Callback> cbs = null;

	private PrinterService(Context context) {
		mContext = context;
		taskQueue = new LinkedBlockingQueue<PrintTask>();
		cbs = new CopyOnWriteArrayList<>();
		// One worker thread, so tasks reach the manager in queue order.
		mPool = Executors.newFixedThreadPool(1);
	}

	/**
	 * Every call swaps in the given context; the next onInit builds its DeviceService from it.
	 */
	public static synchronized PrinterService getService(Context context) {
		if (instance == null) {
			instance = new PrinterService(context);
		}
		instance.mContext = context;
		return instance;
	}

	/**
	 * From IDLE, onInit sets INIT, so the following doPrint does nothing; the queued task is sent
	 * once onInitCompelete calls doPrint. A null task is ignored.
	 */
	public synchronized void print(PrintTask task) {
		if (task != null) {
			log("添加一个打印任务" + task.getTag());
			taskQueue.offer(task);
			if (state == State.IDLE) {
				onInit();
			} else if (state == State.INIT) {
				// 等待初始化完成
				return;
			}
			doPrint();
		}
	}

	private InitListener initListener;
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			state = State.values()[msg.what];
			PrintTask pt;
			if (msg.obj == null) {
				pt = null;
			} else {
				pt = (PrintTask) msg.obj;
			}
			// Any extra payload from sendState sits in the Bundle under "data".
			Bundle b = msg.getData();
			Object o = null;
			if (b != null) {
				o = b.get("data");
			}
			switch (state) {
			// 初始服务、获取打印机成功
			case READY:
				if (initListener != null) {
					initListener.onCompelete();
				}
				break;

			case ERROR://出现错误
				// Normalises the payload to a PrintException: null becomes a generic error, a
				// String becomes its message.
				if (o == null) {
					o = new PrintException(PrintException.ErrorCode.ERROR, "未知错误");
				} else if (o instanceof String) {
					o = new PrintException(PrintException.ErrorCode.ERROR, (String) o);
				}
				// A callback with an empty tag hears every error; a tagged one hears errors for
				// its own task and every error that has no task, such as init failures.
				for (PrinterService.Callback cb : cbs) {
					String tag = cb.getTag();
					if (TextUtils.isEmpty(tag)) {
						cb.onError((PrintException) o);
					} else if (pt == null || tag.equals(pt.getTag())) {
						cb.onError((PrintException) o);
					}
				}

				// Also fires for print-task errors, not only failed initialisation.
				if (initListener != null) {
					initListener.onError("初始失败");
				}
				break;
			case PRINT_COMPELETE:
				// 打印完成
				if (pt != null) {
					// Completion is delivered only when the task came back; the same tag rule
					// applies, but there is no catch-all for a null task.
					for (PrinterService.Callback cb : cbs) {
						String tag = cb.getTag();
						if (TextUtils.isEmpty(tag)) {
							cb.onCompelete(pt.getId());
						} else if (tag.equals(pt.getTag())) {
							cb.onCompelete(pt.getId());
						}
					}
				}
				break;
			}
		};
	};

	/**
	 * IDLE starts initialisation; INIT waits for the READY message; ERROR or a null listener gets
	 * no immediate call; any other state is already ready and completes at once.
	 */
	public synchronized void init(InitListener l) {
		initListener = l;
		if (state == State.IDLE) {
			onInit();
		} else if (state == State.INIT || state == State.ERROR
				|| initListener == null) {
		} else {
			log("boolean:" + (state != State.INIT && state != State.ERROR
					&& initListener != null) + ",state:" + state);
			initListener.onCompelete();
		}
	}

	public boolean canPrint() {
		return mDeviceService != null
				&& mDeviceService.hasDevice(DriverType.Printer);
	}

	/**
	 * The previous DeviceService is released before a new one replaces it, and the state is set
	 * directly so concurrent print calls see INIT at once.
	 */
	private void onInit() {
		log("初始设备服务");
		state = State.INIT;
		sendState(State.INIT);
		// 构建打印服务
		if (mDeviceService != null) {
			mDeviceService.release();
		}
		mDeviceService = new DeviceService(mContext);
		mDeviceService.setConnectListener(new ServiceListener() {

			@Override
			public void connected() {
			}

			@Override
			public void disconnect() {
				// Returning to IDLE makes the next print or doPrint initialise again.
				sendState(State.IDLE);
			}

			@Override
			public void onInitCompelete(IDeviceBinder deviceBinder) {
				try {
					pm = deviceBinder.getPrintManager();
					// The callback is registered before doPrint sends any task, so completions
					// reach the handler.
					pm.registCallBack(mIPrintCallback);
					state = State.READY;
					sendState(State.READY);
					doPrint();
				} catch (RemoteException e) {
					e.printStackTrace();
					sendState(State.ERROR, "获取打印机服务失败");
				}
			}

			@Override
			public void onError(String msg) {
				sendState(State.ERROR, "申请服务设备失败");
			}
		});
		mDeviceService.requestDeviceHandler("");
	}

	
	private ExecutorService mPool = null;

	/**
	 * Recurses until the queue is empty. A failed call puts the task back at the tail and stops
	 * draining, e.g. with queue [A, B], a failure on A leaves [B, A] until the next doPrint.
	 */
	private void doPrintFromService() {
		if (taskQueue.size() > 0) {
			PrintTask pt = taskQueue.poll();
			if (pt!=null) {
				try {
					log("设备执行打印");
					pm.print(pt);
					//打印调用成功，就可以继续调后一个
					doPrintFromService();
				} catch (RemoteException e) {
					e.printStackTrace();
					//如果调用不成功，又丢回去了
					taskQueue.offer(pt);
				}
			}
		}
	}

	IPrintCallback mIPrintCallback = new IPrintCallback.Stub() {

		@Override
		public void onCompelete(PrintTask pt) throws RemoteException {
			log("打印成功");
			sendState(State.PRINT_COMPELETE, pt);
		}

		@Override
		public void onError(PrintTask task, int code, String msg)
				throws RemoteException {
			log("打印失败：" + msg);
			// code is used as an index into ErrorCode.values(), so it must lie within that range.
			sendState(State.ERROR, task,
					new PrintException(PrintException.ErrorCode.values()[code], msg));
		}
	};

	/**
	 * 执行打印队列中的任务
	 */
	private synchronized void doPrint() {
		// An ERROR state with a manager still present keeps draining; without a manager,
		// initialisation starts again.
		if (state == State.IDLE || (state == State.ERROR && pm == null)) {
			onInit();
		} else if (state==State.INIT) {
			//等待初始化完成
		} else {
			if (pm != null && taskQueue.size() > 0) {
				mPool.execute(new Runnable() {
					
					@Override
					public void run() {
						doPrintFromService();
					}
				});
			}
		}
	}

	/**
	 * 恢复中断，继续打印
	 */
	public void resume() {
		if (pm!=null) {
			try {
				pm.resume();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The contains check keeps a callback from being notified twice.
	 */
	public void registCallback(Callback _cb) {
		if (!cbs.contains(_cb)) {
			cbs.add(_cb);
		}
	}

	public void unRegistCallback(Callback _cb) {
		if (cbs.contains(_cb)) {
			cbs.remove(_cb);
		}
	}

	/**
	 * 关闭服务，并释放所有资源
	 */
	public void stop() {
		// Callbacks are cleared first, so messages still queued on the handler reach no one.
		// Queued tasks survive and are sent after the next initialisation.
		try {
			cbs.clear();
			if (pm != null) {
				pm.release();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		if (mDeviceService != null) {
			mDeviceService.release();
		}
		pm = null;
		state = State.IDLE;
	}

	/**
	 * 统一处理来自各线程的状态变更
	 */
	private void sendState(State s) {
		sendState(s, null);
	}

	private void sendState(State s, PrintTask t) {
		sendState(s, t, null);
	}

	private void sendState(State s, Object o) {
		sendState(s, null, o);
	}

	/**
	 * The task goes in obj and the extra goes in the Bundle. Serializable is tested first, so
	 * Strings and PrintExceptions are stored that way.
	 */
	private void sendState(State s, PrintTask t, Object o) {
		Message m = handler.obtainMessage();
		m.what = s.ordinal();
		if (t != null) {
			m.obj = t;
		}
		if (o != null) {
			Bundle b = new Bundle();
			if (o instanceof Serializable) {
				b.putSerializable("data", (Serializable) o);
			} else if (o instanceof Parcelable) {
				b.putParcelable("data", (Parcelable) o);
			} else if (o instanceof String) {
				b.putString("data", (String) o);
			}
			m.setData(b);
		}
		handler.sendMessage(m);
	}

	private void log(String msg) {
		// Each log line is prefixed with the current state.
		LogUtil.log("PrinterService", state + ",msg:" + msg);
	}
}
