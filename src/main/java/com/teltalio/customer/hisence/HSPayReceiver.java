/*
 * Receives pay request broadcasts, hands each one to ApiManager and sends every reply back out
 * under the response action. A request that already has a response is answered at once. Otherwise
 * the reply is sent when the process later calls end on this listener.
 */
package com.teltalio.customer.hisence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HSPayReceiver extends BroadcastReceiver implements HisenseProcessListener {

	private final static String ACTION_HSZY_PAY_REQUEST = "com.hisense.pos.xwpos.actions.ACTION_HSZY_PAY_REQUEST";
	private final static String ACTION_HSZY_PAY_RESPONSE = "com.hisense.pos.xwpos.actions.ACTION_HSZY_PAY_RESPONSE";
	private Context mContext = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Kept so that end, which may be called after onReceive returns, can send the reply
		// broadcast.
		this.mContext = context;
		if (ACTION_HSZY_PAY_REQUEST.equals(intent.getAction())) {
			HisenseProcess process = ApiManager.getInstance().processRequest(context, intent);
			// 如果成功解析响应请求，则直接走回调
			process.setListener(this);
			if (process.response != null) {
				ApiManager.getInstance().ResponseProcess(process);
			}
		}
	}

	@Override
	public void end(Intent broadcastRsp) {
		// The reply intent is rebroadcast under the response action that the requesting side
		// listens for.
		broadcastRsp.setAction(ACTION_HSZY_PAY_RESPONSE);
		mContext.sendBroadcast(broadcastRsp);
	}

}
