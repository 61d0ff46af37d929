package com.teltalio.lshq.file.download;

/**
 * Hears one download: its size, the bytes on disk so far, then its end or its error.
 */
public interface DownloadProgressListener {
	void onStart(String fileUrl, long fileSize);

	void onDownloadSize(String fileUrl, int downloadedSize);

	void onCompelete(String fileUrl);

	void onError(String fileUrl, String errorMessage);
}
