/*
 * Forwards setup and launch to P2PApplication. Every start call passes the fixed ACCOUNT_TYPE
 * together with the customer, P2P account and server given by the host.
 */
package com.teltalio.thirdapp;

import android.app.Activity;
import android.content.Context;

import com.teltalio.application.P2PApplication;

/**
 * 理财P2P模块的入口：宿主在启动时创建，在P2P页签里调用 start。
 * start 以请求码 0 打开 p2p.MainActivity，返回时带回 "p2pAccountID"。
 */
public class P2P {

	/** 宿主商户登录的账户类型 */
	private static final String ACCOUNT_TYPE = "1";

	public P2P(String serverIP, Context context) {
		P2PApplication.init(serverIP, context);
	}

	public void start(String customerID, String p2pAccountID, String serverIP, Activity activity) {
		P2PApplication.start(customerID, ACCOUNT_TYPE, p2pAccountID, serverIP, activity);
	}
}
