/*
 * Fetches a product's details and its spec combinations for the pid fixed at construction. Each
 * kind has its own background task, made on first use and run again on later calls, and both pass
 * their answers through BeanBase.onResponse.
 */
package com.teltalio.bean.union;

import android.content.Context;

import com.teltalio.bean.BeanBase;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.CustomerAsyncTask;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.UnionApi;

/**
 * One product of the mall, named by pid: its details (a JSON object) and its spec combinations (a
 * JSON array).
 */
public class ProductBean extends BeanBase {

	private String pid;
	private CustomerAsyncTask mInfoTask, mDetailTask;

	public ProductBean(Context context, BeanListener listener, String userAccount, String url, String pid) {
		super(context, listener, userAccount, url);
		this.pid = pid;
	}

	public void getInfo(String tag) {
		// onStart clears stopped, so an answer that comes after an earlier stop is passed on
		// again.
		onStart(tag);
		if (mInfoTask == null) {
			mInfoTask = new CustomerAsyncTask(mContext) {
				Response res = null;

				@Override
				public void doInBack() {
					res = new UnionApi(mContext, url).getProductInfo(userAccount, pid);
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					ProductBean.this.onResponse(getTag(), res);
				}
			};
		}
		// The tag is set on every call, so a screen that uses two tags can tell the details answer
		// from the spec answer.
		mInfoTask.setTag(tag);
		mInfoTask.excute();
	}

	public void getDetailProducts(String tag) {
		onStart(tag);
		if (mDetailTask == null) {
			mDetailTask = new CustomerAsyncTask(mContext) {
				Response res = null;

				@Override
				public void doInBack() {
					res = new UnionApi(mContext, url).getDetailProducts(userAccount, pid);
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					ProductBean.this.onResponse(getTag(), res);
				}
			};
		}
		mDetailTask.setTag(tag);
		mDetailTask.excute();
	}
}
