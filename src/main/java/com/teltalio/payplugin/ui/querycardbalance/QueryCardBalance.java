package com.teltalio.payplugin.ui.querycardbalance;

import android.content.Context;
import android.view.ViewGroup;

import com.teltalio.deviceservice.PosService;
import com.teltalio.pay.http.Response;
import com.teltalio.payplugin.PayManager;
import com.teltalio.payplugin.ui.BaseUiListener;
import com.teltalio.payplugin.ui.pay.AccountRecharge;

import org.json.JSONObject;

/**
 * Bank-card balance query built into the host's ViewGroup: the card reader reads the card, the
 * customer types its PIN, the server answers the balance and it is shown.
 */
public class QueryCardBalance extends AccountRecharge {

	public QueryCardBalance(Context context, String url, ViewGroup contentView, BaseUiListener listener,
			String userAccount, String customerName, String deviceModel, String ksn, String dealName,
			String extra) {
		super(context, url, contentView, listener, userAccount, null, customerName, deviceModel, ksn, dealName,
				extra);
	}

	@Override
	protected PosService.TaskType getTaskType() {
		return PosService.TaskType.READ;
	}

	@Override
	protected Response send() throws Exception {
		return PayManager.getInstance(url).queryCardBalance(mContext, userAccount, pid, passwd, params);
	}

	@Override
	protected String successText() {
		return "查询成功\n卡余额：￥" + ((JSONObject) response.data).optString("balance");
	}
}
