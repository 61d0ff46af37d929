/*
 * Shows the registration agreement: on creation it starts a background request for it. When the
 * request finishes, it either shows the error message or loads the returned string into the
 * WebView as a URL. The nested client keeps links tapped in the page inside the same WebView.
 */
package com.teltalio.customer.regist;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.util.LogUtil;

public class AgreementActivity extends WeijinBaseActivity implements View.OnClickListener {

	private String tag = "AgreementActivity";

	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		setCenter("注册协议");
		getdate();
		webview = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);// 设置WebView属性,运行执行js脚本
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);// 设置显示缩放按钮
		webview.setWebViewClient(new webViewClient());
	}

	@Override
	public void onClick(View v) {

	}

	private CustomerAsyncTask mActiveCustomerTask;

	/**
	 * Creates the task only on the first call and runs it on every call; doInBack must fill the
	 * task's own res field before onPosExcute reads it.
	 */
	private void getdate() {

		if (mActiveCustomerTask == null) {
			mActiveCustomerTask = new CustomerAsyncTask(AgreementActivity.this) {
				Response res;

				@Override
				public void onPrepare() {
					this.setMessage("正在获取注册协议");
					super.onPrepare();
				}

				@Override
				public void doInBack() {
					try {
						res = AgreementActivity.this.getApi().getAgreement(AgreementActivity.this, "");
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
					if (res.flag == 0) {
						AgreementActivity.this.showMsg(res.errorMsg);
					} else {
						String str = (String) res.data;
						LogUtil.log(tag, str);
						webview.loadUrl(str);
					}
				}

			};
		}
		mActiveCustomerTask.excute();

	}

	private class webViewClient extends WebViewClient {
		/**
		 * Loading the URL here and returning true keeps navigation inside this WebView rather than
		 * handing it to another app.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

}
