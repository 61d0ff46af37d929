/*
 * Fetches one page of brand data in the background and hands the result back through the inherited
 * onStart and onResponse callbacks. getBrands copies its arguments into fields, creates a single
 * CustomerAsyncTask on the first call, and then tags and runs it. The task's doInBack calls
 * UnionApi.getBrands with those fields, and onPosExcute passes the stored Response on.
 */
package com.teltalio.bean.union;

import android.content.Context;

import com.teltalio.bean.BeanBase;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.CustomerAsyncTask;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.UnionApi;

public class BrandsBean extends BeanBase {

	private CustomerAsyncTask getBrandListTask;
	private int pageNo = 1;
	int pageSize = 10;
	private String typeId;
	private String mMemberID;
	private String mAccountID;
	private String mBusinessAreaID;

	public BrandsBean(Context ctx, BeanListener cb) {
		super(ctx, cb);
	}

	public BrandsBean(Context ctx, BeanListener cb, String user) {
		super(ctx, cb, user);
	}

	public BrandsBean(Context ctx, BeanListener cb, String user, String url) {
		super(ctx, cb, user, url);
	}

	/**
	 * Page values are sent as strings, so a pageNo of 2 and a pageSize of 10 go to the API as "2"
	 * and "10".
	 */
	public void getBrands(final String tag, String typeId, int pageNo, int pageSize, String MemberID, String AccountID, String BusinessAreaID) {
		this.typeId = typeId;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		this.mMemberID = MemberID;
		this.mAccountID = AccountID;
		this.mBusinessAreaID = BusinessAreaID;
		onStart(tag);

		// The task is created once and reused, so it must read the current field values
		if (getBrandListTask == null) {
			getBrandListTask = new CustomerAsyncTask(mContext) {
				Response res = null;
				@Override
				public void doInBack() {
					res = BrandsBean.this.getApi().getBrands(BrandsBean.this.typeId, BrandsBean.this.pageNo + "",
							BrandsBean.this.pageSize + "", mMemberID, mAccountID, mBusinessAreaID);
				}
				@Override
				public void onPosExcute() {
					super.onPosExcute();
					BrandsBean.this.onResponse(getTag(), res);
				}
			};
		}
		// The tag is set again on every call, so onPosExcute reports the tag of the latest
		// request.
		getBrandListTask.setTag(tag);
		getBrandListTask.excute();
	}

	private UnionApi getApi() {
		return new UnionApi(mContext, url);
	}

}
