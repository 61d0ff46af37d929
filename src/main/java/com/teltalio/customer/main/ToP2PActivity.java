/*
 * Content of the tab host's second tab: shows the demo layout and sets the title 购物 through
 * setCenter.
 */
package com.teltalio.customer.main;

import android.os.Bundle;

import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;

public class ToP2PActivity extends WeijinBaseActivity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity_demo);
		setCenter("购物");
	}

}
