/*
 * Hosts a card-balance query screen provided by the pay plugin. open() passes a Product. init
 * reads it back and hands the product's id and name, together with the logged-in user's fields, to
 * startQueryCardBanalce, which builds its UI inside R.id.content and reports back through this
 * BaseUiListener. Back presses are forwarded to the plugin, and the plugin's doFinish callback
 * closes the activity.
 */
package com.teltalio.customer.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.Product;
import com.teltalio.payplugin.ui.BaseUiListener;
import com.teltalio.payplugin.ui.querycardbalance.QueryCardBalance;

public class QueryCardBalanceActivity extends WeijinBaseActivity implements BaseUiListener{
	
	public static void open(Context context, Product p) {
		Intent intent = new Intent(context, QueryCardBalanceActivity.class);
		intent.putExtra("product", p);
		context.startActivity(intent);
	}
	
	private QueryCardBalance mQueryCardBalance;
	private ViewGroup contentView;
	private String pid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.querycardbalance);
		init();
	}
	
	private void init() {
		contentView = (ViewGroup) findViewById(R.id.content);
		// This requires the extra set by open(), because it is read back with getSerializableExtra
		// and dereferenced at once.
		Product p = (Product) getIntent().getSerializableExtra("product");
		pid = p.getPID();
		mQueryCardBalance = getNewApi().startQueryCardBanalce(
				this, 
				contentView, 
				BaseApplication.getLoginUser().getCustomerName(), 
				BaseApplication.getLoginUser().getCustomerID(),
				pid, 
				BaseApplication.getLoginUser().getSNID(), 
				BaseApplication.getLoginUser().getDeviceModel(), 
				p.getpName(), 
				"", 
				this);
		setLeft(R.drawable.icon_arrow_left);
		setCenter("查询卡余额");
	}
	
	@Override
	protected void doLeft() {
		super.doLeft();
		// After the base handling, the back press is also passed to the plugin so it can step back
		// through its own screens.
		mQueryCardBalance.doBack();
	}
	
	@Override
	protected void onDestroy() {
		// The plugin object is finished before the activity's own teardown.
		mQueryCardBalance.finish();
		super.onDestroy();
	}
	
	@Override
	public void doFinish(Object ob) {
		// Finishing here also triggers onDestroy, which calls finish on the plugin object.
		finish();
	}

	@Override
	public void setupCompelete(Object result) {
	}

}
