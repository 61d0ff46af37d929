package com.teltalio.bean.customer.shopping;

import android.content.Context;

import com.teltalio.bean.BeanBase;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.CustomerAsyncTask;
import com.teltalio.model.response.MallResponse;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.MallApi;
import com.teltalio.pay.http.PayException;

/**
 * Saves the seller's products to the mall shop.
 */
public class ShoppingManager extends BeanBase {

	private CustomerAsyncTask mSendTask;
	private String[] fields;

	public ShoppingManager(Context context, BeanListener listener, String userAccount, String url) {
		super(context, listener, userAccount, url);
	}

	/**
	 * Saves a product (pid "" for a new one). Photo lists are comma-separated names; details and
	 * params are the upload strings of Product and ProductSpecClassityEntity. isSaveOrRelease "0"
	 * keeps a draft, "1" sends it for review, "2" saves an edit.
	 */
	public void sendManager(String pid, String name, String pTypeID, String expressCost, String expressAmount,
			String price, String storageCount, String showPhotoes, String introPhotoes, String facePhoto,
			String des, String details, String params, String isSaveOrRelease, String productAddress,
			String extend) {
		fields = new String[] { pid, name, pTypeID, expressCost, expressAmount, price, storageCount, showPhotoes,
				introPhotoes, facePhoto, des, details, params, isSaveOrRelease, productAddress, extend };
		onStart("sendManager");
		if (mSendTask == null) {
			mSendTask = new CustomerAsyncTask(mContext) {
				Response res = null;

				@Override
				public void doInBack() {
					String[] f = fields;
					try {
						res = MallApi.getInstance(mContext, url).saveproduct(userAccount, f[0], f[1], f[2], f[3],
								f[4], f[5], f[6], f[7], f[8], f[9], f[10], f[11], f[12], f[13], f[14], f[15]);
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
					ShoppingManager.this.onResponse(getTag(), res);
				}
			};
			mSendTask.setTag("sendManager");
		}
		mSendTask.excute();
	}
}
