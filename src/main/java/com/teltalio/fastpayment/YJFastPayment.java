package com.teltalio.fastpayment;

import android.app.Activity;
import android.content.Intent;

import com.teltalio.customer.BaseApplication;
import com.teltalio.p2p.yjfastpayment.YJMainActivity;

/**
 * The "19PlatformPayFastPayment" channel: the yjfastpayment screens, which read these extras into
 * their Global and answer with RESULT_OK or RESULT_CANCELED. The login merchant's P2P account
 * names the member who pays.
 */
public class YJFastPayment {
	public static void start(Activity context, FastPaymentParams mFastParams) {
		Intent intent = new Intent(context, YJMainActivity.class);
		intent.putExtra("customerName", mFastParams.getCustomerName());
		intent.putExtra("amount", mFastParams.getMoney());
		intent.putExtra("userAccountID", mFastParams.getUserAccountID());
		intent.putExtra("orderID", mFastParams.getOrderId());
		intent.putExtra("url", mFastParams.getUrl());
		intent.putExtra("deviceModel", mFastParams.getDeviceModel());
		intent.putExtra("goodsName", mFastParams.getGoodsName());
		intent.putExtra("p2pAccountID", BaseApplication.getLoginUser().getP2PAccountID());
		context.startActivityForResult(intent, 0);
	}
}
