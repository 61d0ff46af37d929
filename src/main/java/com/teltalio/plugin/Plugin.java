package com.teltalio.plugin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A driver plugin as the server lists it (JSON keys key, name, version, type, url, lanuch): the
 * key it belongs to (a device model, "TTS", "MS"), its name, version, file type ("Jar"), download
 * url and the class it starts.
 */
public class Plugin {
	public String key;
	public String name;
	public String version;
	public Type type;
	public String url;
	public String lanuch;

	public Plugin(JSONObject json) {
		key = json.optString("key");
		name = json.optString("name");
		version = json.optString("version");
		type = Type.valueOf(json.optString("type", Type.Jar.name()));
		url = json.optString("url");
		lanuch = json.optString("lanuch");
	}

	public JSONObject toJson() throws JSONException {
		return new JSONObject().put("key", key).put("name", name).put("version", version)
				.put("type", type.name()).put("url", url).put("lanuch", lanuch);
	}

	/** The file name the plugin is kept under; a new version gets a new file. */
	public String getFileName() {
		return key + "_" + name + "_" + version + ".jar";
	}
}
