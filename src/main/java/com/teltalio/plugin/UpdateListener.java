package com.teltalio.plugin;

/**
 * Hears the plugin updates of the keys it names. The events of one update: onStartUpdatInfo, then
 * onError, or onStartDownload with the count of plugins to fetch and, for each,
 * onStartDownloadPlugin, onDownloading..., onDownloadCompelete or onDownloadError, then
 * onAllDownloadCompelete (not when the count is 0).
 */
public interface UpdateListener {
	public String[] getKeys();

	public void onStartUpdatInfo(String key);

	public void onStartDownload(String key, int count);

	public void onError(String key, String error);

	public void onStartDownloadPlugin(String key, Plugin plugin, long fileSize);

	public void onDownloading(String key, Plugin plugin, long downloadedSize);

	public void onDownloadCompelete(String key, Plugin plugin);

	public void onDownloadError(String key, Plugin plugin, String error);

	public void onAllDownloadCompelete(String key);
}
