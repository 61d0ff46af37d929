/*
 * Shows a cancellable dialog with a numeric progress bar for an update. The views are looked up
 * only in onCreate, so the dialog must be shown before progress is pushed into it. Tapping the
 * cancel text closes the dialog and tells the listener given to the three-argument constructor.
 */
package com.teltalio.customer.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teltalio.customer.R;
import com.teltalio.customer.utils.NumberProgressBar;

public class UpdateProgressDialog extends Dialog implements View.OnClickListener{

	private TextView cancelTxt;
	private NumberProgressBar numberProgressBar;
	private String title;
	private Context mContext;
	private UpdateCancelListener listener;

	public UpdateProgressDialog(Context context) {
		super(context);
		mContext = context;
	}
	
	public UpdateProgressDialog(Context context,int theme,UpdateCancelListener listener) {
		super(context,theme);
		mContext = context;
		this.listener=listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_progress);
		setCanceledOnTouchOutside(false);
		initView();
	}

	private void initView() {
		numberProgressBar = (NumberProgressBar) findViewById(R.id.number_bar);
		cancelTxt = (TextView) findViewById(R.id.cancel);
        cancelTxt.setOnClickListener(this);
	}

	/**
	 * numberProgressBar stays null until onCreate runs initView, so calling this before the dialog
	 * is shown throws a NullPointerException.
	 */
	public void updateProgree(int progree) {
		numberProgressBar.setProgress(progree);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			// With the one-argument constructor the listener is null, so tapping cancel does
			// nothing at all, not even dismiss.
			if (listener!=null) {
				// The dialog is dismissed before the listener runs, so the callback sees an
				// already closed dialog.
				dismiss();
				listener.onCancel(this);
			}
			break;

		default:
			break;
		}
		
	}
	public interface UpdateCancelListener{
		public void onCancel(Dialog dialog);
	}
}
