/*
 * Wraps a Dialog with a title, a message and one OK button. Tapping OK always closes the dialog
 * first and then passes the tag given to show to the listener, if one is set.
 */
package com.teltalio.p2p.yjfastpayment.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.teltalio.p2p.R;

/**
 * 提示框：标题、提示信息和一个确定按钮
 */
public class TipDialog implements View.OnClickListener {

	private Dialog mDialog;
	private TextView tvTitle;
	private TextView tvMsg;
	private DialogLinstener mListener;
	private String tag;

	public TipDialog(Context context) {
		mDialog = new Dialog(context);
		mDialog.setContentView(R.layout.p2p_yj_tip_dialog);
		tvTitle = (TextView) mDialog.findViewById(R.id.title);
		tvMsg = (TextView) mDialog.findViewById(R.id.msg);
		mDialog.findViewById(R.id.ok).setOnClickListener(this);
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	public TipDialog setMessage(String msg) {
		tvMsg.setText(msg);
		return this;
	}

	public void setListener(DialogLinstener listener) {
		mListener = listener;
	}

	public void show() {
		// Shows the dialog with no tag, so the listener receives null.
		show(null);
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
		hide();
		if (mListener != null)
			mListener.ok(tag);
	}
}
