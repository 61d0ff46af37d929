/*
 * Loads the showcase ad places for a shop and an ad type in a background task made on the first
 * call and run again on later ones. customerID and adType are kept in fields that the task reads
 * when it runs.
 */
package com.teltalio.bean.union.shopping.bean;

import android.content.Context;

import com.teltalio.bean.BeanBase;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.CustomerAsyncTask;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.UnionApi;

/**
 * The showcase ad places a shop can apply for: a JSON object whose "list" holds them.
 */
public class HomeAdlistBean extends BeanBase {

	private CustomerAsyncTask mListTask;
	private String customerID, adType;

	public HomeAdlistBean(Context context, BeanListener listener, String userAccount, String url) {
		super(context, listener, userAccount, url);
	}

	public void getadlist(String tag, String customerID, String adType) {
		this.customerID = customerID;
		this.adType = adType;
		onStart(tag);
		if (mListTask == null) {
			mListTask = new CustomerAsyncTask(mContext) {
				Response res = null;

				@Override
				public void doInBack() {
					// userAccount comes from the bean; the filters come from the fields set by the
					// latest getadlist call.
					res = new UnionApi(mContext, url).getadlist(userAccount, HomeAdlistBean.this.customerID,
							HomeAdlistBean.this.adType);
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					HomeAdlistBean.this.onResponse(getTag(), res);
				}
			};
		}
		// The tag is set each time, so the answer is named by this call's tag.
		mListTask.setTag(tag);
		mListTask.excute();
	}
}
