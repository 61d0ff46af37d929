/*
 * Loads the mall's product categories. getList stores its seven filters in fields and starts a
 * background task made on the first call; the task reads those fields when it runs and passes the
 * answer to BeanBase.onResponse.
 */
package com.teltalio.bean.union;

import android.content.Context;

import com.teltalio.bean.BeanBase;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.CustomerAsyncTask;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.UnionApi;

/**
 * The product categories of the mall, a JSON array of categories with their sub categories.
 */
public class ProductTypeBean extends BeanBase {

	private CustomerAsyncTask mListTask;
	private String parentID, pTypeID, typeName, customerID, memberID, accountID, businessAreaID;

	public ProductTypeBean(Context context, BeanListener listener, String userAccount, String url) {
		super(context, listener, userAccount, url);
	}

	/**
	 * Empty filters ask for all categories.
	 */
	public void getList(String tag, String parentID, String pTypeID, String typeName, String customerID,
			String memberID, String accountID, String businessAreaID) {
		// The task reads these fields in doInBack, so all of them must be set before excute; a
		// later call overwrites them.
		this.parentID = parentID;
		this.pTypeID = pTypeID;
		this.typeName = typeName;
		this.customerID = customerID;
		this.memberID = memberID;
		this.accountID = accountID;
		this.businessAreaID = businessAreaID;
		onStart(tag);
		if (mListTask == null) {
			mListTask = new CustomerAsyncTask(mContext) {
				Response res = null;

				@Override
				public void doInBack() {
					ProductTypeBean b = ProductTypeBean.this;
					// Only the seven filters are sent, in this order, without userAccount.
					res = new UnionApi(mContext, url).getProductTypes(b.parentID, b.pTypeID, b.typeName,
							b.customerID, b.memberID, b.accountID, b.businessAreaID);
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					ProductTypeBean.this.onResponse(getTag(), res);
				}
			};
		}
		// The tag is set on each call, so the answer carries this call's tag.
		mListTask.setTag(tag);
		mListTask.excute();
	}
}
