package com.teltalio.lshq.file.download;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps how many bytes of each url are already on disk, so that an interrupted download goes on
 * where it stopped.
 */
public class FileService {
	private SharedPreferences sp;

	public FileService(Context context) {
		sp = context.getSharedPreferences("FileDownloader", Context.MODE_PRIVATE);
	}

	public long getData(String url) {
		return sp.getLong(url, 0);
	}

	public void save(String url, long size) {
		sp.edit().putLong(url, size).commit();
	}

	public void delete(String url) {
		sp.edit().remove(url).commit();
	}
}
