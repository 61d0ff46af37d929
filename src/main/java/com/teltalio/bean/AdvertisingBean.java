package com.teltalio.bean;

import android.content.Context;

import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.dao.AdvertisingDao;
import com.teltalio.db.DBManager;
import com.teltalio.model.Advertising;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.PayInterface;
import com.teltalio.pay.http.Response;
import com.teltalio.systemdefine.Define;

import java.util.List;

import org.json.JSONArray;

/**
 * Ads of a type (Define.getAdvertisingType): the call getAdvertising (type) to url answers an array
 * of ads; the last answer of each type is kept in AdvertisingDao.
 */
public class AdvertisingBean extends BeanBase {
	private DBManager dm;

	public AdvertisingBean(Context context, BeanListener listener, String userAccount, String url) {
		super(context, listener, userAccount, url);
		dm = DBManager.getInstance(context);
	}

	/**
	 * Returns the kept ads at once; the fresh list then comes to onCompelete(tag, List of
	 * Advertising), a failure to onError.
	 */
	public List<Advertising> getAdvertising(Define.AdvertisingType type, final String tag) {
		final String typeString = Define.getAdvertisingType(type);
		List<Advertising> ads = null;
		try {
			ads = Advertising.onParse(new JSONArray(AdvertisingDao.get(dm, typeString)));
		} catch (Exception e) {
		}
		onStart(tag);
		new CustomerAsyncTask(mContext) {
			Response res = null;

			@Override
			public void doInBack() {
				try {
					res = PayInterface.toResponse(PayInterface.send(url, "getAdvertising", "type", typeString));
				} catch (PayException e) {
					res = new Response();
					res.flag = 0;
					res.errorMsg = e.getMessage();
				}
			}

			@Override
			public void onPosExcute() {
				if (listener == null || stopped)
					return;
				if (res.flag == 1 && res.data instanceof JSONArray) {
					AdvertisingDao.save(dm, typeString, res.data.toString());
					listener.onCompelete(tag, Advertising.onParse((JSONArray) res.data));
				} else {
					listener.onError(tag, res.errorCode, res.errorMsg);
				}
			}
		}.excute();
		return ads;
	}
}
