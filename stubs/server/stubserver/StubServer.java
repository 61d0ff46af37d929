package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's payment, mall, union and P2P server (the .ashx handlers the app calls
 * through com.teltalio.pay.http and com.teltalio.payplugin.PayManager). Plain Java on the JDK's
 * HTTP server, on 127.0.0.1 at the port of R.string.HTTP_IP (res/values/strings_network.xml).
 * A call is a POST, form-encoded UTF-8 or multipart, with the field action; the answer is JSON
 * {flag, errorCode, errorMsg, data}. The handlers compute their answers from a Store loaded from
 * stubs/server/seed*.json, its own seed only. Started alone: StubServer [port]; tests:
 * StubServer.start(port).
 */
public class StubServer {
	/** the port that R.string.HTTP_IP names */
	public static final int DEFAULT_PORT = 8089;

	/**
	 * The .ashx paths the app builds (BaseApplication, P2PApplication), one context each; a
	 * path that an area's handler names (Registry.on) is served too.
	 */
	public static final String[] PATHS = { "/Deal.ashx", "/JoinCustomer.ashx", "/BusinessPlatServiceHandel.ashx",
			"/ScanCodePayHandle.ashx", "/JoinMemberPromotion.ashx", "/advertisementHandle.ashx",
			"/P2PServiceHandel.ashx" };

	public final Store store;
	public final Registry registry = new Registry();
	private final HttpServer http;
	/** one thread a call, so that a long poll (PushHandlers) does not hold up the others */
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final String base;

	/** Every area's handlers, one line each. */
	static void registerAreas(Registry r) {
		CoreHandlers.register(r);
		P2PHandlers.register(r);
		AccountHandlers.register(r);
		MallHandlers.register(r);
		ToolsHandlers.register(r);
		DeviceHandlers.register(r);
		PushHandlers.register(r);
	}

	private StubServer(int port) throws Exception {
		store = new Store(new File("stubs/server"));
		for (String path : PATHS) {
			registry.path(path);
		}
		registerAreas(registry);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		for (final String path : PATHS) {
			http.createContext(path, exchange -> handle(exchange));
			if (!path.equals(path.toLowerCase())) {
				http.createContext(path.toLowerCase(), exchange -> handle(exchange));
			}
		}
		http.createContext("/", exchange -> handle(exchange));
		http.setExecutor(executor);
		http.start();
		base = "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** Starts the server on 127.0.0.1:port with the seed in stubs/server (from the project root). */
	public static StubServer start(int port) throws Exception {
		return new StubServer(port);
	}

	/** http://127.0.0.1:PORT */
	public String base() {
		return base;
	}

	/** Stops serving; calls still waiting (long polls) end at once. */
	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String uriPath = exchange.getRequestURI().getPath();
		String path = registry.knownPath(uriPath);
		byte[] body;
		String type = "application/json; charset=UTF-8";
		int status = 200;
		try {
			Map<String, String> params = new HashMap<String, String>();
			parseForm(exchange.getRequestURI().getRawQuery(), params);
			byte[] file = readBody(exchange, params);
			// one call at a time on the store; a handler may store.wait() (releasing it) for news
			synchronized (store) {
				if (path != null) {
					String action = params.containsKey("action") ? params.get("action") : "";
					Call call = new Call(path, action, params, file, store, base);
					Registry.Action handler = registry.action(path, action);
					Answer answer = handler == null ? Answer.fail("unknown action " + action) : handler.handle(call);
					body = answer.toString().getBytes(StandardCharsets.UTF_8);
				} else {
					Registry.Raw raw = registry.raw(uriPath);
					body = raw == null ? null : raw.serve(new Call(uriPath, "", params, file, store, base));
					type = uriPath.endsWith(".png") ? "image/png"
							: uriPath.endsWith(".version") ? type : "application/octet-stream";
					if (body == null) {
						status = 404;
						body = ("not found " + uriPath).getBytes(StandardCharsets.UTF_8);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void parseForm(String form, Map<String, String> params) {
		if (form == null) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	/** Reads the form or multipart fields into params; returns the part "file", or null. */
	private static byte[] readBody(HttpExchange exchange, Map<String, String> params) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		in.transferTo(buf);
		byte[] data = buf.toByteArray();
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if (contentType == null || !contentType.startsWith("multipart/form-data")) {
			parseForm(new String(data, StandardCharsets.UTF_8), params);
			return null;
		}
		byte[] boundary = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9))
				.getBytes(StandardCharsets.ISO_8859_1);
		byte[] file = null;
		int start = indexOf(data, boundary, 0);
		while (start >= 0) {
			int headStart = start + boundary.length + 2;
			int next = indexOf(data, boundary, headStart);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
			String head = new String(data, headStart, headEnd - headStart, StandardCharsets.UTF_8);
			int nameAt = head.indexOf("name=\"") + 6;
			String name = head.substring(nameAt, head.indexOf('"', nameAt));
			byte[] value = java.util.Arrays.copyOfRange(data, headEnd + 4, next - 2);
			if (head.contains("filename=")) {
				file = value;
			} else {
				params.put(name, new String(value, StandardCharsets.UTF_8));
			}
			start = next;
		}
		return file;
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		outer: for (int i = from; i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++) {
				if (data[i + j] != part[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	public static void main(String[] args) throws Exception {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("server stand-in on " + server.base() + " (seed " + server.store.dir.getAbsolutePath() + ")");
	}
}
