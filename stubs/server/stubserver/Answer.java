package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One answer of the server stand-in: {flag, errorCode, errorMsg, data}, plus any further
 * top-level keys (processes, productVersion) that a call's reader takes.
 */
public class Answer {
	/** the error code of a failure that names no code of its own */
	public static final String FAILED = "99";
	final JSONObject json = new JSONObject();

	public static Answer of(int flag, String errorCode, String errorMsg, Object data) {
		Answer a = new Answer();
		a.put("flag", flag).put("errorCode", errorCode == null ? "" : errorCode)
				.put("errorMsg", errorMsg == null ? "" : errorMsg).put("data", data);
		return a;
	}

	/** flag 1 with data */
	public static Answer ok(Object data) {
		return of(1, "", "", data);
	}

	/** flag 1 with data and a message the screen shows */
	public static Answer ok(Object data, String msg) {
		return of(1, "", msg, data);
	}

	/** flag 0 with the reason, under the code FAILED */
	public static Answer fail(String msg) {
		return fail(FAILED, msg);
	}

	/** flag 0 with an error code (FAILED when empty) and the reason */
	public static Answer fail(String errorCode, String msg) {
		return of(0, errorCode == null || errorCode.length() == 0 ? FAILED : errorCode, msg, null);
	}

	/** a further top-level key, or a replaced one (data, flag...) */
	public Answer put(String key, Object value) {
		try {
			json.put(key, value == null ? JSONObject.NULL : value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return this;
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
