package com.teltalio.bean;

import android.content.Context;

import com.teltalio.model.response.Response.FLAG;

/**
 * Base of the beans that ask the server for a screen: keeps the account and the server address,
 * and turns each answer into the listener's onCompelete (with the answer's data) or onError.
 */
public class BeanBase {
	protected Context mContext;
	protected BeanListener listener;
	protected String userAccount;
	protected String url;
	protected boolean stopped = false;

	public BeanBase(Context context, BeanListener listener) {
		this(context, listener, null, null);
	}

	public BeanBase(Context context, BeanListener listener, String userAccount) {
		this(context, listener, userAccount, null);
	}

	public BeanBase(Context context, BeanListener listener, String userAccount, String url) {
		this.mContext = context;
		this.listener = listener;
		this.userAccount = userAccount;
		this.url = url;
	}

	protected void onStart(String tag) {
		stopped = false;
		if (listener != null) {
			listener.onStart(tag);
		}
	}

	/**
	 * flag 0 is a refusal; any other flag hands data on.
	 */
	protected void onResponse(String tag, com.teltalio.pay.http.Response res) {
		if (res == null) {
			onResult(tag, false, null, "", "未获取到数据");
		} else {
			onResult(tag, res.flag != 0, res.data, res.errorCode, res.errorMsg);
		}
	}

	protected void onResponse(String tag, com.teltalio.model.response.Response res) {
		if (res == null) {
			onResult(tag, false, null, "", "未获取到数据");
		} else {
			onResult(tag, res.flag == FLAG.SUCCESS, res.data, res.errorCode, res.errorMessage);
		}
	}

	private void onResult(String tag, boolean ok, Object data, String code, String message) {
		if (stopped || listener == null) {
			return;
		}
		if (ok) {
			listener.onCompelete(tag, data);
		} else {
			listener.onError(tag, code, message);
		}
	}

	/**
	 * Answers that come after this are not passed on, until the next request starts.
	 */
	public void stop() {
		stopped = true;
	}
}
