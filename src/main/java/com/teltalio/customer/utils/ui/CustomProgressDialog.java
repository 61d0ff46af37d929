package com.teltalio.customer.utils.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.teltalio.customer.R;

/**
 * A floating spinner with a line of text, shown while a screen waits for the server.
 */
public class CustomProgressDialog extends Dialog {

	private CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.shared_dialog);
		dialog.setContentView(R.layout.custom_progress_dialog);
		return dialog;
	}

	public void setMessage(String msg) {
		((TextView) findViewById(R.id.dialog_content)).setText(msg);
	}
}
