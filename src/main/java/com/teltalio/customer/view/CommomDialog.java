/*
 * Builds a two-button confirm dialog from the confirm_dialog layout, with content fixed at
 * construction and an optional title that the chainable setTitle must set before the dialog is
 * first shown. Both buttons go to the one onClick, which tells the listener whether ok was tapped;
 * only the cancel path dismisses the dialog itself.
 */
package com.teltalio.customer.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teltalio.customer.R;

/**
 * A question with 取消 and 确定. 取消 closes the dialog; both tell the listener which was tapped,
 * and on 确定 the listener closes the dialog when it is done.
 */
public class CommomDialog extends Dialog implements View.OnClickListener {

	public interface OnCloseListener {
		void onClick(Dialog dialog, boolean confirm);
	}

	private String content;
	private String title;
	private OnCloseListener listener;

	public CommomDialog(Context context, int theme, String content, OnCloseListener listener) {
		super(context, theme);
		this.content = content;
		this.listener = listener;
	}

	public CommomDialog setTitle(String title) {
		this.title = title;
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_dialog);
		setCanceledOnTouchOutside(false);
		TextView titleView = (TextView) findViewById(R.id.dialog_title);
		// A null title hides the title view entirely, so a dialog shown without setTitle has no
		// title row.
		if (title == null) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setText(title);
		}
		((TextView) findViewById(R.id.dialog_content)).setText(content);
		findViewById(R.id.dialog_cancel).setOnClickListener(this);
		findViewById(R.id.dialog_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only two views get this listener, so any id other than dialog_ok is the cancel button.
		boolean confirm = v.getId() == R.id.dialog_ok;
		if (!confirm) {
			dismiss();
		}
		if (listener != null) {
			listener.onClick(this, confirm);
		}
	}
}
