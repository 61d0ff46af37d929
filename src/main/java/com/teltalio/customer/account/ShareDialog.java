/*
 * Shows a bottom sheet of share buttons and forwards every click to one ShareDialogListener
 * supplied by the caller. onCreate wires all five buttons, including the cancel button, to the
 * dialog's own onClick, which passes each click on to the listener unchanged, so the caller tells
 * buttons apart by view id. btMsg and btSina are assigned only in onCreate. Their hide methods
 * therefore work only after show has created the dialog.
 */
package com.teltalio.customer.account;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.teltalio.customer.R;

public class ShareDialog extends Dialog implements View.OnClickListener {

	/**
	 * Kept as fields only so setMsgGone and setSinaGone can hide these two buttons later. The
	 * other buttons are wired by id alone.
	 */
	Button btMsg, btSina;

	private Context context;
	private ShareDialogListener listener;

	public interface ShareDialogListener {
		public void onClick(View view);
	}

	public ShareDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Leaves listener unset, so onClick relies on the three-argument constructor having been used.
	 */
	public ShareDialog(Context context, int theme) {
		super(context, theme);
	}

	public ShareDialog(Context context, int theme, ShareDialogListener listener) {
		super(context, theme);
		this.context = context;
		this.listener = listener;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_share);
		WindowManager.LayoutParams param = getWindow().getAttributes();
		param.gravity = Gravity.BOTTOM;
		param.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(param);
		findViewById(R.id.share_cancel).setOnClickListener(this);
		btMsg = (Button) findViewById(R.id.share_message);
		btMsg.setOnClickListener(this);
		btSina = (Button) findViewById(R.id.share_sina);
		btSina.setOnClickListener(this);
		findViewById(R.id.share_wechat0).setOnClickListener(this);
		findViewById(R.id.share_wechat1).setOnClickListener(this);
	}



	public void setSinaGone() {
		btSina.setVisibility(View.GONE);
	}

	public void setMsgGone() {
		btMsg.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		listener.onClick(v);
	}

}
