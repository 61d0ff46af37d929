package com.teltalio.deviceservice;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.teltalio.deviceservice.callback.IDeviceManagerCallback;
import com.teltalio.deviceservice.define.DriverType;
import com.teltalio.deviceservice.model.Ver;
import com.teltalio.deviceservice.process.CheckNewProcess;
import com.teltalio.deviceservice.process.NoServiceProcess;
import com.teltalio.deviceservice.process.base.ProcesserListener;
import com.teltalio.deviceservice.process.base.ProcesserResult;

import java.util.List;

/**
 * Binds to the external device service by action, registers one callback stub and reports
 * connection, init and errors through ServiceListener.
 */
public class DeviceService {
	private ServiceConnection conn;
	private State state = State.IDLE;
	private IDeviceManagerCallback mIInterface = null;
	private DeviceManager mDeviceManager;
	private Context context;
	private ServiceListener mConnectListener;
	private String model;
	private static DeviceService instance;

	private IDeviceBinder mIDeviceBinder;

	public DeviceService(Context context) {
		conn = null;
		this.context = context;
	}

	/**
	 * The callback is registered before init, so onInitCompelete or onError raised by init can be
	 * delivered.
	 */
	private void onServiceConnect(final DeviceManager d) {
		try {
			mDeviceManager = d;
			d.registCallBack(getDevicemanagerCallback());
			d.init(model);
		} catch (RemoteException e) {
			e.printStackTrace();
			if (mConnectListener != null) {
				mConnectListener.onError(e.getMessage());
			}
		}
	}

	/**
	 * Clearing both handles makes hasDevice return false until the next onInitCompelete.
	 */
	private void onServiceDisconnect() {
		try {
			mDeviceManager.unRegistCallBack(getDevicemanagerCallback());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		mDeviceManager = null;
		mIDeviceBinder = null;
	}

	public void setContext(Context c) {
		context = c;
	}

	/**
	 * Zero or several matching services make createExplicitFromImplicitIntent return null. The
	 * Intent copy constructor then throws NullPointerException, which is handled as "service not
	 * installed".
	 */
	public void requestDeviceHandler(final String model) {
		log("申请连接设备服务..." + context.toString());
		this.model = model;
		Intent intent = new Intent();
		intent.setAction("com.teltalio.service.device");
		try {
			getServiceConnection();
			Intent eintent = new Intent(createExplicitFromImplicitIntent(context, intent));
			log("申请连接设备服务..." + conn.toString());
			context.bindService(eintent, conn, Context.BIND_AUTO_CREATE);
		} catch (NullPointerException e1) {
			log("未安装设备服务...");
			// With an Activity context and a version address set, NoServiceProcess runs on the UI
			// thread. On success the whole request is retried with the same model.
			if (context instanceof Activity &&
					!TextUtils.isEmpty(InitConfig.getInstance().getVerIp())) {
				((Activity)context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new NoServiceProcess(DeviceService.this.context, new ProcesserListener() {
							@Override
							public void onEnd(ProcesserResult res) {
								if (!res.flag && mConnectListener != null) {
									mConnectListener.onError(res.msg);
								}else if (res.flag) {
									requestDeviceHandler(DeviceService.this.model);
								}
							}
						}).start(null);
					}
				});
			}else if(mConnectListener != null){
				mConnectListener.onError("未安装设备服务");
			}
		} catch (Exception ex) {
			if(mConnectListener != null){
				mConnectListener.onError(ex.getMessage());
			}
			log("申请失败..." + ex.toString());
		}
	}

	public void release() {
		log("释放资源 " + context.toString());
		try {
			if (mDeviceManager != null && mIInterface != null)
				mDeviceManager.unRegistCallBack(mIInterface);
			if (conn != null) {
				context.unbindService(conn);
				log("开始断开连接" + conn.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setConnectListener(ServiceListener l) {
		mConnectListener = l;
	}

	/**
	 * One cached connection is reused, so bindService and unbindService receive the same object.
	 */
	private ServiceConnection getServiceConnection() {
		if (conn != null)
			return conn;
		conn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				log("服务已连接..." + name.getClassName());
				mDeviceManager = DeviceManager.Stub.asInterface(service);
				// connected() fires before init; the device binder arrives later through
				// onInitCompelete.
				if (mConnectListener != null) {
					mConnectListener.connected();
				}
				String nowVer = null;
				try {
					nowVer = mDeviceManager.getVer();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				final String ver = nowVer;
				final String verIp = InitConfig.getInstance().getVerIp();
				// With a version address set, the version check runs first and init follows when
				// it ends, whatever its result. Otherwise init runs at once.
				if (!TextUtils.isEmpty(nowVer) && (context instanceof Activity) &&
						!TextUtils.isEmpty(verIp)) {
	
					((Activity)context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CheckNewProcess.InitParam param = new CheckNewProcess.InitParam();
							param.ip = verIp;
							param.nowVer = new Ver(null);
							param.nowVer.ver = ver;
							new CheckNewProcess(context, new ProcesserListener() {
								@Override
								public void onEnd(ProcesserResult res) {
									onServiceConnect(mDeviceManager);
								}
							}).start(param);
						}
					});
				}else {
					onServiceConnect(mDeviceManager);
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				log("服务已断开连接..." + name.getClassName());
				onServiceDisconnect();
				if (mConnectListener != null) {
					mConnectListener.disconnect();
				}
			}
		};
		return conn;
	}

	/**
	 * The stub is cached so unRegistCallBack receives the same object that was registered.
	 */
	private IDeviceManagerCallback getDevicemanagerCallback() {
		if (mIInterface != null)
			return mIInterface;
		mIInterface = new IDeviceManagerCallback.Stub() {

			@Override
			public void onInitCompelete(IDeviceBinder binder)
					throws RemoteException {
				mIDeviceBinder = binder;
				if (mConnectListener != null) {
					mConnectListener.onInitCompelete(binder);
				}

			}

			@Override
			public void onError(int code, String msg) throws RemoteException {
				if (mConnectListener != null) {
					mConnectListener.onError(msg);
				}

			}

			@Override
			public void onCleanCompelete() throws RemoteException {

			}
		};
		return mIInterface;
	}

	/**
	 * Returns null unless exactly one service answers the implicit intent.
	 */
	private Intent createExplicitFromImplicitIntent(Context context,
			Intent implicitIntent) {
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent,
				0);
		Intent explicitIntent = null;
		// Make sure only one match was found
		if (resolveInfo == null || resolveInfo.size() != 1) {
			return null;
		}
		// Get component info and create ComponentName
		ResolveInfo serviceInfo = resolveInfo.get(0);
		String packageName = serviceInfo.serviceInfo.packageName;
		String className = serviceInfo.serviceInfo.name;
		ComponentName component = new ComponentName(packageName, className);
		// Create a new intent. Use the old one for extras and such reuse
		explicitIntent = new Intent(implicitIntent);
		// Set the component to be explicit
		explicitIntent.setComponent(component);
		return explicitIntent;
	}

	/**
	 * Replaces the cached connection with one that calls clean on the service and then unbinds.
	 * Binding is requested with a null model.
	 */
	public void clean(){
		release();
		conn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				log("服务已连接..." + name.getClassName());
				mDeviceManager = DeviceManager.Stub.asInterface(service);
				try {
					mDeviceManager.clean();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				release();
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				log("服务已断开连接..." + name.getClassName());
				onServiceDisconnect();
			}
		};
		requestDeviceHandler(null);
	}

	/**
	 * Returns false before init or when the remote call fails.
	 */
	public boolean hasDevice(DriverType dt) {

		if (mIDeviceBinder == null) {
			return false;
		}
		boolean result = false;
		try {
			// Only the ordinal crosses the process boundary, so reordering DriverType changes
			// which device the service checks.
			result = mIDeviceBinder.hasDevice(dt.ordinal());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}

	private void log(String msg) {
		if (!TextUtils.isEmpty(msg))
			Log.i("DeviceService", msg);
	}
}
