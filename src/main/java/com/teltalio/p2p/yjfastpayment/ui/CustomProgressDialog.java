/*
 * Progress dialog with a fixed layout and one message line. The back key cannot cancel it, so its
 * owner must dismiss it.
 */
package com.teltalio.p2p.yjfastpayment.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.teltalio.p2p.R;

/**
 * 进度框：转圈图片和一行提示文字
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context);
		setContentView(R.layout.p2p_yj_progressdialog);
		setCancelable(false);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}

	public void setMessage(String msg) {
		((TextView) findViewById(R.id.id_tv_loadingmsg)).setText(msg);
	}
}
