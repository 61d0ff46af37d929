/*
 * Shows a screen with a pay button and a header with a back arrow and a centred title. It
 * registers itself with BaseApplication.instance when created. Pressing back runs the base
 * handling and then calls the application's exit repeatedly.
 */
package com.teltalio.customer.tools.flightticket;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.p2p.base.BaseViewListener;

public class FTDeviceActivity extends WeijinBaseActivity implements
		View.OnClickListener, BaseViewListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.instance.addActivity(this);
		// This must come before setContentView, because Android refuses window features requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ft_device);
		initView();
	}

	private void initView() {
		findViewById(R.id.pay).setOnClickListener(this);
		setLeft(R.drawable.icon_arrow_left);
		setCenter("打印凭证");
	}

	/**
	 * Appends content in grey after the label's current text. For example, label "Name" with
	 * content "A" renders as "Name:  A" with A in #909090. Null content leaves the label
	 * unchanged. A second call on the same view appends to the already combined text.
	 */
	private void setContent(int textViewId, String content) {
		if (content == null) {
			return;
		}
		TextView textView = (TextView) findViewById(textViewId);
		String title = textView.getText().toString();
		String contentForHtml = title + ":  <font color=#909090>" + content
				+ "</font>";
		textView.setText(Html.fromHtml(contentForHtml));
	}

	@Override
	public void onClick(View view) {
		// The pay button is the only view given this listener, and its case takes no action.
		switch (view.getId()) {
		case R.id.pay:
			break;
		default:
			break;
		}

	}

	@Override
	protected void doLeft() {
		super.doLeft();
		BaseApplication.instance.exit();
		BaseApplication.instance.exit();
		BaseApplication.instance.exit();
		BaseApplication.instance.exit();
		BaseApplication.instance.exit();
	}

	@Override
	public void onError(Object errorInfo) {

	}

	@Override
	public void onCompelete(Object backInfo) {

	}

	@Override
	public void onCancel(Object cancelInfo) {

	}
}
