package com.teltalio.message;

/**
 * A decoded push message: its type and payload (a JSONObject, or a MessageState for State).
 */
public class MessageModel {
	public MessageType messageType;
	public Object obj;
}
