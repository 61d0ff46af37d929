/*
 * Wraps three customer requests (password login, login without password, and lookup by mobile) as
 * background tasks whose results reach the BeanBase listener through onResponse. It also has two
 * static mappers from status codes to Chinese labels. Each request calls onStart, stores its
 * arguments in fields, builds one CustomerAsyncTask per request kind on first use, tags it and
 * runs it. Because the task object is reused, the background step reads the argument fields when
 * it runs, so overlapping calls of one kind share the latest arguments. A PayException becomes a
 * Response with flag 0 and the exception message instead of propagating.
 */
package com.teltalio.bean;

import android.content.Context;

import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.PayInterface;
import com.teltalio.pay.http.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerBean extends BeanBase {

	/**
	 * One task per request kind, created on first use and reused by later calls.
	 */
	private CustomerAsyncTask mLoginTask = null;
	private CustomerAsyncTask mNoPwdLoginTask = null;
	private CustomerAsyncTask mGetLoginCustomersTask = null;

	private String mCustomerID, mLoginPasswd, mobilePhone;

	public CustomerBean(Context context, BeanListener listener, String userAccount, String url) {
		super(context, listener, userAccount, url);
	}

	/**
	 * Null, empty and any unlisted code give the pending label "审核中"; "7" and "11" both give the
	 * rejected label, e.g. "11" -> "审核驳回".
	 */
	public static String getStatusName(String status) {
		String statusName = "";
		if (status == null || status.length() <= 0) {
			statusName = "审核中";
		} else if (status.equals("3")) {
			statusName = "审核通过";
		} else if (status.equals("20")) {
			statusName = "未激活(点击激活)";
		} else if (status.equals("7")||status.equals("11")) {
			statusName = "审核驳回";
		} else if (status.equals("5")) {
			statusName = "停用";
		} else if (status.equals("6")) {
			statusName = "试用";
		} else {
			statusName = "审核中";
		}
		return statusName;
	}

	/**
	 * Empty, "1" and unknown codes all give "未认证"; "2" and "11" share "已扣款", so the label can't
	 * tell them apart.
	 */
	public static String getActiveStatus(String status) {
		String statusName = "";
		if (status == null || status.length() <= 0) {
			statusName = "未认证";
		} else if (status.equals("0")) {
			statusName = "无需认证";
		} else if (status.equals("1")) {
			statusName = "未认证";
		} else if (status.equals("2")||status.equals("11")) {
			statusName = "已扣款";
		} else if (status.equals("3")) {
			statusName = "认证中";
		} else if (status.equals("4")) {
			statusName = "已认证";
		} else {
			statusName = "未认证";
		}
		return statusName;
	}

	/**
	 *@Description 功能：客户登录
	 *@param tag
	 *@param pwd
	 */
	public void login(final String tag, String customerID, String pwd) {
		onStart(tag);
		mCustomerID = customerID;
		mLoginPasswd = pwd;
		// The credentials are stored before this check so a reused task picks up the new values.
		if (mLoginTask == null) {
			mLoginTask = new CustomerAsyncTask(mContext) {
				Response res = null;

				@Override
				public void onPrepare() {
					setMessage("正在登录，请稍后...");
					super.onPrepare();
				}

				@Override
				public void doInBack() {
					try {
						res = PayInterface.login(CustomerBean.this.mContext, CustomerBean.this.url, mCustomerID, mLoginPasswd);

					} catch (PayException e) {

						e.printStackTrace();
						res = new Response();

						res.flag = 0;
						res.errorMsg = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					String status = "";
					try {
						// A null response or payload skips onResponse and reports "未获取到数据"
						// straight to the listener.
						if (res == null || res.data == null) {
							CustomerBean.this.listener.onError(tag, "", "未获取到数据");
							return;
						}
						JSONObject obj = new JSONObject(res.data.toString());

						// If parsing fails, status stays "" and control still falls through to
						// onResponse.
						status = obj.optString("ActiveStatus");
					}catch (JSONException e){
						e.printStackTrace();
					}
					String statusN = getActiveStatus(status);
					// getTag returns the tag set just before excute, so the listener receives the
					// caller's tag.
					CustomerBean.this.onResponse(getTag(), res);

				}

			};
		}
		mLoginTask.setTag(tag);
		mLoginTask.excute();
	}

	protected void parsonse(String data) {

	}

	public void noPwdLogin(final String tag, String customerID, String pwd) {
		onStart(tag);
		mCustomerID = customerID;
		mLoginPasswd = pwd;
		if (mNoPwdLoginTask == null) {
			mNoPwdLoginTask = new CustomerAsyncTask(mContext) {
				Response res = null;

				@Override
				public void onPrepare() {
					setMessage("正在登录，请稍后...");
					super.onPrepare();
				}

				@Override
				public void doInBack() {
					try {
						// Only the customer id is forwarded; the stored pwd isn't passed, and
						// fixed null and "1" arguments go in its place.
						res = PayInterface.noPwdLogin(CustomerBean.this.mContext, CustomerBean.this.url, mCustomerID, null, "1");
					} catch (PayException e) {
						e.printStackTrace();
						res = new Response();

						res.flag = 0;
						res.errorMsg = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					CustomerBean.this.onResponse(getTag(), res);

				}

			};
		}
		mNoPwdLoginTask.setTag(tag);
		mNoPwdLoginTask.excute();
	}

	/**
	 *@Description 功能：根据手机号查询会员信息
	 *@param tag
	 *@param mobile
	 */
	public void getCustomers(final String tag, String mobile) {
		// Set before the task runs, since the shared task reads this field in its background step.
		mobilePhone = mobile;
		onStart(tag);
		if (mGetLoginCustomersTask == null) {
			mGetLoginCustomersTask = new CustomerAsyncTask(mContext) {
				Response res = null;

				@Override
				public void onPrepare() {
					super.onPrepare();
				}

				@Override
				public void doInBack() {
					try {
						res = PayInterface.getCustomers(CustomerBean.this.mContext, CustomerBean.this.url, mobilePhone);

					} catch (PayException e) {

						e.printStackTrace();
						res = new Response();
						res.flag = 0;
						res.errorMsg = e.getMessage();

					}

				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();

					CustomerBean.this.onResponse(getTag(), res);

				}

			};
		}
		mGetLoginCustomersTask.setTag(tag);
		mGetLoginCustomersTask.excute();
	}

}
