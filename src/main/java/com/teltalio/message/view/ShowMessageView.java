/*
 * Shows an incoming-payment notification with a custom RemoteViews layout, filled in from a
 * PaymentHistoryNEW record. Tapping it opens PaymentHistoryActivityNEW. getInstance creates one
 * instance on first use and returns it after that. The caller chooses the notification id.
 */
package com.teltalio.message.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.teltalio.customer.R;
import com.teltalio.customer.account.paymenthistory.PaymentHistoryActivityNEW;
import com.teltalio.customer.enty.PaymentHistoryNEW;

/**
 * 消息显示
 */
public class ShowMessageView {
	
	public static ShowMessageView instance = null;

	public static ShowMessageView getInstance() {
		if (instance == null) {
			instance = new ShowMessageView();
		}
		return instance;
	}

	/**
	 * 自定义推送消息的显示样式
	 */
	public void showCustomNotifycation(Context context, PaymentHistoryNEW order, int ID) {
		// 定义Notification
		Notification notification = new Notification();
		notification.icon = R.drawable.small_logo;
		notification.tickerText = "你有一笔收款到账";
		notification.when = System.currentTimeMillis();
		// Plain assignment clears any earlier flags before the light flag is added with OR.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		// Lights and vibration follow the system defaults, while the icon, ticker and time are set
		// by hand above.
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		Intent intent = new Intent(context, PaymentHistoryActivityNEW.class);
		// 设置点击动作
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 自定义Notification样式
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.message_listview);
		remoteViews.setImageViewResource(R.id.notify_logo, R.drawable.small_logo);
		remoteViews.setTextViewText(R.id.notify_title, "示例应用");
		remoteViews.setTextViewText(R.id.message_title, "你有一笔收款到账");
		remoteViews.setTextViewText(R.id.notify_time, order.getEntryTime());
		// The values are joined as text. A null name or amount appears as the word "null".
		remoteViews.setTextViewText(R.id.message_content, "交易名称:" + order.getOName() + ",交易金额:" + order.getMoney());
		notification.contentView = remoteViews;
		// 自定义Notification的点击动作
		notification.contentIntent = pendingIntent;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// 相同id的Notification会相互覆盖
		mNotificationManager.notify(ID, notification);
	}
}
