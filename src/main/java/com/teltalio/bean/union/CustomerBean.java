/*
 * Asks for a shop's promoted products in a background task made on the first call and run again on
 * later ones; customerId is fixed when the bean is made.
 */
package com.teltalio.bean.union;

import android.content.Context;

import com.teltalio.bean.BeanBase;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.CustomerAsyncTask;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.UnionApi;

/**
 * One shop of the mall, named by customerId.
 */
public class CustomerBean extends BeanBase {

	private String customerId;
	private CustomerAsyncTask mPromotionTask;

	public CustomerBean(Context context, BeanListener listener, String userAccount, String url, String customerId) {
		super(context, listener, userAccount, url);
		this.customerId = customerId;
	}

	/**
	 * The shop's promoted products: a JSON object whose "list" holds them.
	 */
	public void getPromotionProducts(String tag) {
		onStart(tag);
		if (mPromotionTask == null) {
			mPromotionTask = new CustomerAsyncTask(mContext) {
				Response res = null;

				@Override
				public void doInBack() {
					// No exception is caught here; a null answer becomes onError in
					// BeanBase.onResponse.
					res = new UnionApi(mContext, url).getPromotionProducts(userAccount, customerId);
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					CustomerBean.this.onResponse(getTag(), res);
				}
			};
		}
		// Each call sets its own tag on the shared task, so onCompelete and onError name this
		// call.
		mPromotionTask.setTag(tag);
		mPromotionTask.excute();
	}
}
