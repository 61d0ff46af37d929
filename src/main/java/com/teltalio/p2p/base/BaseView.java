/*
 * Base for screen parts that are not activities. A subclass supplies a layout ID, which the
 * constructor inflates once, and an init step. The owner takes the inflated view from
 * getContentView and may register a BaseViewListener for results. It also offers a shared progress
 * dialog and toasts.
 */
package com.teltalio.p2p.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.teltalio.util.StringUtil;

public abstract class BaseView {
	private Context mContext;
	private ProgressDialog mProgress;
	private View mContentView;
	protected BaseViewListener mBaseViewListener;

	public BaseView(Context context) {
		this.mContext = context;
		// getLayoutId is called from the constructor, before subclass field initializers run, so
		// it must not depend on subclass fields.
		mContentView = LayoutInflater.from(mContext).inflate(getLayoutId(),
				null);
	}

	public void setBaseViewListener(BaseViewListener mBaseViewListener) {
		this.mBaseViewListener = mBaseViewListener;
	}

	protected Context getContext() {
		return this.mContext;
	}

	public View getContentView() {
		return mContentView;
	}

	protected void showProgress(String message) {
		showProgress(message, false);
	}

	protected void showProgress(String message, boolean isCancelable) {
		// The dialog is created once, so isCancelable from the first call holds for all later
		// calls.
		if (mProgress == null) {
			mProgress = new ProgressDialog(mContext);
			mProgress.setCancelable(isCancelable);
		}
		mProgress.show();
		// A null or empty message leaves the text from an earlier call in place.
		if (message != null && message.length() > 0) {
			mProgress.setMessage(message);
		}
	}

	protected void cancelProgress() {
		if (mProgress != null) {
			mProgress.dismiss();
		}
	}

	protected void showMessage(String msg) {
		if (!StringUtil.isEmpty(msg)) {
			Toast.makeText(mContext, msg, 500).show();
		}
	}

	public void onDestory() {
	}

	protected abstract int getLayoutId();

	public abstract void init();

}
