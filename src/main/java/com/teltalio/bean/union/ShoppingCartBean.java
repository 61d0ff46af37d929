/*
 * Adds a spec combination to the cart in a background task made once and run again on each add.
 * detailPid and num are kept in fields that the task reads when it runs.
 */
package com.teltalio.bean.union;

import android.content.Context;

import com.teltalio.bean.BeanBase;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.CustomerAsyncTask;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.UnionApi;

/**
 * The buyer's shopping cart.
 */
public class ShoppingCartBean extends BeanBase {

	private CustomerAsyncTask mAddTask;
	private String detailPid, num;

	public ShoppingCartBean(Context context, BeanListener listener, String userAccount, String url) {
		super(context, listener, userAccount, url);
	}

	/**
	 * Puts num pieces of the spec combination detailPid into the cart.
	 */
	public void add(String tag, String detailPid, String num) {
		this.detailPid = detailPid;
		this.num = num;
		onStart(tag);
		if (mAddTask == null) {
			mAddTask = new CustomerAsyncTask(mContext) {
				Response res = null;

				@Override
				public void doInBack() {
					// num stays a string and is passed on as given. The answer, or null, goes
					// through BeanBase.onResponse, where null turns into onError.
					res = new UnionApi(mContext, url).AddProductToShoppingCart(userAccount,
							ShoppingCartBean.this.detailPid, ShoppingCartBean.this.num);
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					ShoppingCartBean.this.onResponse(getTag(), res);
				}
			};
		}
		mAddTask.setTag(tag);
		mAddTask.excute();
	}
}
