/*
 * Routes a message to one of two displays: a full-screen LockScreenMessageActivity or a status-bar
 * notification. The choice comes from the application state passed to showView and, on the
 * full-screen path, from the keyguard state. getProcessId hands out notification ids per process
 * name from a map on the shared instance returned by getInstance, so each name keeps one id and a
 * newer notice under that id replaces the older one.
 */
package com.teltalio.message.process;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.teltalio.customer.R;
import com.teltalio.message.AppliactionState;
import com.teltalio.message.view.LockScreenMessageActivity;
import com.teltalio.message.view.ShowObj;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 处理消息显示
 */
public class ShowViewControll {
	public static ShowViewControll instance;
	/**
	 * Maps a process name to its notification id; entries are only added, never removed or
	 * changed.
	 */
	public Map<String, Integer> idcache = new HashMap<String, Integer>();

	public synchronized Integer getProcessId(String name) {
		if (idcache.containsKey(name)) {
			return idcache.get(name);
		} else {
			// Scans for the largest id in use. For example, with {A:0, B:1000} a new name C gets
			// 2000, and asking for A again returns 0.
			int id = 0;
			for (Iterator<String> i = idcache.keySet().iterator(); i.hasNext();) {
				Integer sig = idcache.get(i.next());
				if (sig > id) {
					id = sig;
				}
			}
			// 第一个分配 0，之后每个在已用最大值上加 1000
			if (!idcache.isEmpty()) {
				id = id + 1000;
			}
			idcache.put(name, id);
			return id;
		}
	}

	public static ShowViewControll getInstance() {
		if (instance == null) {
			instance = new ShowViewControll();
		}
		return instance;
	}

	/**
	 * 显示视图
	 */
	public void showView(Context mContext, ShowObj obj, AppliactionState state) {
		switch (state) {
		// In this state nothing is shown.
		case CallBackViewIn:
			break;
		case ApplicationInBackOrClose:
			/* 亮屏 */
			PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
			PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
			/* 点亮屏幕 */
			wl.acquire(10000L);
			/* 任务结束后释放 */
			wl.release();
			// After the wake-up, whether the message appears full screen still depends on the
			// keyguard check in showWindowMessage.
			showWindowMessage(mContext, obj);
			break;
		// Any other state, such as ApplicationInFound, goes straight to the notification bar.
		default:
			showNotifycation(mContext, obj);
			break;
		}
	}

	/**
	 * 全屏显示该消息
	 */
	public synchronized void showWindowMessage(Context context, ShowObj showObj) {
		KeyguardManager km = ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE));
		// 处于锁屏状态，或锁屏消息页面已处于活动状态
		if (km.inKeyguardRestrictedInputMode() || !km.inKeyguardRestrictedInputMode() && LockScreenMessageActivity.active) {
			Intent alarmIntent = new Intent(context, LockScreenMessageActivity.class);
			if (showObj.data != null) {
				alarmIntent.putExtra("data", showObj.data);
			}
			// Starting an activity from a Context that is not an Activity needs a new task.
			alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(alarmIntent);
		} else {
			// unlocked since the state was read: the message goes to the notification bar
			showNotifycation(context, showObj);
		}
	}

	/**
	 * 消息栏显示视图
	 */
	public synchronized void showNotifycation(Context context, ShowObj showObj) {
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		mBuilder.setAutoCancel(true).setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.small_logo).setPriority(NotificationCompat.PRIORITY_HIGH).setContentTitle(showObj.title).setTicker(showObj.ticker)
				.setContentText(showObj.content);
		if (showObj.intent != null) {
			// Request code 0 with FLAG_UPDATE_CURRENT reuses a matching PendingIntent and replaces
			// its extras with those of this intent.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, showObj.intent, PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentIntent(contentIntent);
		}
		// Posting with an id already showing replaces that notification instead of adding one.
		mNotificationManager.notify(showObj.ID, mBuilder.build());
	}
}
