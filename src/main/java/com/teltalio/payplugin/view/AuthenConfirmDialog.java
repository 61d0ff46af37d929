/*
 * Builds an alert dialog from the refusal text; its positive button opens bank-card authentication
 * for the stored order. The caller sets content and orderId before showing it, and both are kept
 * in the saved state.
 */
package com.teltalio.payplugin.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.teltalio.customer.bankcardauthentication.BankCardAuthenticationActivity;

/**
 * Tells the merchant why the server refused (the bank card is not authenticated) and offers to
 * authenticate the card for the order.
 */
public class AuthenConfirmDialog extends DialogFragment {
	private String content;
	private String orderId;

	public void setContent(String content) {
		this.content = content;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so that a dialog rebuilt after rotation or process death still has its text and
		// order.
		outState.putString("content", content);
		outState.putString("orderId", orderId);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Only a recreated fragment gets a bundle; on first show, the values from the setters
		// stand.
		if (savedInstanceState != null) {
			content = savedInstanceState.getString("content");
			orderId = savedInstanceState.getString("orderId");
		}
		return new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage(content)
				.setPositiveButton("去认证", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						BankCardAuthenticationActivity.openBankCardAuthenticationActivity(getActivity(), orderId);
					}
				}).setNegativeButton("取消", null).create();
	}
}
