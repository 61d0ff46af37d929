package com.teltalio.bean;

import android.content.Context;

/**
 * The background task of the beans: customer.request.CustomerAsyncTask with the tag of the request
 * it answers.
 */
public abstract class CustomerAsyncTask extends com.teltalio.customer.request.CustomerAsyncTask {
	private String tag;

	public CustomerAsyncTask(Context context) {
		super(context);
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}
}
