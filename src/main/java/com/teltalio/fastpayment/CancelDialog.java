/*
 * Shows a fixed confirm prompt as a DialogFragment; each button forwards to the listener's ok or
 * cancel, and with no listener a tap just closes the dialog.
 */
package com.teltalio.fastpayment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Asks whether to give up the payment: ok() gives it up, cancel() stays on the page.
 */
public class CancelDialog extends DialogFragment {

	public interface MallCancelDialogListener {
		void ok();

		void cancel();
	}

	private MallCancelDialogListener listener;

	/**
	 * The listener is a plain field, not saved state, so a recreated fragment has none until it is
	 * set again.
	 */
	public void setListener(MallCancelDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle("提示")
				.setMessage("确定要取消充值吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.ok();
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.cancel();
						}
					}
				}).create();
	}
}
