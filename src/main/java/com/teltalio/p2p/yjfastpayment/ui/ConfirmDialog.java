/*
 * Wraps a Dialog with a message and OK and cancel buttons. show stores a tag that is handed back
 * to the DialogLinstener, so one listener can tell which question was answered.
 */
package com.teltalio.p2p.yjfastpayment.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.teltalio.p2p.R;

/**
 * 确定 取消 对话框
 */
public class ConfirmDialog implements View.OnClickListener {

	private Dialog mDialog;
	private TextView tvMsg;
	private DialogLinstener mListener;
	private String tag;

	public ConfirmDialog(Context context) {
		mDialog = new Dialog(context);
		mDialog.setContentView(R.layout.p2p_yj_confirm_dialog);
		tvMsg = (TextView) mDialog.findViewById(R.id.msg);
		mDialog.findViewById(R.id.ok).setOnClickListener(this);
		mDialog.findViewById(R.id.cancel).setOnClickListener(this);
	}

	public ConfirmDialog setMessage(String msg) {
		tvMsg.setText(msg);
		return this;
	}

	public ConfirmDialog setListener(DialogLinstener listener) {
		mListener = listener;
		return this;
	}

	public void show(String tag) {
		this.tag = tag;
		mDialog.show();
	}

	public void hide() {
		mDialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		// Without a listener, either button just closes the dialog. With a listener, neither
		// button closes it, so the listener must call hide.
		if (mListener == null) {
			hide();
		} else if (v.getId() == R.id.ok) {
			mListener.ok(tag);
		} else {
			mListener.cancel(tag);
		}
	}
}
