/*
 * Sends the cancel call for one order in a background task made on the first call and run again on
 * later ones. The answer reaches the listener through BeanBase.onResponse, where a null answer
 * becomes onError.
 */
package com.teltalio.bean.customer.shopping;

import android.content.Context;

import com.teltalio.bean.BeanBase;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.CustomerAsyncTask;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.UnionApi;

/**
 * Cancels an order that is not paid yet.
 */
public class Cancel_orderBean extends BeanBase {

	private CustomerAsyncTask mCancelTask;
	private String orderID;

	public Cancel_orderBean(Context context, BeanListener listener, String userAccount, String url) {
		super(context, listener, userAccount, url);
	}

	public void Cancel_order(String orderID) {
		// The task reads orderID from this field when it runs, so it must be set before excute.
		this.orderID = orderID;
		onStart("Cancel_order");
		if (mCancelTask == null) {
			mCancelTask = new CustomerAsyncTask(mContext) {
				Response res = null;

				@Override
				public void doInBack() {
					res = new UnionApi(mContext, url).Cancel_order(userAccount, Cancel_orderBean.this.orderID);
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					Cancel_orderBean.this.onResponse(getTag(), res);
				}
			};
			// The tag never changes, so it is set only when the task is made.
			mCancelTask.setTag("Cancel_order");
		}
		mCancelTask.excute();
	}
}
