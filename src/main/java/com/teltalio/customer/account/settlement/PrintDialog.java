/*
 * Shows a dialog with three buttons: detail print, summary print and cancel. Each click first
 * dismisses the dialog and then calls the matching `PrintChooseListener` method. The listener
 * comes from `getInstance`, or else from the host activity in `onAttach`. The inflated content
 * view is kept in a field and reused whenever the view is rebuilt.
 */
package com.teltalio.customer.account.settlement;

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

	/**
	 * Holds the dialog most recently built by `getInstance`. `onDestroy` clears it only while it
	 * still points at the dialog being destroyed, so destroying an older dialog does not clear a
	 * newer one.
	 */
	private static PrintDialog instance;

	/**
	 * Builds a new dialog on every call and overwrites the static instance, which is cleared when
	 * that dialog is destroyed.
	 */
	public static PrintDialog getInstance(PrintChooseListener listener) {
		instance = new PrintDialog();
		instance.setListener(listener);
		return instance;
	}

	public interface PrintChooseListener {
		void onClickDetail();

		void onClickSummary();
	}

	private PrintChooseListener listener;

	/**
	 * Only the first listener is kept. Once one is set, later calls change nothing, and that
	 * includes the fallback in `onAttach`.
	 */
	public void setListener(PrintChooseListener listener) {
		if (this.listener == null) {
			this.listener = listener;
		}
	}

	private View contentView;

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
		// `setStyle` must run before the dialog is created, which is why it is called here and not
		// in `onCreateView`.
		setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog);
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
		// A color of 0 is fully transparent, so only the layout's own background shows around the
		// content.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

		// The first call inflates the layout and wires the buttons. On later calls the cached view
		// is detached from its old parent first, because a view can have only one parent.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.print_dialog, container,
					false);
			initView();
		} else {
			ViewGroup parent = (ViewGroup) contentView.getParent();
			parent.removeView(contentView);
		}
		return contentView;
	}

	private void initView() {
		contentView.findViewById(R.id.cancel).setOnClickListener(this);
		contentView.findViewById(R.id.deatil).setOnClickListener(this);
		contentView.findViewById(R.id.summary).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every button dismisses the dialog before anything else. Cancel has no case below, so
		// dismissing is all it does.
		dismiss();
		switch (v.getId()) {
		case R.id.deatil:
			if (listener != null) {
				listener.onClickDetail();
			}
			break;

		case R.id.summary:
			if (listener != null) {
				listener.onClickSummary();
			}
			break;
		}

	}

}
