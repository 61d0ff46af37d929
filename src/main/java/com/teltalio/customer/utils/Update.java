package com.teltalio.customer.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.Config;
import com.teltalio.customer.R;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.customer.view.CommomDialog;
import com.teltalio.lshq.file.download.FileDownloaderControl;
import com.teltalio.pay.http.PayInterface;

import java.io.File;
import java.util.Date;

import org.json.JSONObject;

/**
 * App self-update. checkVersion reads the newest version from the version file at
 * BaseApplication.upgradeUrl ({"version","url","force"}); UpdateVerion
 * keeps the newest version and how far its APK got (saved in preferences); the APK goes to the
 * external storage root and is installed through the system installer.
 */
public class Update {
	private static Context sContext;
	private static FileDownloaderControl fdc;
	private Context mContext;

	public Update(Context context) {
		mContext = context;
		sContext = context.getApplicationContext();
	}

	public static Update getInstance(Context context) {
		return new Update(context);
	}

	public interface UpdatListener {
		void onStart();

		/** The check failed or there is nothing to install. */
		void onError();

		/** The user has answered the install dialog. */
		void onCompelete();

		/** A dialog now covers the screen. */
		void onPause();
	}

	public static class Version extends com.teltalio.customer.enty.Version {
		public Version() {
		}

		public Version(String res) {
			super(res);
		}
	}

	/** The running version. */
	public static Version getOldVersion() {
		Version v = new Version();
		v.setVersion(Config.VERSION);
		return v;
	}

	/**
	 * Reads the version file; the newest version is kept for the day. null when the server gave
	 * none.
	 */
	public static Version checkVersion() {
		try {
			String json = PayInterface.send(BaseApplication.upgradeUrl, "checkVersion").toString();
			Version v = new Version(json);
			if (!v.isNull()) {
				BaseApplication.onSaveNewVersion(json);
				return v;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static boolean needUpdate(Version v) {
		return v != null && v.toComper(getOldVersion());
	}

	/**
	 * Splash check: with a newer version whose APK is here, offers to install it; otherwise
	 * onError.
	 */
	public void upgrade(final UpdatListener listener) {
		listener.onStart();
		new CustomerAsyncTask(mContext) {
			@Override
			public void doInBack() {
				new UpdateVerion(checkVersion());
			}

			@Override
			public void onPosExcute() {
				UpdateVerion m = UpdateVerion.get();
				if (m != null && needUpdate(m.ver) && m.isOk()) {
					listener.onPause();
					showsDownLoadDialog(listener);
				} else {
					listener.onError();
				}
			}
		}.excute();
	}

	/**
	 * Manual check: installs or downloads a newer version; showTip tells when there is none.
	 */
	public void upgrade(final boolean showTip) {
		new CustomerAsyncTask(mContext) {
			@Override
			public void doInBack() {
				new UpdateVerion(checkVersion());
			}

			@Override
			public void onPosExcute() {
				UpdateVerion m = UpdateVerion.get();
				if (m == null || !needUpdate(m.ver)) {
					if (showTip)
						Toast.makeText(mContext, "当前已是最新版本", Toast.LENGTH_SHORT).show();
				} else if (m.isOk()) {
					showsDownLoadDialog();
				} else if (m.needDownload()) {
					downLoad(m);
				}
			}
		}.excute();
	}

	private void downLoad(final UpdateVerion m) {
		Toast.makeText(mContext, "正在下载新版本" + m.ver.getVersion(), Toast.LENGTH_SHORT).show();
		cancelLoad();
		final FileDownloaderControl c = fdc = new FileDownloaderControl(mContext);
		fdc.setListener(new FileDownloaderControl.FileDownLoadListener() {
			public void onStart(String fileName, long fileSize) {
				m.save(1);
			}

			public void onDownloading(String fileName, long downloadedSize) {
			}

			public void onError(String fileName, String errorMessage) {
				m.save(3);
				Toast.makeText(mContext, "下载失败:" + errorMessage, Toast.LENGTH_SHORT).show();
			}

			public void onComplete(String fileName) {
				if (fdc != null && fdc != c)
					return;
				m.save(fdc == null ? 3 : 2);
				if (fdc != null)
					showsDownLoadDialog();
			}
		});
		File f = m.getVersionFile();
		fdc.addFileToDownLoadQueue(m.ver.getUrl(), f.getParentFile(), f.getName());
	}

	/** Stops the download that upgrade started. */
	public static void cancelLoad() {
		if (fdc != null) {
			fdc.cancelAll();
			fdc = null;
		}
	}

	public void showsDownLoadDialog() {
		showsDownLoadDialog(null);
	}

	private void showsDownLoadDialog(final UpdatListener listener) {
		UpdateVerion m = UpdateVerion.get();
		new CommomDialog(mContext, R.style.dialog, "新版本" + m.ver.getVersion() + "已下载完成，是否安装？",
				new CommomDialog.OnCloseListener() {
					@Override
					public void onClick(Dialog dialog, boolean confirm) {
						dialog.dismiss();
						if (confirm)
							LocalUpdate();
						if (listener != null)
							listener.onCompelete();
					}
				}).setTitle("提示").show();
	}

	/** Installs the downloaded APK. */
	public void LocalUpdate() {
		UpdateVerion m = UpdateVerion.get();
		if (m == null || !m.isOk())
			return;
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.fromFile(m.getVersionFile()), "application/vnd.android.package-archive");
		mContext.startActivity(i);
	}

	/**
	 * The newest version and the state of its APK: 0 waiting, 1 loading, 2 done, 3 broken off.
	 */
	public static class UpdateVerion {
		private static UpdateVerion instance = null;
		public Version ver;
		private int state = 0;
		private long stateModifyTime;

		private UpdateVerion() {
		}

		/**
		 * Keeps ver as the newest version; the state of the same version stays. A null ver changes
		 * nothing.
		 */
		public UpdateVerion(Version ver) {
			if (ver == null)
				return;
			this.ver = ver;
			UpdateVerion last = get();
			if (last != null && last.ver != null && last.ver.isEquals(ver)) {
				state = last.state;
				stateModifyTime = last.stateModifyTime;
			} else {
				save(0);
			}
			instance = this;
		}

		private static SharedPreferences getSp() {
			return sContext.getSharedPreferences("UpdateVerion", Context.MODE_PRIVATE);
		}

		/** The kept version, or null when none is kept. */
		public static UpdateVerion get() {
			if (instance == null && sContext == null && BaseApplication.mContext != null)
				sContext = BaseApplication.mContext;
			if (instance == null && sContext != null) {
				try {
					JSONObject json = new JSONObject(getSp().getString("content", ""));
					UpdateVerion m = new UpdateVerion();
					m.state = json.optInt("state");
					m.stateModifyTime = json.optLong("stateModifyTime");
					m.ver = new Version(json.optString("ver"));
					instance = m;
				} catch (Exception e) {
				}
			}
			return instance;
		}

		public void save(int state) {
			this.state = state;
			stateModifyTime = new Date().getTime();
			try {
				JSONObject v = new JSONObject().put("version", ver.getVersion()).put("url", ver.getUrl())
						.put("force", ver.isForce() ? 1 : 0);
				JSONObject json = new JSONObject().put("state", state).put("stateModifyTime", stateModifyTime)
						.put("ver", v.toString());
				getSp().edit().putString("content", json.toString()).commit();
			} catch (Exception e) {
			}
		}

		/** Not yet loaded, broken off, stalled for 30 s, or done but the file is gone. */
		public boolean needDownload() {
			return ver != null && (state == 0 || state == 3
					|| (state == 1 && stateModifyTime < new Date().getTime() - 30000L)
					|| (state == 2 && !getVersionFile().exists()));
		}

		public boolean isOk() {
			return ver != null && state == 2 && getVersionFile().exists();
		}

		public File getVersionFile() {
			return new File(Environment.getExternalStorageDirectory(),
					sContext.getPackageName() + "V" + ver.getVersion() + ".apk");
		}

		public void clean() {
			getSp().edit().clear().commit();
			if (state == 2 && ver != null)
				getVersionFile().delete();
			instance = null;
		}
	}
}
