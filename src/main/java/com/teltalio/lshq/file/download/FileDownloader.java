package com.teltalio.lshq.file.download;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Downloads one url into dir/saveName on the calling thread, going on from the bytes FileService
 * has recorded for it (HTTP Range). params are sent as request headers.
 */
public class FileDownloader {
	private FileService fileService;
	private String url;
	private File saveFile;
	private Map<String, Object> params;
	private volatile boolean pause = false;
	private volatile boolean cancel = false;

	public FileDownloader(FileService fileService, String url, File dir, String saveName,
			Map<String, Object> params) throws Exception {
		if (dir == null || (!dir.exists() && !dir.mkdirs()))
			throw new Exception("无法保存下载文件");
		if (saveName == null || saveName.length() == 0)
			saveName = url.substring(url.lastIndexOf('/') + 1);
		this.fileService = fileService;
		this.url = url;
		this.saveFile = new File(dir, saveName);
		this.params = params;
	}

	/**
	 * The listener hears onStart with the whole size, then onDownloadSize with the bytes on disk,
	 * then onCompelete, also after cancel(); a failure throws. A paused download waits for
	 * onReStart().
	 */
	public void download(DownloadProgressListener listener) throws Exception {
		long done = saveFile.exists() && fileService.getData(url) == saveFile.length() ? saveFile.length() : 0;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		if (params != null) {
			for (Map.Entry<String, Object> e : params.entrySet())
				conn.setRequestProperty(e.getKey(), String.valueOf(e.getValue()));
		}
		if (done > 0)
			conn.setRequestProperty("Range", "bytes=" + done + "-");
		int code = conn.getResponseCode();
		if (code == HttpURLConnection.HTTP_OK) {
			done = 0;
		} else if (code != HttpURLConnection.HTTP_PARTIAL) {
			conn.disconnect();
			throw new Exception("下载失败(" + code + ")");
		}
		listener.onStart(url, done + conn.getContentLength());
		InputStream in = conn.getInputStream();
		RandomAccessFile out = null;
		try {
			out = new RandomAccessFile(saveFile, "rw");
			out.setLength(done);
			out.seek(done);
			byte[] buf = new byte[8192];
			int n;
			while (!cancel && (n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				done += n;
				fileService.save(url, done);
				listener.onDownloadSize(url, (int) done);
				while (pause && !cancel)
					Thread.sleep(200);
			}
		} finally {
			if (out != null)
				out.close();
			in.close();
			conn.disconnect();
		}
		if (!cancel)
			fileService.delete(url);
		listener.onCompelete(url);
	}

	public void onPause() {
		pause = true;
	}

	public void onReStart() {
		pause = false;
	}

	public void cancel() {
		cancel = true;
	}
}
