/*
 * Fetches the values of a comma list of spec ids in one background task kept by the bean. The ids
 * and the tag of the latest call are read when the task runs, and the answer goes through
 * BeanBase.onResponse.
 */
package com.teltalio.bean.mall;

import android.content.Context;

import com.teltalio.bean.BeanBase;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.CustomerAsyncTask;
import com.teltalio.model.response.MallResponse;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.MallApi;
import com.teltalio.pay.http.PayException;

/**
 * The values of the mall's specs: a JSON array of specs (Name, SpecID, Values[SpecValueID, Value]).
 */
public class SepcValueBean extends BeanBase {

	private CustomerAsyncTask mListTask;
	private String specids;

	public SepcValueBean(Context context, BeanListener listener, String userAccount, String url) {
		super(context, listener, userAccount, url);
	}

	/**
	 * specids are the spec ids joined by commas, e.g. "3,7".
	 */
	public void getList(String tag, String specids) {
		this.specids = specids;
		onStart(tag);
		if (mListTask == null) {
			mListTask = new CustomerAsyncTask(mContext) {
				Response res = null;

				@Override
				public void doInBack() {
					try {
						res = MallApi.getInstance(mContext, url).getspecvalues(userAccount, SepcValueBean.this.specids);
					} catch (PayException e) {
						e.printStackTrace();
						res = new MallResponse();
						res.flag = Response.FLAG.FAIL;
						res.errorMessage = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					SepcValueBean.this.onResponse(getTag(), res);
				}
			};
		}
		// The tag is set on every call, not only when the task is made, so the answer carries this
		// call's tag.
		mListTask.setTag(tag);
		mListTask.excute();
	}
}
