/*
 * Shows the static about screen, made of its layout, a back arrow and a localized title, with no
 * data or actions of its own.
 */
package com.teltalio.p2p.accont;

import android.os.Bundle;

import com.teltalio.p2p.R;
import com.teltalio.p2p.base.Base_Activity;

/**关于*/
public class AccountSetAboutActivity extends Base_Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_set_about_activity);
		initView();
		setLeftButton(R.drawable.fanhuijiantou);
		setTitle(getResources().getString(R.string.about));
	}

}
