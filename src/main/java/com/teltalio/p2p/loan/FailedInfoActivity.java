/*
 * Shows why one loan was rejected. The loan ID arrives as the "loanID" intent extra, and loadData
 * fetches the reason with P2PGetRejectReason inside a P2PAsyncTask. The task's completion callback
 * then writes the "Reason" field of the returned JSON into the single text view, or shows the
 * error message instead.
 */
package com.teltalio.p2p.loan;

import android.os.Bundle;
import android.widget.TextView;

import com.teltalio.application.P2PApplication;
import com.teltalio.p2p.R;
import com.teltalio.p2p.base.Base_Activity;
import com.teltalio.pay.http.P2PNetworkInterface;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.util.P2PAsyncTask;

import org.json.JSONObject;

public class FailedInfoActivity extends Base_Activity {

	TextView textInfo;
	
	protected String loanID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.failed_info_activity);
		initView();
		
		setLeftButton(R.drawable.fanhuijiantou);
		setTitle("驳回原因");
		
		textInfo=(TextView) findViewById(R.id.failed_info_text);

		
		// This is read before loadData because the request sends this ID; the notes list puts it
		// under the same key when a rejected loan is tapped.
		loanID=getIntent().getStringExtra("loanID");
				
		loadData();
	}

	private P2PAsyncTask mInvestDetailTask = null;

	private void loadData() {
		if (mInvestDetailTask == null) {
			mInvestDetailTask = new P2PAsyncTask(FailedInfoActivity.this) {

				Response res = null;

				@Override
				public void doInBack() {
					try {
						res = P2PNetworkInterface.P2PGetRejectReason(
								FailedInfoActivity.this.context, P2PApplication.baseUrl,
								(loanID));
					} catch (PayException e) {
						e.printStackTrace();
						// A thrown PayException becomes a Response with flag 0, so onPosExcute
						// takes the error branch instead of finding res null.
						res = new Response();
						res.flag = 0;
						res.errorMsg = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					if (res.flag == 0) {
						showMsg(res.errorMsg);
					} else {
						JSONObject json = (JSONObject) res.data;
						if (json != null) {
							textInfo.setText(json.optString("Reason"));
						}

					}
				}
			};
			mInvestDetailTask.setMessage("正在加载");
		}
		mInvestDetailTask.excute();
	}
}
