/*
 * Shows the app's label, read through the package manager, and Config.VERSION after a fixed
 * prefix, with the title and left icon set through the base activity.
 */
package com.teltalio.customer.tools;

import android.os.Bundle;
import android.widget.TextView;

import com.teltalio.customer.Config;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;

/**
 * 关于: the app's name and version, opened from the account screen.
 */
public class AboutActivity extends WeijinBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before the findViewById calls below, which look in
		// activity_about.
		setContentView(R.layout.activity_about);
		setCenter("关于");
		setLeft(R.drawable.icon_arrow_left);
		((TextView) findViewById(R.id.about_name)).setText(getApplicationInfo().loadLabel(getPackageManager()));
		((TextView) findViewById(R.id.about_version)).setText("版本号: " + Config.VERSION);
	}
}
