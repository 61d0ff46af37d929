package com.teltalio.message;

import org.json.JSONObject;

/**
 * Decodes a push message {"type":<MessageType value>,"data":..}: data is the payload object, or
 * for State the name of a MessageState.
 */
public class MessageObj {
	public MessageModel model;

	public MessageObj(JSONObject json) {
		model = new MessageModel();
		model.messageType = MessageType.getMessageType(json.optInt("type"));
		if (model.messageType == MessageType.State) {
			model.obj = MessageState.valueOf(json.optString("data"));
		} else {
			model.obj = json.opt("data");
		}
	}
}
