package com.teltalio.bean.customer.shopping;

import android.content.Context;

import com.teltalio.bean.BeanBase;
import com.teltalio.bean.BeanListener;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.PayInterface;
import com.teltalio.pay.http.Response;

/**
 * Applies for an ad slot for a product: the call customerapplyad (adKey, customerID, pid) to the
 * mall url. The listener's onCompelete gets null when the server took it, else the server's
 * message; a failed call goes to onError.
 */
public class SendCustomerapplyad extends BeanBase {

	public SendCustomerapplyad(Context context, BeanListener listener, String userAccount, String url) {
		super(context, listener, userAccount, url);
	}

	public void sendCustomerapplyad(final String adKey, final String customerID, final String pid) {
		final String tag = "customerapplyad";
		onStart(tag);
		new CustomerAsyncTask(mContext) {
			Response res = null;
			String error = null;

			@Override
			public void doInBack() {
				try {
					res = PayInterface.toResponse(PayInterface.send(url, tag, "adKey", adKey, "customerID", customerID,
							"pid", pid));
				} catch (PayException e) {
					error = e.getMessage();
				}
			}

			@Override
			public void onPosExcute() {
				if (res == null)
					listener.onError(tag, "", error);
				else
					listener.onCompelete(tag, res.flag == 1 ? null : res.errorMsg);
			}
		}.excute();
	}
}
