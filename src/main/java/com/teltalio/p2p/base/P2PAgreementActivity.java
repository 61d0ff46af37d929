/*
 * Shows an agreement page. The task fetches the agreement base address from the server and appends
 * the query "?BType=p2p&stype=" plus the agreement type from the "data" extra. The result loads in
 * a WebView with JavaScript and file access on, and links opened in the page load in the same
 * WebView. A failed fetch shows the error text and loads nothing.
 */
package com.teltalio.p2p.base;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teltalio.application.P2PApplication;
import com.teltalio.p2p.R;
import com.teltalio.pay.http.P2PNetworkInterface;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.util.LogUtil;

/**
 * 功能：显示协议页面
 */
public class P2PAgreementActivity extends Base_Activity implements View.OnClickListener{
	private WebView webview;
	private CustomerAsyncTask mActiveCustomerTask ; //协议
	private String tag = "AgreementActivity";
	
	/**
	 * Query suffix, completed once in onCreate; a missing "data" extra appends the text null.
	 */
	private String url = "?BType=p2p&stype=";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p2p_activity_agreement);
		initView();

		setLeftButton(R.drawable.fanhuijiantou);
		setTitle(getString(R.string.title__agreement));
		
		String code = getIntent().getStringExtra("data");// 协议类型
		url += code;
		getdate();
		webview = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		webview.setWebViewClient(new webViewClient());
	}
	
	
	/**
	 * Replaces the base handler with no action, so the navigation back button wired in initView
	 * does not close this screen.
	 */
	@Override
	public void onClick(View v) {
		
	}
	
	private void getdate() {
		// The task is built once and rerun on later calls.
		if (mActiveCustomerTask == null) {
			mActiveCustomerTask = new CustomerAsyncTask(this) {
				Response res;

				@Override
				public void onPrepare() {
					setMessage("正在获取注册协议");
					super.onPrepare();
				}
				
				@Override
				public void doInBack() {
					try {
						res = P2PNetworkInterface.P2PgetAgreement(P2PAgreementActivity.this,
								P2PApplication.Url_agreement);
					} catch (PayException e) {
						e.printStackTrace();
						res = new Response();
						res.flag = 0;
						res.errorMsg = e.getMessage() ;
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					if (res.flag == 0) {// 失败 显示错误信息
						showMsg(res.errorMsg);
					} else {// 成功 ，加载协议页面
						// E.g. with type "3", the loaded address is the returned base address
						// followed by "?BType=p2p&stype=3".
						String agreementUrl = (String) res.data;
						agreementUrl += url;
						LogUtil.log(tag,agreementUrl);
						webview.loadUrl(agreementUrl);

					}
				}
			};
		}
		mActiveCustomerTask.excute();
	}
	private class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loading keeps link navigation in this view instead of passing
			// it to another app.
			view.loadUrl(url);
			return true;
		}
	}
	
	
}
