package com.teltalio.customer.hisence;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The Activity form of the Hisense cashier's intent API: the request comes in the starting
 * Intent (action_type, flowId, data, mac) and the reply goes back as this screen's result. The
 * screens a request opens report their outcome through NotifyResult, which also answers requests
 * that came by broadcast (HSPayReceiver).
 */
public class ApiManagerActivity extends Activity implements HisenseProcessListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HisenseProcess process = ApiManager.getInstance().processRequest(this, getIntent());
		process.setListener(this);
		if (process.response != null) {
			ApiManager.getInstance().ResponseProcess(process);
		}
	}

	@Override
	public void end(Intent response) {
		setResult(response.getIntExtra("retCode", -1) == 0 ? RESULT_OK : RESULT_CANCELED, response);
		finish();
	}

	/**
	 * Answers the request flowId with the outcome of a payment or query; nothing happens when no
	 * request with that flowId is waiting (flowId may be null).
	 */
	public static void NotifyResult(Context context, String flowId, boolean isSuccess, String msg, String data) {
		ApiManager.getInstance().processResponse(flowId, isSuccess ? 0 : -1, msg, data);
		ApiManager.getInstance().ResponseProcess(flowId);
	}
}
