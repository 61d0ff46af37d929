/*
 * Keeps one app-wide manager that mirrors the server's plugin list into preferences, downloads
 * missing plugin files and loads their start class. init and updatePlugin each start a thread that
 * calls getPlugins. updatePlugin then downloads what the folder lacks and reports through tell.
 * getPlugin, checkPluginIsExist and loadPlugin read only what the last successful fetch stored.
 * setUrl must come before any fetch.
 */
package com.teltalio.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.teltalio.lshq.file.download.DownloadProgressListener;
import com.teltalio.lshq.file.download.FileDownloader;
import com.teltalio.lshq.file.download.FileService;
import com.teltalio.pay.http.PayInterface;
import com.teltalio.pay.http.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import dalvik.system.DexClassLoader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Driver plugins (per device model, "TTS", "MS") as the server lists them: the call getPlugins
 * (key; empty for all) to serverIP + "/Deal.ashx?" answers an array of plugins (see Plugin). The
 * list is kept in preferences, the files in the app's "plugins" folder. Work runs on a worker
 * thread; callbacks come on the main thread.
 */
public class PluginManager {
	private static PluginManager instance = null;
	private Context mContext;
	private String url;
	private InitCallback mInitCallback;
	/**
	 * Guarded by the manager's monitor: register and unregister are synchronized, and tell copies
	 * the list under the same lock.
	 */
	private List<UpdateListener> listeners = new ArrayList<UpdateListener>();
	/**
	 * Bound to the main looper, which is why every listener event and the init end arrive on the
	 * main thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private SharedPreferences sp;
	private File dir;

	public interface InitCallback {
		public void onEnd();
	}

	private PluginManager(Context context) {
		mContext = context.getApplicationContext();
		sp = mContext.getSharedPreferences("Plugins", Context.MODE_PRIVATE);
		dir = mContext.getDir("plugins", Context.MODE_PRIVATE);
	}

	public static synchronized PluginManager getInstance(Context context) {
		if (instance == null) {
			instance = new PluginManager(context);
		}
		return instance;
	}

	public void setUrl(String serverIP) {
		url = serverIP + "/Deal.ashx?";
	}

	public void setOnInitCalback(InitCallback callback) {
		mInitCallback = callback;
	}

	public synchronized void registListener(UpdateListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public synchronized void unRegistListener(UpdateListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Fetches the whole plugin list; the init callback hears the end, also when it failed.
	 */
	public void init() {
		new Thread("PluginManager") {
			@Override
			public void run() {
				try {
					// An empty key fetches every plugin and rewrites each stored entry. A failure
					// here is only logged.
					getPlugins("");
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (mInitCallback != null)
							mInitCallback.onEnd();
					}
				});
			}
		}.start();
	}

	/**
	 * Fetches the key's plugins and downloads those whose file is not here yet; the listeners of
	 * the key hear it.
	 */
	public void updatePlugin(final String key) {
		new Thread("PluginManager") {
			@Override
			public void run() {
				tell(key, "onStartUpdatInfo", null, null);
				List<Plugin> plugins;
				try {
					plugins = getPlugins(key);
				} catch (Exception e) {
					tell(key, "onError", null, e.getMessage());
					return;
				}
				final List<Plugin> loads = new ArrayList<Plugin>();
				// A plugin counts as present when a file with its key_name_version.jar name
				// exists. A new version is therefore fetched, and older files are left in place.
				for (Plugin p : plugins) {
					if (!new File(dir, p.getFileName()).exists())
						loads.add(p);
				}
				tell(key, "onStartDownload", null, loads.size());
				if (loads.isEmpty())
					return;
				FileService fs = new FileService(mContext);
				for (final Plugin p : loads) {
					try {
						// Downloads run one after another on this thread. A plugin that throws
						// does not stop the loop for the rest.
						new FileDownloader(fs, p.url, dir, p.getFileName(), null).download(new DownloadProgressListener() {
							public void onStart(String fileUrl, long fileSize) {
								PluginManager.this.tell(key, "onStartDownloadPlugin", p, fileSize);
							}

							public void onDownloadSize(String fileUrl, int size) {
								PluginManager.this.tell(key, "onDownloading", p, (long) size);
							}

							public void onCompelete(String fileUrl) {
								PluginManager.this.tell(key, "onDownloadCompelete", p, null);
							}

							public void onError(String fileUrl, String error) {
							}
						});
					} catch (Exception e) {
						// The partial file is removed so the next update sees the plugin as
						// missing and fetches it again.
						new File(dir, p.getFileName()).delete();
						tell(key, "onDownloadError", p, e.getMessage());
					}
				}
				tell(key, "onAllDownloadCompelete", null, null);
			}
		}.start();
	}

	/**
	 * Asks the server and keeps the answer under each plugin's key.
	 */
	private List<Plugin> getPlugins(String key) throws Exception {
		Response res = PayInterface.toResponse(PayInterface.send(url, "getPlugins", "key", key));
		// Any flag other than 1 is a refusal; its errorMsg reaches updatePlugin's listeners as
		// onError.
		if (res.flag != 1)
			throw new Exception(res.errorMsg);
		JSONArray array = res.data instanceof JSONArray ? (JSONArray) res.data : new JSONArray();
		List<Plugin> plugins = new ArrayList<Plugin>();
		SharedPreferences.Editor editor = sp.edit();
		// For a keyed fetch the old entry is removed first, so a key the server no longer lists is
		// no longer found by getPlugin.
		if (key.length() > 0)
			editor.remove(key);
		for (int i = 0; i < array.length(); i++) {
			Plugin p = new Plugin(array.getJSONObject(i));
			plugins.add(p);
			// Each key holds a single entry, so when the server lists several plugins for one key,
			// the last one wins.
			if (key.length() == 0 || key.equals(p.key))
				editor.putString(p.key, p.toJson().toString());
		}
		editor.commit();
		return plugins;
	}

	/** The plugin of the key that the server listed last, or null. */
	public Plugin getPlugin(String key, Type type) {
		try {
			// A missing or unparsable entry lands in the catch and gives null. A stored plugin of
			// another type also gives null.
			Plugin p = new Plugin(new JSONObject(sp.getString(key, "")));
			return p.type == type ? p : null;
		} catch (Exception e) {
			return null;
		}
	}

	public boolean checkPluginIsExist(String key) {
		Plugin p = getPlugin(key, Type.Jar);
		return p != null && new File(dir, p.getFileName()).exists();
	}

	/** Loads the class the key's plugin starts from its downloaded file. */
	public Class<?> loadPlugin(String key) throws Exception {
		// Precondition: the key has a stored Jar plugin (see checkPluginIsExist); otherwise p is
		// null and this line fails.
		Plugin p = getPlugin(key, Type.Jar);
		File file = new File(dir, p.getFileName());
		// The jar is optimized into the private "dex" folder. This class's loader is the parent,
		// so the plugin's classes can resolve the host's classes.
		DexClassLoader loader = new DexClassLoader(file.getAbsolutePath(),
				mContext.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath(), null, getClass().getClassLoader());
		return loader.loadClass(p.lanuch);
	}

	private void tell(final String key, final String event, final Plugin p, final Object arg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				List<UpdateListener> ls;
				synchronized (PluginManager.this) {
					// The copy lets a listener register or unregister from inside its callback
					// without disturbing this loop.
					ls = new ArrayList<UpdateListener>(listeners);
				}
				for (UpdateListener l : ls) {
					// Only listeners that name this key in getKeys hear the event.
					if (!java.util.Arrays.asList(l.getKeys()).contains(key))
						continue;
					if (event.equals("onStartUpdatInfo"))
						l.onStartUpdatInfo(key);
					else if (event.equals("onError"))
						l.onError(key, (String) arg);
					else if (event.equals("onStartDownload"))
						l.onStartDownload(key, (Integer) arg);
					else if (event.equals("onStartDownloadPlugin"))
						l.onStartDownloadPlugin(key, p, (Long) arg);
					else if (event.equals("onDownloading"))
						l.onDownloading(key, p, (Long) arg);
					else if (event.equals("onDownloadCompelete"))
						l.onDownloadCompelete(key, p);
					else if (event.equals("onDownloadError"))
						l.onDownloadError(key, p, (String) arg);
					else
						l.onAllDownloadCompelete(key);
				}
			}
		});
	}
}
