/*
 * Hosts a web payment page. It POSTs the form data it was started with to the given URL in a
 * WebView and watches redirects for a loopback address whose marker character gives the outcome.
 * That outcome goes back to the caller through setResult and finish. The back key and the delete
 * button both raise a cancel dialog, and confirming that dialog ends the activity as cancelled. A
 * progress dialog covers loading until a page finishes.
 */
package com.teltalio.fastpayment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teltalio.customer.R;

import org.apache.http.util.EncodingUtils;

public class WangYinPlusActivity extends FragmentActivity implements CancelDialog.MallCancelDialogListener{
	/**
	 * Markers read from the loopback redirect URL: 'f' means failure and 'C' means success.
	 */
	private static final char CHONGZHI_FAIL='f';
	private static final char CHONGZHI_SUCCES='C';
	private WebView mWebView;
	private String url;
	private String posData;
	ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wang_yin_plus);
		Intent mIntent=getIntent();
		url=mIntent.getStringExtra("postUrl");
		posData=mIntent.getStringExtra("postData");
		initWebView();
	}
	private CancelDialog mCancelDialog;

	private void showMallCancelDialog() {
		if (mCancelDialog == null) {
			mCancelDialog = new CancelDialog();
			mCancelDialog.setListener(this);
		}

		if (!mCancelDialog.isAdded()) {
			mCancelDialog.show(getSupportFragmentManager(), "dialog");
		}
	}
	
	public void delClick(View v){
		showMallCancelDialog();
	}
	
	private void initWebView(){
		mWebView=(WebView)findViewById(R.id.wv);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A literal '+' in a form-encoded body is decoded as a space, so it is escaped to stay a
		// plus sign after the server decodes the data.
		posData=posData.replace("+", "%2B");
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.postUrl(url, EncodingUtils.getBytes(posData, "UTF-8"));
		dialog = ProgressDialog.show(this, null, "页面加载中，请稍后..");

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed, so it never finishes the activity directly; a second back while
		// the dialog shows only closes it.
		boolean onKeyDown = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mCancelDialog != null && mCancelDialog.isAdded()) {
				mCancelDialog.dismiss();
			} else {
				if (dialog != null) {
					dialog.dismiss();
				}
				showMallCancelDialog();
			}
		} else {
			onKeyDown = super.onKeyDown(keyCode, event);
		}

		return onKeyDown;
	}

	// 重写WebViewClient 覆写url属性加载
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			System.out.println("----------------------shouldOverrideUrlLoading 。。 url:" + url);
			succes=false;
			String result = "充值失败";
			// Only a redirect to the loopback address ends the activity. Returning true for it means
			// the loopback URL is not loaded in the view.
			if(url != null && url.contains("127.0.0.1")){
				// Stays 0 when no marker matches, and then the result is reported as failure.
				// Example: .../C?x=1 yields 'C', which is success. With a query only an uppercase
				// 'C' counts; without one, a trailing 'c' or 'C' both count.
				char tag = 0;
				if(url.contains("?")){
					tag = url.charAt(url.indexOf("?") -1);
				}else{
					if(url.endsWith("c") || url.endsWith("C")){
						tag = CHONGZHI_SUCCES;
					}
					if(url.endsWith("f")){
						tag = CHONGZHI_FAIL;
					}
				}
				
				if(tag == CHONGZHI_SUCCES){
					result = "充值成功";
					succes=true;
				}else if(tag == CHONGZHI_FAIL){
					result = "充值失败";
					succes=false;
				}
				end(succes,"", result);
				return true;
			}
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (dialog != null) {
				dialog.dismiss();
			}
			super.onPageFinished(view, url);
		}

	}
	private void end(boolean succes,String errorCode,String errorMsg){

		Intent data = new Intent();
		data.putExtra("errorMessage", errorMsg);
		// On success errorCode is "0"; otherwise it is the given code, which is empty in every
		// call here.
		data.putExtra("errorCode", succes ? "0" : errorCode);
		setResult(succes ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
		this.finish();
	}
	private boolean succes;
	@Override
	public void ok() {
		// Confirming the cancel dialog returns RESULT_CANCELED with a user-cancelled message.
		end(false, "", "用户手动取消充值");
	}

	@Override
	public void cancel() {
		mCancelDialog.dismiss();
	}
}
