package stubserver;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the server stand-in (see StubServer): it stands in for the app's real server.
 *
 * The push server that com.teltalio.messageserver.MessageManager talks to, at
 * /MessageServer.ashx: login (user, pwd; data = a session id), a long poll receive (user,
 * session; data = the messages [{type, data}] that came since, or [] after POLL_MS), loginOut
 * (user). One session a user: a login from another device ends the earlier session with the
 * message {type -3, data "DISCONNECTED"}. The payment handlers tell the merchant of each
 * collection paid (type 1: paid(store, order)); tests send a message to a user as the server does
 * when a member is promoted (4) or a profit is shared (3): push(store, customerID, type, data).
 */
public class PushHandlers {
	public static final String PATH = "/MessageServer.ashx";
	/** how long receive waits for news; less than the client's read timeout */
	static final long POLL_MS = 20000;

	public static void register(Registry r) {
		r.on(PATH, "login", PushHandlers::login);
		r.on(PATH, "receive", PushHandlers::receive);
		r.on(PATH, "loginOut", PushHandlers::loginOut);
	}

	/**
	 * Queues a message for the user's session; false when the user is not connected. The message
	 * reaches the client's waiting receive at once.
	 */
	public static boolean push(Store store, String user, int type, Object data) throws JSONException {
		synchronized (store) {
			String session = store.object("pushSessions").optString(user, null);
			if (session == null) {
				return false;
			}
			queue(store, session, new JSONObject().put("type", type).put("data", data));
			return true;
		}
	}

	/** Tells the order's merchant that the order is paid (type 1, a collection-history entry). */
	public static void paid(Store store, JSONObject order) throws JSONException {
		push(store, order.optString("customerID"), 1, AccountHandlers.historyEntry(order));
	}

	private static void queue(Store store, String session, JSONObject message) {
		JSONArray queue = store.object("pushQueues").optJSONArray(session);
		if (queue != null) {
			queue.put(message);
			store.notifyAll();
		}
	}

	/** A merchant logs in with its customer ID as user and password, as the app does. */
	static Answer login(Call c) throws Exception {
		String user = c.get("user");
		if (c.store.merchant(user) == null) {
			return Answer.fail("用户不存在");
		}
		if (!user.equals(c.get("pwd"))) {
			return Answer.fail("密码错误");
		}
		JSONObject sessions = c.store.object("pushSessions");
		String old = sessions.optString(user, null);
		if (old != null) {
			queue(c.store, old, new JSONObject().put("type", -3).put("data", "DISCONNECTED"));
		}
		String session = UUID.randomUUID().toString();
		sessions.put(user, session);
		c.store.object("pushQueues").put(session, new JSONArray());
		return Answer.ok(session);
	}

	/**
	 * Waits (releasing the store) until the session has messages, and hands them all over; a
	 * session that was ended or taken over, once its last messages are fetched, is refused.
	 */
	static Answer receive(Call c) throws Exception {
		String session = c.get("session");
		JSONObject queues = c.store.object("pushQueues");
		long end = System.currentTimeMillis() + POLL_MS;
		while (true) {
			JSONArray queue = queues.optJSONArray(session);
			boolean current = session.equals(c.store.object("pushSessions").optString(c.get("user"), null));
			if (queue == null || queue.length() == 0 && !current) {
				queues.remove(session);
				return Answer.fail("会话已结束");
			}
			long left = end - System.currentTimeMillis();
			if (queue.length() > 0 || left <= 0) {
				queues.put(session, new JSONArray());
				return Answer.ok(queue);
			}
			try {
				c.store.wait(left);
			} catch (InterruptedException e) {
				return Answer.fail("服务已停止");
			}
		}
	}

	static Answer loginOut(Call c) throws Exception {
		String session = c.store.object("pushSessions").optString(c.get("user"), null);
		if (session == null) {
			return Answer.fail("未登录");
		}
		c.store.object("pushSessions").remove(c.get("user"));
		c.store.object("pushQueues").remove(session);
		c.store.notifyAll();
		return Answer.ok(null);
	}
}
