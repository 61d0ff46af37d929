package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for xUtils 2's BitmapUtils (com.lidroid.xutils; xUtils is served by no registry): shows
 * the image at an address in an ImageView. The loading is handed on to volley, whose queue keeps
 * the disk cache; this class keeps the memory cache. While paused (PauseOnScrollListener), new
 * requests wait until resumeTasks.
 */
public class BitmapUtils {
	private static RequestQueue sQueue;

	private Context mContext;
	private ImageLoader mImageLoader;
	private LruCache<String, Bitmap> mMemoryCache;
	private boolean mMemoryCacheEnabled = true;
	private int mLoadFailedImage;
	private BitmapDisplayConfig mDisplayConfig = new BitmapDisplayConfig();
	private boolean mPaused = false;
	private List<Object[]> mPending = new ArrayList<Object[]>();

	public BitmapUtils(Context context) {
		mContext = context;
		if (sQueue == null) {
			sQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		// An eighth of the heap, counted in kilobytes.
		mMemoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
		mImageLoader = new ImageLoader(sQueue, new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return mMemoryCacheEnabled ? mMemoryCache.get(url) : null;
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				if (mMemoryCacheEnabled) {
					mMemoryCache.put(url, bitmap);
				}
			}
		});
	}

	public void configDefaultLoadFailedImage(int resId) {
		mLoadFailedImage = resId;
	}

	public void configDefaultBitmapConfig(Bitmap.Config config) {
		mDisplayConfig.setBitmapConfig(config);
	}

	public void configMemoryCacheEnabled(boolean enabled) {
		mMemoryCacheEnabled = enabled;
		if (!enabled) {
			mMemoryCache.evictAll();
		}
	}

	/**
	 * volley's queue always keeps its disk cache, which is what the callers switch on.
	 */
	public void configDiskCacheEnabled(boolean enabled) {
	}

	public void display(ImageView container, String uri) {
		display(container, uri, null);
	}

	/**
	 * With a callback the callback decides what to show: it gets the bitmap, or the failure image
	 * set by configDefaultLoadFailedImage.
	 */
	public void display(final ImageView container, final String uri, final BitmapLoadCallBack<ImageView> callBack) {
		if (mPaused) {
			mPending.add(new Object[] { container, uri, callBack });
			return;
		}
		if (TextUtils.isEmpty(uri)) {
			onFailed(container, uri, callBack);
			return;
		}
		mImageLoader.get(uri, new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				Bitmap bitmap = response.getBitmap();
				// Without a bitmap the request has only started; volley calls again when it ends.
				if (bitmap == null) {
					return;
				}
				if (callBack != null) {
					callBack.onLoadCompleted(container, uri, bitmap, mDisplayConfig,
							isImmediate ? BitmapLoadFrom.MEMORY_CACHE : BitmapLoadFrom.URI);
				} else {
					container.setImageBitmap(bitmap);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				onFailed(container, uri, callBack);
			}
		});
	}

	private void onFailed(ImageView container, String uri, BitmapLoadCallBack<ImageView> callBack) {
		Drawable failed = mLoadFailedImage != 0 ? mContext.getResources().getDrawable(mLoadFailedImage) : null;
		if (callBack != null) {
			callBack.onLoadFailed(container, uri, failed);
		} else if (failed != null) {
			container.setImageDrawable(failed);
		}
	}

	public void pauseTasks() {
		mPaused = true;
	}

	@SuppressWarnings("unchecked")
	public void resumeTasks() {
		mPaused = false;
		List<Object[]> pending = mPending;
		mPending = new ArrayList<Object[]>();
		for (Object[] p : pending) {
			display((ImageView) p[0], (String) p[1], (BitmapLoadCallBack<ImageView>) p[2]);
		}
	}
}
