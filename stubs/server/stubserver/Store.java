package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server stand-in's data, in memory: the JSON of every seed*.json file in the seed folder
 * (each area may add its own file; arrays under the same top-level key are joined, objects
 * merged), changed by the calls, plus uploaded files. Lists are JSONArrays of JSONObjects under
 * top-level keys ("merchants", "products", ...).
 */
public class Store {
	/** the seed folder, where the stand-in's own files (images/, apk/) are too */
	public final File dir;
	private final JSONObject root;
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private int nextId = 1000;

	public Store(File seedDir) throws IOException, JSONException {
		dir = seedDir;
		root = new JSONObject();
		File[] seeds = seedDir.listFiles((dir, name) -> name.startsWith("seed") && name.endsWith(".json"));
		if (seeds == null || seeds.length == 0) {
			throw new IOException("no seed*.json in " + seedDir.getAbsolutePath());
		}
		Arrays.sort(seeds);
		for (File seed : seeds) {
			JSONObject part = new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
			for (Iterator<String> it = part.keys(); it.hasNext();) {
				String key = it.next();
				Object value = part.get(key);
				Object old = root.opt(key);
				if (old instanceof JSONArray && value instanceof JSONArray) {
					for (int i = 0; i < ((JSONArray) value).length(); i++) {
						((JSONArray) old).put(((JSONArray) value).get(i));
					}
				} else if (old instanceof JSONObject && value instanceof JSONObject) {
					for (Iterator<String> k = ((JSONObject) value).keys(); k.hasNext();) {
						String name = k.next();
						((JSONObject) old).put(name, ((JSONObject) value).get(name));
					}
				} else {
					root.put(key, value);
				}
			}
		}
	}

	/** the list under a top-level key, made empty when the seed has none */
	public synchronized JSONArray list(String name) {
		JSONArray list = root.optJSONArray(name);
		if (list == null) {
			list = new JSONArray();
			put(name, list);
		}
		return list;
	}

	/** the object under a top-level key, made empty when the seed has none */
	public synchronized JSONObject object(String name) {
		JSONObject obj = root.optJSONObject(name);
		if (obj == null) {
			obj = new JSONObject();
			put(name, obj);
		}
		return obj;
	}

	private void put(String name, Object value) {
		try {
			root.put(name, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** the first entry of a list whose key has the value, or null */
	public synchronized JSONObject find(String list, String key, String value) {
		List<JSONObject> found = all(list, key, value);
		return found.isEmpty() ? null : found.get(0);
	}

	/** every entry of a list whose key has the value */
	public synchronized List<JSONObject> all(String list, String key, String value) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray entries = list(list);
		for (int i = 0; i < entries.length(); i++) {
			JSONObject e = entries.optJSONObject(i);
			if (e != null && value != null && value.equals(e.optString(key))) {
				found.add(e);
			}
		}
		return found;
	}

	/** a new id, unique in this run: prefix + number */
	public synchronized String newId(String prefix) {
		return prefix + (nextId++);
	}

	public synchronized JSONObject merchant(String customerID) {
		return find("merchants", "customerID", customerID);
	}

	/**
	 * Marks a merchant activated and its activation fee paid. The server never does this itself:
	 * only a test's own call may (activation is a licence check).
	 */
	public synchronized void setActivated(String customerID) throws JSONException {
		JSONObject m = merchant(customerID);
		m.put("status", "3");
		m.put("ActiveStatus", "4");
	}

	public synchronized void putFile(String name, byte[] data) {
		files.put(name, data);
	}

	/** an uploaded file, or null */
	public synchronized byte[] file(String name) {
		return files.get(name);
	}
}
