/*
 * Runs file downloads on a fixed pool of three threads and relays their progress to one listener
 * through a handler. Each URL is reserved in a set when submitted. Its FileDownloader is
 * registered in a map once a pool thread creates it, and pause, restart and cancel act only on
 * loaders in that map. Worker callbacks become handler messages tagged with a State. Completion or
 * error removes the URL from both collections so it can be queued again.
 */
package com.teltalio.lshq.file.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileDownloaderControl {
	private static FileDownloaderControl instance;

	/**
	 * At most three downloads run at once; further ones wait in the executor's queue.
	 */
	private final int threadNum = 3;// 默认下载线程数

	private ExecutorService pool;// 线程池

	private final String DOWNFILE_URL = "fileUrl";


	private FileDownLoadListener listener;// 在主线程接收下载状态的回调

	private FileService fileService;

	private HashMap<String, FileDownloader> loaders = null;

	/**
	 * URLs submitted and not yet finished; covers the gap before a loader appears in loaders.
	 */
	private final Set<String> queued = new HashSet<String>();

	private boolean download = true;

	public interface FileDownLoadListener {
		/**
		 * 在下载开始时触发
		 * 
		 * @param fileName
		 * @param fileSize
		 */
		void onStart(String fileName, long fileSize);

		/**
		 * 下载进度的变化通过这个方法通知用户
		 * 
		 * @param fileName
		 * @param downloadedSize
		 */
		void onDownloading(String fileName, long downloadedSize);

		/**
		 * 下载错误，则会触发这个方法
		 * 
		 * @param fileName
		 * @param errorMessage
		 */
		void onError(String fileName, String errorMessage);

		/**
		 * 下载完毕则会触发
		 * 
		 */
		void onComplete(String fileName);

	}

	/**
	 * Built with the no-argument constructor, so it uses the looper of the thread that constructs
	 * the controller, and listener callbacks run there.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String fileUrl = msg.getData().getString(DOWNFILE_URL);
			// msg.obj carries the State; the Bundle carries the URL plus fileSize, size or error
			// depending on it.
			switch ((State) msg.obj) {
			case START: {
				long fileSize = msg.getData().getLong("fileSize");
				if (listener != null) {
					listener.onStart(fileUrl, fileSize);
				}
				break;
			}
			case DOWNLOADING: {
				long size = msg.getData().getLong("size");
				if (listener != null) {
					listener.onDownloading(fileUrl, size);
				}

				break;
			}
			case COMPELETE: {
				if (listener != null) {
					listener.onComplete(fileUrl);
				}
				// The map entry was posted to this handler before the worker sent any message, so
				// it is already present when removed here.
				loaders.remove(fileUrl);
				queued.remove(fileUrl);
				break;
			}

			case ERROR: {
				String errorMsg = msg.getData().getString("error");
				if (listener != null) {
					listener.onError(fileUrl, errorMsg);
				}
				loaders.remove(fileUrl);
				queued.remove(fileUrl);
				break;
			}

			default:

				break;
			}
		}

	};

	/**
	 * Lazily creates one shared controller. Later calls return it whatever context is passed, and
	 * its listener stays null until setListener.
	 */
	public static FileDownloaderControl getInstance(Context context) {
		if (instance == null) {
			instance = new FileDownloaderControl(context);
		}
		return instance;
	}

	public FileDownloaderControl(Context context) {
		this(context,null);
		
	}

	public FileDownloaderControl(Context context, FileDownLoadListener listener) {
		pool = Executors.newFixedThreadPool(threadNum);
		loaders = new HashMap<String, FileDownloader>();
		fileService = new FileService(context);
		this.listener = listener;
	}

	public void setListener(FileDownLoadListener mFileDownLoadlistener) {
		listener = mFileDownLoadlistener;
	}

	/**
	 * Downloads still waiting for a pool thread have no map entry yet and are not paused.
	 */
	public void pause() {
		Iterator<Map.Entry<String, FileDownloader>> iter = loaders.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, FileDownloader> entry = iter.next();
			FileDownloader loader = entry.getValue();
			loader.onPause();
		}
	}

	public void pause(String fileUrl) {
		FileDownloader loader = loaders.get(fileUrl);
		if (loader != null) {
			loader.onPause();
		}
	}

	public void restart() {
		Iterator<Map.Entry<String, FileDownloader>> iter = loaders.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, FileDownloader> entry = iter.next();
			FileDownloader loader = entry.getValue();
			loader.onReStart();
		}
	}

	public void restart(String fileUrl) {
		FileDownloader loader = loaders.get(fileUrl);
		if (loader != null) {
			loader.onReStart();
		}
	}

	/**
	 * The map and set entries for the URL are cleared only by a COMPELETE or ERROR message.
	 */
	public void cancel(String fileUrl) {
		FileDownloader loader = loaders.get(fileUrl);
		if (loader != null) {
			loader.cancel();
		}
	}

	public void cancelAll() {
		Iterator<Map.Entry<String, FileDownloader>> iter = loaders.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, FileDownloader> entry = iter.next();
			FileDownloader loader = entry.getValue();
			loader.cancel();
		}
	}

	/**
	 * False for a URL that is queued but not yet picked up by a pool thread.
	 */
	public boolean hasFileDownload(String fileUrl) {
		return loaders.containsKey(fileUrl);
	}

	/**
	 * Tasks already submitted still run; the executor rejects new submissions with
	 * RejectedExecutionException.
	 */
	public void close() {
		pool.shutdown();
		download = false;
	}

	/**
	 * saveName and params default to null and are passed to FileDownloader as they are.
	 */
	public void addFileToDownLoadQueue(String url, File dir) {
		addFileToDownLoadQueue(url, dir, null);
	}

	public void addFileToDownLoadQueue(String url, File dir, String saveName) {
		addFileToDownLoadQueue(url, dir, saveName, null);
	}

	public void addFileToDownLoadQueue(final String url, final File dir,
			final String saveName, final Map<String, Object> params) {
		download(url, dir, saveName, params);
	}

	private void download(final String fileUrl, final File dir,
			final String saveName, final Map<String, Object> params) {
		// A URL already queued or in the map is ignored. The URL is reserved at submission; the map
		// entry is added only once a pool thread picks the task up.
		if (!loaders.containsKey(fileUrl) && queued.add(fileUrl)) {
			pool.execute(new Runnable() {

				@Override
				public void run() {
					FileDownloader loader = null;
					try {
						loader = new FileDownloader(fileService, fileUrl, dir,
								saveName, params);
						// The loader is registered on the handler thread before downloading so that
						// pause, restart and cancel can reach it while it runs.
						final FileDownloader registered = loader;
						handler.post(new Runnable() {
							@Override
							public void run() {
								loaders.put(fileUrl, registered);
							}
						});
						loader.download(mDownLoadProgressListener);

					} catch (Exception e) {
						// An exception from the constructor leaves loader null, while one from
						// download cancels the created loader. Either way an ERROR message follows
						// and clears the URL.
						if (loader != null) {
							loader.cancel();
						}
						mDownLoadProgressListener.onError(fileUrl,
								e.getMessage());
					}
				}
			});
		}
	}

	class FileDownload {
		String url;
		File dir;
		String saveName;
	}

	enum State {
		START, DOWNLOADING, COMPELETE, ERROR
	}

	/**
	 * Called from pool threads; each callback only copies its values into a Message, so the
	 * listener never runs on a worker.
	 */
	private DownloadProgressListener mDownLoadProgressListener = new DownloadProgressListener() {

		@Override
		public void onError(String fileName, String errorMessage) {
			Message msg = new Message();
			msg.obj = State.ERROR;
			msg.getData().putString(DOWNFILE_URL, fileName);
			msg.getData().putString("error", errorMessage);
			handler.sendMessage(msg);
		}

		@Override
		public void onCompelete(String fileName) {
			Message msg = new Message();
			msg.obj = State.COMPELETE;
			msg.getData().putString(DOWNFILE_URL, fileName);
			handler.sendMessage(msg);
		}

		@Override
		public void onDownloadSize(String fileName, int size) {
			Message msg = new Message();
			msg.obj = State.DOWNLOADING;
			// The int size is stored under a long key, matching the getLong read in handleMessage.
			msg.getData().putLong("size", size);
			msg.getData().putString(DOWNFILE_URL, fileName);
			Log.v("MAIN","下载的Size"+size);
			handler.sendMessage(msg);

		}

		@Override
		public void onStart(String fileName, long fileSize) {
			Message msg = new Message();
			msg.obj = State.START;
			msg.getData().putLong("fileSize", fileSize);
			msg.getData().putString(DOWNFILE_URL, fileName);
			Log.v("MAIN", "文件大小("+fileName+")"+fileSize);
			handler.sendMessage(msg);
		}

	};
}
