package com.teltalio.messageserver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.teltalio.customer.BaseApplication;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.PayInterface;
import com.teltalio.pay.http.Response;
import com.teltalio.plugin.PluginManager;
import com.teltalio.plugin.UpdateListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Client of the push server, serverIP + "/MessageServer.ashx?", called as every server call is
 * (PayInterface.send). login starts a worker that sends "login" (user, pwd; data = a session id)
 * and then long-polls "receive" (user, session; data = an array of messages
 * {"type":MessageType value,"data":..}) until loginOut. Each message reaches the callbacks of its
 * receiver on the main thread. A successful login is told as the message
 * {"type":-3,"data":"CONNECTED"}; the server ends a session that another device has taken over
 * with {"type":-3,"data":"DISCONNECTED"}. When no server answers, the worker ends quietly and the
 * connection stays down.
 */
public class MessageManager {
	/** Plugin key of the message service. */
	public static final String PluginTag = "MS";
	private static MessageManager instance = null;
	private Context mContext;
	private List<MessageCallBack> callBacks = new ArrayList<MessageCallBack>();
	private Handler handler = new Handler(Looper.getMainLooper());
	private volatile Thread worker = null;
	private volatile String user = null;
	private volatile boolean connected = false;

	private MessageManager(Context context) {
		mContext = context;
	}

	public static synchronized MessageManager getInstance(Context context) {
		if (instance == null) {
			instance = new MessageManager(context);
		}
		return instance;
	}

	public synchronized void registMessageCallBack(MessageCallBack callBack) {
		if (!callBacks.contains(callBack))
			callBacks.add(callBack);
	}

	public synchronized void unRegistMessageCallBack(MessageCallBack callBack) {
		callBacks.remove(callBack);
	}

	private String getUrl() {
		return BaseApplication.serverIP == null ? null : BaseApplication.serverIP + "/MessageServer.ashx?";
	}

	/** Ready once the server is known. */
	public boolean isReady() {
		return getUrl() != null;
	}

	/**
	 * Updates the message service plugin; the listener hears it under the key "MS".
	 */
	public void init(UpdateListener listener) {
		PluginManager pm = PluginManager.getInstance(mContext);
		if (listener != null)
			pm.registListener(listener);
		pm.updatePlugin(PluginTag);
	}

	/**
	 * Starts connecting as user, ending an earlier session; false when not ready or the user is
	 * empty. The outcome comes as a State message.
	 */
	public synchronized boolean login(final String user, final String pwd) {
		if (!isReady() || TextUtils.isEmpty(user))
			return false;
		this.user = user;
		connected = false;
		Thread t = new Thread("MessageManager") {
			@Override
			public void run() {
				work(this, user, pwd);
			}
		};
		worker = t;
		t.start();
		return true;
	}

	private void work(Thread self, String user, String pwd) {
		try {
			Response res = PayInterface.toResponse(PayInterface.send(getUrl(), "login", "user", user, "pwd", pwd));
			if (res.flag != 1 || worker != self)
				return;
			String session = String.valueOf(res.data);
			connected = true;
			dispatch(new JSONObject().put("type", -3).put("data", "CONNECTED"));
			while (worker == self) {
				res = PayInterface.toResponse(PayInterface.send(getUrl(), "receive", "user", user, "session", session));
				if (res.flag != 1 || worker != self)
					break;
				JSONArray messages = res.data instanceof JSONArray ? (JSONArray) res.data : new JSONArray();
				for (int i = 0; i < messages.length(); i++) {
					JSONObject message = messages.optJSONObject(i);
					if ("DISCONNECTED".equals(message.optString("data"))) {
						// the server ended this session: there is nothing left to log out of
						worker = null;
						MessageManager.this.user = null;
					}
					dispatch(message);
				}
			}
		} catch (Exception e) {
			// no server, or it broke off: the connection stays down
		} finally {
			synchronized (this) {
				if (worker == self || worker == null) {
					worker = null;
					connected = false;
				}
			}
		}
	}

	private void dispatch(final JSONObject message) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				List<MessageCallBack> cbs;
				synchronized (MessageManager.this) {
					cbs = new ArrayList<MessageCallBack>(callBacks);
				}
				for (MessageCallBack cb : cbs) {
					for (ReceiveType type : cb.getReceiveType()) {
						if (type == ReceiveType.Customer)
							cb.onReceive(type, message);
					}
				}
			}
		});
	}

	public boolean isConnected(String user) {
		return connected && user != null && user.equals(this.user);
	}

	/**
	 * Ends the session here and tells the server, on a worker thread; errors are ignored.
	 */
	public synchronized void loginOut() {
		final String user = this.user;
		worker = null;
		connected = false;
		this.user = null;
		if (user == null || !isReady())
			return;
		new Thread("MessageManager") {
			@Override
			public void run() {
				try {
					PayInterface.send(getUrl(), "loginOut", "user", user);
				} catch (PayException e) {
				}
			}
		}.start();
	}
}
