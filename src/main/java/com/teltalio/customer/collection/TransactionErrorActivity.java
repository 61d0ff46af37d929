package com.teltalio.customer.collection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.teltalio.customer.tools.SearchResultErrorActivity;
import com.teltalio.pay.http.Response;

/**
 * The failure screen of a purchase (phone or game top-up): the withdrawal failure screen with
 * its own title.
 */
public class TransactionErrorActivity extends SearchResultErrorActivity {

	public static void open(Context context, Response response) {
		Intent intent = new Intent(context, TransactionErrorActivity.class);
		intent.putExtra("errorReason", response.errorMsg);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCenter("交易失败");
	}
}
