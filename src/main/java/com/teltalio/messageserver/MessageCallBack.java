package com.teltalio.messageserver;

import org.json.JSONObject;

public interface MessageCallBack {
	/** The receivers whose messages this callback hears. */
	public ReceiveType[] getReceiveType();

	public void onReceive(ReceiveType type, JSONObject data);
}
