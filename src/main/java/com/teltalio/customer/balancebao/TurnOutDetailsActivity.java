package com.teltalio.customer.balancebao;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;

/**
 * Detail screen of a transfer-out row of the fund's list. Its bt_ok and tvLeft close it.
 */
public class TurnOutDetailsActivity extends WeijinBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transaction_details);
		((TextView) findViewById(R.id.tv_content)).setText("转出详情");
		findViewById(R.id.bt_ok).setOnClickListener(this);
		findViewById(R.id.tvLeft).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
