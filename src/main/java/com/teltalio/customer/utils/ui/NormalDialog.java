/*
 * Builds a dialog in the shared_dialog style from the confirm_dialog layout. The Builder's setters
 * store the title, the message and up to two button texts with their listeners, and each returns
 * the builder so calls can be chained. create then fills in the views and wires each button to
 * report BUTTON_POSITIVE or BUTTON_NEGATIVE together with the dialog.
 */
package com.teltalio.customer.utils.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltalio.customer.R;

/**
 * A message box with a title and up to two buttons, put together by its Builder as an
 * AlertDialog is.
 */
public class NormalDialog extends Dialog {

	/**
	 * The constructor is private, so a dialog can only be made through Builder.create.
	 */
	private NormalDialog(Context context) {
		super(context, R.style.shared_dialog);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		/**
		 * A button that was not set is not shown. One without a listener closes the dialog.
		 */
		public NormalDialog create() {
			NormalDialog dialog = new NormalDialog(context);
			// The content view must be set first, because the findViewById calls below search this
			// layout's views.
			dialog.setContentView(R.layout.confirm_dialog);
			((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
			((TextView) dialog.findViewById(R.id.dialog_content)).setText(message);
			setButton(dialog, R.id.dialog_ok, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, R.id.dialog_cancel, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private void setButton(final NormalDialog dialog, int id, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			Button button = (Button) dialog.findViewById(id);
			// A null text sets the button to GONE rather than leaving it invisible, so the layout
			// keeps no space for it.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A given listener takes the place of dismissing: the dialog stays open unless
					// that listener closes it.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
