package com.lidroid.xutils.bitmap.callback;

/**
 * Stand-in for xUtils 2's BitmapLoadFrom (com.lidroid.xutils.bitmap.callback; xUtils is served by
 * no registry): where a bitmap handed to a BitmapLoadCallBack came from.
 */
public enum BitmapLoadFrom {
	MEMORY_CACHE, DISK_CACHE, URI
}
