/*
 * Loads images from URLs into views through one shared Volley ImageLoader, built on a single
 * request queue and a Cache sized at ten megabytes. Each display call starts a load and records
 * the returned container in a list. cancel and cancelAll later use that list to stop pending
 * requests, and entries leave it only through those two methods.
 */
package com.teltalio.customer.utils.image;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.Volley;
import com.teltalio.customer.R;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageManager {
	private static final String TAG = "ImageManager";
	private static final int IMAGE_CAHCE_MAX = 10 * 1024 * 1024;
	private static ImageManager instance;
	private static int IMAGE_MAX_WIDTH = 480;
	private static int IMAGE_MAX_HEIGHT = 800;
	private static int DEFAULT_IMAGEID = R.drawable.undo;
	private static int ERROR_IMAGEID = R.drawable.del;
	
	private Context mContext;
	private RequestQueue mQueue = null;
	private Cache mCache = null;
	private ImageLoader mImageLoader;
	private List<ImageLoader.ImageContainer> ics = new ArrayList<ImageContainer>();
	
	private ImageManager(Context context) {
		mContext = context;
		mQueue = Volley.newRequestQueue(context);
		mCache = new Cache(IMAGE_CAHCE_MAX);
		mImageLoader = new ImageLoader(mQueue, mCache);
	}
	
	/**
	 * Creates the shared instance lazily on the first call. The context passed then is kept for
	 * the instance's lifetime, and contexts passed on later calls are ignored.
	 */
	public static ImageManager getInstace(Context context){
		if(instance == null)
		{
			instance = new ImageManager(context);
		}
		return instance;
	}
	
	public void clear(){
		mCache.clear();
	}
	
	public void display(ImageView View, String url) {
		display(View, url, IMAGE_MAX_WIDTH, IMAGE_MAX_HEIGHT);
	}
		
	/**
	 * Empty URLs are skipped. Otherwise the view shows the default drawable while loading and the
	 * error drawable if the load fails, with the image scaled to fit within maxWidth by maxHeight.
	 */
	public void display(ImageView view, String url, int maxWidth, int maxHeight) {
		if(StringUtil.isEmpty(url) == false)
		{
			ImageListener listener = ImageLoader.getImageListener(view,
					DEFAULT_IMAGEID, ERROR_IMAGEID);
			ImageContainer ic = mImageLoader.get(url, listener,
					maxWidth, maxHeight);
			ics.add(ic);
		}
	}
	
	public void display(ImageListener listener, String url, int maxWidth, int maxHeight){
		if(StringUtil.isEmpty(url) == false)
		{
			ImageContainer ic = mImageLoader.get(url, listener,
					maxWidth, maxHeight);
			ics.add(ic);
			
			LogUtil.log(TAG, "getImage Url:" + url);
		}
	}
	
	public void cancel(String url)
	{
		for(ImageLoader.ImageContainer ic : ics)
		{
			// Stops at the first container whose URL matches, so a URL requested twice needs two
			// cancel calls. Breaking right after remove also keeps the loop from continuing over
			// the changed list.
			if(ic.getRequestUrl().equals(url))
			{
				ic.cancelRequest();
				ics.remove(ic);
				break;
			}
		}
	}
		
	public void cancelAll(){
		for(ImageLoader.ImageContainer ic : ics)
		{
			ic.cancelRequest();
		}
		ics.clear();
	}
	
	public ImageLoader getImageLoader(){
		return mImageLoader;
	}
}
