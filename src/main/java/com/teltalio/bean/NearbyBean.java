/*
 * Fetches nearby customers page by page through a lazily created UnionApi and hands the Response
 * to the BeanBase listener. getList copies its filter and paging arguments into fields, calls
 * onStart, makes sure the single reusable task exists, tags it and runs it. The background step
 * reads those fields when it runs. stop also cancels the api's request.
 */
package com.teltalio.bean;

import android.content.Context;

import com.teltalio.db.DBManager;
import com.teltalio.model.Customer;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.UnionApi;
import com.teltalio.util.LogUtil;

import java.util.List;

public class NearbyBean extends BeanBase {
	String tag = "NearbyBean";

	private CustomerAsyncTask mGetAdvertisingTask;

	private int page, count;
	private UnionApi api = null;

	String longitude, latitude, radius, typeID;
	private String BusinessAreaID, MemberID, AccountID, CustomerID;
	private DBManager dm;

	public NearbyBean(Context context, BeanListener listener, String userAccount, String url) {
		super(context, listener, userAccount, url);
		dm = DBManager.getInstance(context);
	}

	/**
	 * The tag parameter, not the tag field, is what onStart, the task and the listener see.
	 */
	public void getList(String tag, boolean isRefush, String CustomerID, String longitude, String latitude, String radius, String typeID, int p, int c, String BusinessAreaID, String MemberID, String AccountID) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.radius = radius;
		this.typeID = typeID;
		this.page = p;
		this.count = c;
		this.BusinessAreaID = BusinessAreaID;
		this.MemberID = MemberID;
		this.AccountID = AccountID;
		this.CustomerID = CustomerID;

		onStart(tag);
		initTask();
		mGetAdvertisingTask.setTag(tag);
		if (isRefush) {
			mGetAdvertisingTask.excute();
		} else {
			List<Customer> ps = null;

			if (ps != null && ps.size() > 0) {
				if (listener != null) {
					LogUtil.log(tag, "onCompelete:");
					listener.onCompelete(tag, ps);
				}
			} else {
				mGetAdvertisingTask.excute();
			}

		}

	}

	private void initTask() {

		if (mGetAdvertisingTask == null) {
			mGetAdvertisingTask = new CustomerAsyncTask(mContext) {
				Response res = null;

				@Override
				public void doInBack() {
					// page and count go out as strings, e.g. page 2 and count 20 become "2" and
					// "20".
					res = getApi().getNearbyCustomers(CustomerID, longitude, latitude, radius, typeID, page + "", count + "", MemberID, AccountID, BusinessAreaID);
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();

					NearbyBean.this.onResponse(getTag(), res);
				}

			};
		}
	}

	@Override
	public void stop() {
		super.stop();
		// api exists only after a request has built it, so calling stop before any getList cancels
		// only what super.stop handles.
		if (api != null) {
			api.cancel();
		}
	}

	private UnionApi getApi() {
		if (api == null) {
			api = new UnionApi(mContext, url);
		}
		return api;
	}

}
