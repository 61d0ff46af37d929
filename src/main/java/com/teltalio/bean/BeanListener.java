package com.teltalio.bean;

/**
 * What a bean tells its screen about one request, named by the tag the screen gave it.
 */
public interface BeanListener {
	public void onStart(String tag);

	public void onCompelete(String tag, Object result);

	public void onError(String tag, String code, String message);
}
