package stubserver;

import java.util.HashMap;
import java.util.Map;

/**
 * What the server stand-in answers: (path, action) -> Action for the .ashx calls, and path
 * prefix -> Raw for plain files (/apk/..., /images/...). Paths are compared in lower case, so
 * /JoinCustomer.ashx and /joincustomer.ashx are one path. Each area registers its handlers from
 * its own file (see StubServer.registerAreas).
 */
public class Registry {
	public interface Action {
		Answer handle(Call call) throws Exception;
	}

	/** the bytes of the file at call.path, or null for 404 */
	public interface Raw {
		byte[] serve(Call call) throws Exception;
	}

	private final Map<String, Action> actions = new HashMap<String, Action>();
	private final Map<String, Raw> raws = new HashMap<String, Raw>();
	/** lower-case path -> the path as first named */
	private final Map<String, String> paths = new HashMap<String, String>();

	public void on(String path, String action, Action handler) {
		path(path);
		actions.put(path.toLowerCase() + "#" + action, handler);
	}

	/** a path whose calls dispatch on action (answering "unknown action" when none matches) */
	public void path(String path) {
		if (!paths.containsKey(path.toLowerCase())) {
			paths.put(path.toLowerCase(), path);
		}
	}

	/** the known path that uriPath names, whatever its case, or null */
	String knownPath(String uriPath) {
		return paths.get(uriPath.toLowerCase());
	}

	public void onPrefix(String prefix, Raw handler) {
		raws.put(prefix.toLowerCase(), handler);
	}

	Action action(String path, String action) {
		return actions.get(path.toLowerCase() + "#" + action);
	}

	Raw raw(String path) {
		String p = path.toLowerCase();
		for (Map.Entry<String, Raw> e : raws.entrySet()) {
			if (p.startsWith(e.getKey())) {
				return e.getValue();
			}
		}
		return null;
	}
}
