/*
 * Names a State push message carries in its data; MessageObj looks them up with valueOf.
 */
package com.teltalio.message;

/**
 * 消息服务连接状态
 */
public enum MessageState {
	CONNECTED, DISCONNECTED
}
