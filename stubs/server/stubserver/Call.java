package stubserver;

import java.util.Map;

/**
 * One request to the server stand-in: its path, action and fields (form, query or multipart),
 * the uploaded file if any, the store, and the server's own base URL (http://127.0.0.1:PORT).
 */
public class Call {
	public final String path;
	public final String action;
	public final Map<String, String> params;
	/** the multipart part "file", or null */
	public final byte[] file;
	public final Store store;
	public final String base;

	Call(String path, String action, Map<String, String> params, byte[] file, Store store, String base) {
		this.path = path;
		this.action = action;
		this.params = params;
		this.file = file;
		this.store = store;
		this.base = base;
	}

	/** the field's value, "" when it was not sent */
	public String get(String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	public int getInt(String name, int def) {
		try {
			return Integer.parseInt(get(name).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** a path on this server made absolute; absolute URLs stay as they are */
	public String url(String path) {
		return path == null || path.length() == 0 || path.startsWith("http") ? path : base + path;
	}
}
