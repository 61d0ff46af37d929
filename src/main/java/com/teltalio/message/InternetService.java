/*
 * A started, non-bindable service. On creation it obtains the MessageControll singleton with the
 * application context, and the first such call registers the controller's callback with
 * MessageManager.
 */
package com.teltalio.message;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.teltalio.customer.BaseApplication;

public class InternetService extends Service implements Runnable
{
	
	MessageControll messageControll;
	private Handler handler = new Handler();
	private int num = 0;

	@Override
	public void onCreate()
	{
		super.onCreate();
		Log.i("aar", "" + num);
		messageControll = MessageControll.getInstance(BaseApplication.mContext);
	}
	  
	private void longin(){
		String CID = BaseApplication.getLoginUserCustromID();
		if (!TextUtils.isEmpty(CID)) {
			if (messageControll.isReady() && !messageControll.isConnected(CID)) {
				messageControll.login(CID, CID);
			}
		}
	}

	@Override
	public IBinder onBind(Intent arg0)
	{
		// Returning null means no client can bind, so the service runs only through startService.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// 服务被销毁时重新启动自身
		Intent intent = new Intent(this, InternetService.class);
		startService(intent);
	}

	@Override
	public void run()
	{
		Log.i("aar", "" + num);
		num = num + 1;
		// Reposts itself every 10 seconds (1000 * 10 ms), so once started it keeps logging and
		// counting until the handler's callbacks are removed.
		handler.postDelayed(this, 1000 * 10);
	}
}
