/*
 * Packs a fast-payment order into extras for WangYinPlusActivity and starts it for a result with
 * request code 0. The outcome comes back to the calling activity's onActivityResult as RESULT_OK
 * or RESULT_CANCELED, with errorMessage and errorCode extras.
 */
package com.teltalio.fastpayment;

import android.app.Activity;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WangYinPlusPay {
	private static SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
	public static void start(Activity context,FastPaymentParams mFastParams){
		Intent intent = new Intent(context,WangYinPlusActivity.class);
		intent.putExtra("merchantname", mFastParams.getAngencyName());// 商户名称**

		intent.putExtra("merchantid", mFastParams.getAngencyId());// 商户号**

		// The merchant user id is the plat ID and the user account ID joined with no separator.
		intent.putExtra("merchantuserid",mFastParams.getPlatID()+mFastParams.getUserAccountID());// 商户用户号
		intent.putExtra("orderno", mFastParams.getBackOrderID());// 订单号**

		intent.putExtra("amount",mFastParams.getMoney());// 订单金额**

		intent.putExtra("identitycode",mFastParams.getVerify());// 用户标识（用户唯一标识）***

		intent.putExtra("goodname", mFastParams.getGoodsName());// 商品名称**

		intent.putExtra("shopname", mFastParams.getAngencyName());// 门店名称***

		// A 14-digit yyyyMMddHHmmss stamp of the moment the intent is built.
		intent.putExtra("appreqdate",sf.format(new Date()));// 订单发起时间yyyyMMddHHmmss
		intent.putExtra("notifyurlforpay",mFastParams.getBackUrl());// 通知URL**

		intent.putExtra("orderdesc", mFastParams.getGoodsName());// 商品描述***

		// Sent as this literal string, not as a constant's value.
		intent.putExtra("cmd", "PayService.CMD_PAY");// 固定值**
		intent.putExtra("postUrl", mFastParams.getPostUrl());// 支付地址**
		intent.putExtra("postData", mFastParams.getPostData());// 支付内容**
		context.startActivityForResult(intent, 0);
	}
}
