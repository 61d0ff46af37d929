/*
 * Loads bitmaps through three tiers: a map of soft references, then a file in the disk directory,
 * then an HTTP GET that writes the body to disk before decoding it. Lookups in all tiers go
 * through getCacheKey, which gives each URL its map key and its file name. getInstance keeps a
 * single shared instance. Strings without "http" are treated as local file paths.
 */
package com.teltalio.customer.utils.imag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

public class BitmapCache {

	/**
	 * The GC may clear soft references under memory pressure, so an entry can hold null;
	 * getMemoryBitmap treats that as a miss.
	 */
	private ConcurrentHashMap<String, SoftReference<Bitmap>> memoryCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
	private static final String DISK_CACHE_PATH = "/yuan/Test/";
	private String diskCachePath;// 硬盘缓存的位置
	private boolean diskCacheEnabled;// 硬盘可以用
	private String url;
	private Context mContext;
	private static BitmapCache instance;
	private Handler handler;

	private BitmapCache(Context context, Handler handler) {
		// 得到硬盘路径
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			diskCachePath = android.os.Environment
					.getExternalStorageDirectory().getPath()
					+ DISK_CACHE_PATH;
		} else {
			Context con = context.getApplicationContext();
			diskCachePath = con.getCacheDir().getAbsolutePath()
					+ DISK_CACHE_PATH;
		}
		File outFile = new File(diskCachePath);
		outFile.mkdirs();
		// mkdirs returns false when the directory already exists, so exists() is checked instead
		// to decide whether disk reads are allowed.
		diskCacheEnabled = outFile.exists();// 文件目录是否建立
		this.mContext = context;
		this.handler=handler;
	}
	
	public static BitmapCache getInstance(Context context, Handler handler) {
		// Only the first call's context and handler are stored; later arguments are ignored.
		if (instance == null) {
			instance = new BitmapCache(context , handler);
		}

		return instance;
	}

	// 返回图片的步骤，内存 《- 本地 《- 网络
	public Bitmap getBitmap(String url) {
		this.url = url;

		LogUtil.log("biteiMAG", "getBitmap url:" + url);
		// 得到内存中的
		Bitmap bitmap = this.getMemoryBitmap(url);

		// A hit in a lower tier is stored in memory, so the next call for the same URL is answered
		// from the map.
		if (bitmap == null) {
			// 内存中没有则从文件中得到
			bitmap = this.getLocalBitmap(url);
			if (bitmap != null) {
				// 拿到了，就放到内存中了。
				this.createBitmap2Memory(url, bitmap);
			} else {// 文件中没有从网络上下载。
				bitmap = this.getUrlBitmap(url);
				if (bitmap != null) {
					// 放到内存中
					this.createBitmap2Memory(url, bitmap);
				}
			}

		}

		return bitmap;
	}
// 从内存中获取图片
	private Bitmap getMemoryBitmap(String url) {
		Bitmap bitmap=null;
		LogUtil.log("biteiMAG", "getMemoryBitmap url:" + url);
		if(memoryCache!=null){
			SoftReference<Bitmap> reference=memoryCache.get(getCacheKey(url));
			if(reference!=null){
				bitmap=reference.get();
			}
		}
		return bitmap;
	}
// 从文件中获取图片
	private Bitmap getLocalBitmap(String url) {

		Bitmap bitmap=null;
		if(diskCacheEnabled){
			LogUtil.log("biteiMAG", "getLocalBitmap url:" + url);
	
			String filePath = "";
			// For http URLs the file name is the cache key inside diskCachePath. For other strings
			// getCacheKey returns them unchanged, so they are opened as paths; this tier is
			// skipped entirely when diskCacheEnabled is false.
			if (url.contains("http")) {
				filePath = diskCachePath + this.getCacheKey(url);
				File oFile = new File(filePath);
				if (oFile.exists()) {
					bitmap = BitmapFactory.decodeFile(filePath);
				}
	
			} else {
				// 如果url不是web上的文件则读取外存上的文件
				filePath = getCacheKey(url);
				File oFile = new File(filePath);
				if (oFile.exists()) {
					bitmap = BitmapFactory.decodeFile(filePath);
				}
			}
		}
		return bitmap;

	}
// 把图片放到内存中（根据url得到一个序列，方便以后找到位置）
	public void putBitmap(String url, Bitmap bitmap) {
		createBitmap2Memory(url, bitmap);
	}

	private void createBitmap2Memory(String url, Bitmap bitmap) {
		// 放到了内存中
		memoryCache.put(getCacheKey(url), new SoftReference<Bitmap>(bitmap));
	}
// 生成bitmap
	public Bitmap getUrlBitmap(String url) {

		Bitmap bitmap = null;
		// An empty or null url returns null at once.
		if (StringUtil.isEmpty(url)) {
			return bitmap;
		} else if(!url.contains("http")) {
			/**
			 * 不含有http则不走流量，从sdcard目录下获取
			 */
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(url);
				BitmapFactory.Options option = new BitmapFactory.Options();
				option.inJustDecodeBounds = false; // 设成了true,不占用内存，只获取bitmap宽高
				// A sample size of 1 decodes the image at full resolution.
				option.inSampleSize = 1;
				bitmap = BitmapFactory.decodeStream(fis, null, option);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
					}
				}
			}
			return bitmap;
		}
		
		InputStream is = null;
		OutputStream out = null;
		HttpURLConnection con = null;
		try {
			URL imageUrl = new URL(url);
			con = (HttpURLConnection) imageUrl.openConnection();
			con.setRequestMethod("GET");
			con.setReadTimeout(5000);
			con.setRequestProperty("Accept-Language", "zh-cn");
			con.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			con.setRequestProperty("Accept-Language", "zh-CN");
			con.setRequestProperty("Charset", "UTF-8");
			con.connect();

			int code = con.getResponseCode();
			// Only an HTTP 200 writes the file. The body is copied in 1024-byte chunks and then
			// decoded from that file, so the disk tier can find it next time. Any other code
			// returns null.
			if (code == HttpURLConnection.HTTP_OK) {

				is = con.getInputStream();

				byte[] b = new byte[1024];
				int len = 0;
				out = new FileOutputStream(diskCachePath
						+ getCacheKey(url));

				while ((len = is.read(b)) != -1) {
					out.write(b, 0, len);
				}
				//将数据流保存到本地 用本地的图片来显示
				BitmapFactory.Options option = new BitmapFactory.Options();
				
				option.inJustDecodeBounds = false; // 设成了true,不占用内存，只获取bitmap宽高
				option.inSampleSize = 1;
				bitmap = BitmapFactory.decodeFile(diskCachePath
						+ getCacheKey(url),option);

			} else {
				Log.v("menu", "code " + code);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.flush();
					out.close();
				}
				if (con != null) {
					con.disconnect();
				}
			} catch (IOException e) {
			}
		}
		return bitmap;
	}

	private String getCacheKey(String url) {
		if (url != null && url.contains("http")) {

			String replaced = url.replaceAll("[.:/,%?&=]", "+");
			String key = replaced.replaceAll("[+]+", "+");
			return key;
		}
		// A null url, or one without "http", is returned unchanged.
		return url;

	}

}
