/*
 * Shows a title, a message and one or two buttons, all styled from the settings given to the
 * constructor. The framework can recreate the fragment through the empty constructor, so
 * onSaveInstanceState writes every setting to the bundle and onCreate reads them back under the
 * same keys. onCreateView builds the view from those settings. onClick closes the box and then
 * calls the listener. The listener is not saved, so after recreation it stays null until
 * setListener is called again.
 */
package com.teltalio.util;

import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.teltalio.customer.R;

/**
 * A message box as a fragment. With two buttons the first carries the caller's text and calls
 * cancle(); 确定 calls confrim(). Either closes the box first.
 */
public class CustomDialog extends DialogFragment implements View.OnClickListener {

	public interface CustomDialogListener {
		public void cancle();

		public void confrim();
	}

	private String backgroundColor;
	private String buttonColor;
	private int buttonCount;
	private int textSize;
	private String buttonText;
	private String title;
	private String message;
	private CustomDialogListener listener;

	/**
	 * Used when the framework recreates the fragment; every field then stays empty until onCreate
	 * reads the saved bundle.
	 */
	public CustomDialog() {
	}

	/**
	 * @param backgroundColor colour of the box, "#RRGGBB"
	 * @param buttonColor colour of the buttons
	 * @param buttonCount 1: only 确定; 2: buttonText and 确定
	 * @param textSize size of the message in sp
	 */
	public CustomDialog(String backgroundColor, String buttonColor, int buttonCount, int textSize,
			String buttonText, String title, String message) {
		this.backgroundColor = backgroundColor;
		this.buttonColor = buttonColor;
		this.buttonCount = buttonCount;
		this.textSize = textSize;
		this.buttonText = buttonText;
		this.title = title;
		this.message = message;
	}

	public void setListener(CustomDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On first creation the bundle is null and the constructor's values stand. After
		// recreation they come from the keys written in onSaveInstanceState, so the two key lists
		// must match.
		if (savedInstanceState != null) {
			backgroundColor = savedInstanceState.getString("backgroundColor");
			buttonColor = savedInstanceState.getString("buttonColor");
			buttonCount = savedInstanceState.getInt("buttonCount");
			textSize = savedInstanceState.getInt("textSize");
			buttonText = savedInstanceState.getString("buttonText");
			title = savedInstanceState.getString("title");
			message = savedInstanceState.getString("message");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("backgroundColor", backgroundColor);
		outState.putString("buttonColor", buttonColor);
		outState.putInt("buttonCount", buttonCount);
		outState.putInt("textSize", textSize);
		outState.putString("buttonText", buttonText);
		outState.putString("title", title);
		outState.putString("message", message);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.confirm_dialog, container, false);
		// Color.parseColor throws on a null or malformed text, so both colours must be set before
		// the view is built.
		view.setBackgroundColor(Color.parseColor(backgroundColor));
		((TextView) view.findViewById(R.id.dialog_title)).setText(title);
		TextView content = (TextView) view.findViewById(R.id.dialog_content);
		content.setText(message);
		content.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		Button cancel = (Button) view.findViewById(R.id.dialog_cancel);
		Button ok = (Button) view.findViewById(R.id.dialog_ok);
		cancel.setBackgroundColor(Color.parseColor(buttonColor));
		ok.setBackgroundColor(Color.parseColor(buttonColor));
		// With a count of 1 or less the first button is GONE, which also takes away its space, and
		// only 确定 is left.
		if (buttonCount > 1) {
			cancel.setText(buttonText);
		} else {
			cancel.setVisibility(View.GONE);
		}
		cancel.setOnClickListener(this);
		ok.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Without a listener, for example after recreation, a tap only closes the box.
		dismiss();
		if (listener == null) {
			return;
		}
		// Any view other than the ok button counts as cancel.
		if (v.getId() == R.id.dialog_ok) {
			listener.confrim();
		} else {
			listener.cancle();
		}
	}
}
