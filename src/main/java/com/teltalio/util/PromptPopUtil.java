/*
 * Shows full-screen prompt popups with one or two buttons and passes their button clicks to an
 * optional listener. Each of the two popup windows is inflated on its first show call and then
 * kept and reused, so later calls only swap the message text and show it again. Every button is
 * wired to this object's onClick, which maps the button id to onConfirm or onCancel. Only the
 * two-argument constructor sets a listener, so with the one-argument form clicks do nothing.
 */
package com.teltalio.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltalio.p2p.R;

public class PromptPopUtil implements View.OnClickListener {

	private Context context;

	/**
	 * Full display height read once in the constructor, used as the height of both popups.
	 */
	private int screenH;

	private LayoutInflater inflater;

	private PromptPopConfirmButtonInterface listener = null;

	private PopupWindow oneDownPopWindow = null;

	private PopupWindow twoPopWindow = null;

	private TextView oneButtonMessage = null;

	private TextView twoButtonMessage;

	public PromptPopUtil(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// get screenH
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenH = dm.heightPixels;
	}

	public PromptPopUtil(Context context,
			PromptPopConfirmButtonInterface listener) {
		this(context);
		this.listener = listener;
	}

	/**
	 * Shows a full-screen prompt with a single confirm button.
	 */
	public PopupWindow showOneButtonWindow(View parent, String promptText) {
		// The window, its message view and the click wiring are built only once; oneButtonMessage
		// is set only here, so the setText below depends on this block having run.
		if (oneDownPopWindow == null) {
			View v = inflater.inflate(R.layout.prompt_onebutton_pop, null);
			oneDownPopWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT,
					screenH);
			oneDownPopWindow.setTouchable(true);
			oneDownPopWindow.setFocusable(true);
			oneDownPopWindow.setBackgroundDrawable(new BitmapDrawable());

			oneButtonMessage = (TextView) v
					.findViewById(R.id.promptOnebuttonPopPromptText);

			View confirmBtn = v
					.findViewById(R.id.promptOnebuttonPopConfirmButton);
			confirmBtn.setOnClickListener(this);

		}

		// A window that is already up is closed first so that it is shown afresh with the new
		// text.
		if (oneDownPopWindow.isShowing()) {
			oneDownPopWindow.dismiss();
		}
		oneButtonMessage.setText(promptText);
		oneDownPopWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		return oneDownPopWindow;
	}

	/**
	 * Shows a full-screen prompt with confirm and cancel buttons.
	 */
	public PopupWindow showTwoButtonWindow(View parent, String promptText) {

		// Same lazy setup as the one-button window, plus a cancel button wired to the same
		// onClick.
		if (twoPopWindow == null) {
			View v = inflater.inflate(R.layout.prompt_twobutton_pop, null);
			twoPopWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT,
					screenH);
			twoPopWindow.setTouchable(true);
			twoPopWindow.setFocusable(true);
			twoPopWindow.setBackgroundDrawable(new BitmapDrawable());

			twoButtonMessage = (TextView) v
					.findViewById(R.id.promptTwobuttonPopPromptText);

			View confirmBtn = v
					.findViewById(R.id.promptTwobuttonPopConfirmButton);
			confirmBtn.setOnClickListener(this);

			View cancelBtn = v
					.findViewById(R.id.promptTwobuttonPopCancelButton);
			cancelBtn.setOnClickListener(this);
		}

		if (twoPopWindow.isShowing()) {
			twoPopWindow.dismiss();
		}

		twoButtonMessage.setText(promptText);

		twoPopWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		return twoPopWindow;
	}

	@Override
	public void onClick(View v) {
		// Confirm on either popup gives the same onConfirm call, so the listener cannot tell which
		// popup was confirmed. Nothing here dismisses the window; the caller closes the one it got
		// back from a show method.
		int id = v.getId();
		if (id == R.id.promptOnebuttonPopConfirmButton
				|| id == R.id.promptTwobuttonPopConfirmButton) {
			if (listener != null) {
				listener.onConfirm();
			}
		} else if (id == R.id.promptTwobuttonPopCancelButton) {
			if (listener != null) {
				listener.onCancel();
			}
		}
	}

}
