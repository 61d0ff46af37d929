package com.teltalio.customer.enty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息：id, title, content, createTime (the JSON keys too). A null object, as a deleted
 * entry in the message file, gives an empty message with id 0.
 */
public class Message {
	private long id;
	private String title;
	private String content;
	private String createTime;

	public Message(JSONObject json) {
		if (json != null) {
			id = json.optLong("id");
			title = json.optString("title");
			content = json.optString("content");
			createTime = json.optString("createTime");
		}
	}

	/** The messages of the array, deleted (null) entries left out. */
	public static List<Message> parseJson(JSONArray array) {
		List<Message> list = new ArrayList<Message>();
		for (int i = 0; array != null && i < array.length(); i++) {
			if (array.optJSONObject(i) != null)
				list.add(new Message(array.optJSONObject(i)));
		}
		return list;
	}

	public JSONObject toJSONObject() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", id).put("title", title).put("content", content).put("createTime", createTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}
}
