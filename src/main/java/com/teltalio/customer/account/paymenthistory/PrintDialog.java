/*
 * Shows a centered dialog with a print button and a cancel button. The host creates it through
 * getInstance with a listener, or supplies the listener itself when the dialog is re-attached.
 * Tapping print calls the listener, and tapping either button dismisses the dialog. A static field
 * tracks the newest dialog and is cleared when that dialog is destroyed.
 */
package com.teltalio.customer.account.paymenthistory;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltalio.customer.R;

public class PrintDialog extends DialogFragment implements View.OnClickListener {

	private PrintChooseListener listener;

	/**
	 * This holds the most recently created dialog; onClick dismisses the clicked one.
	 */
	private static PrintDialog instance;

	private View contentView;

	

	public static PrintDialog getInstance(PrintChooseListener onUnlockListener) {
		instance = new PrintDialog();
		instance.setListener(onUnlockListener);
		return instance;
	}

	/**
	 * Only the first non-null listener is kept, and later calls are ignored.
	 */
	public void setListener(PrintChooseListener listener) {
		if (this.listener == null) {
			this.listener = listener;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A dialog restored by the fragment manager has no listener; the host takes it again.
		if (listener == null && activity instanceof PrintChooseListener) {
			listener = (PrintChooseListener) activity;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Style 0 is DialogFragment's normal style, with the dialog theme applied.
		setStyle(0, R.style.dialog);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().setCanceledOnTouchOutside(true);
		getDialog().getWindow().setGravity(Gravity.CENTER);
		// A colour of 0 is fully transparent, so only the inflated layout's own background shows.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		if (contentView == null) {
			contentView = inflater.inflate(
					R.layout.print_dialogs, container, false);
			initView();
		} else {
			// A view can have only one parent, so the kept view is detached from its old container
			// before it is returned again.
			ViewGroup parent = (ViewGroup) contentView.getParent();
			parent.removeView(contentView);
		}
		return contentView;
	}

	private void initView() {
		contentView.findViewById(R.id.quxiao).setOnClickListener(this);
		contentView.findViewById(R.id.dayin).setOnClickListener(this);
	}

	

	@Override
	public void onClick(View v) {
		// Only the print button reaches the listener. The cancel button falls through to the
		// dismiss below.
		switch (v.getId()) {
		case R.id.dayin:
			
			if (listener != null) {
				listener.onClickSummary();
			}
			break;
		}
		dismiss();
	}
	
	public interface PrintChooseListener {
		
		void onClickSummary();

	}

}
