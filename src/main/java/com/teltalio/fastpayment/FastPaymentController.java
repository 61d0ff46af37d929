/*
 * Routes a fast-payment order to a payment starter chosen by its tag; a null order or an empty tag
 * throws, and an unrecognised tag does nothing.
 */
package com.teltalio.fastpayment;

import android.app.Activity;

public class FastPaymentController {
	public static void start(Activity context,FastPaymentParams mFastParams) throws Exception{
		if (mFastParams==null||mFastParams.getTag()==null|| mFastParams.getTag().length()<=0) {
			throw new Exception("快捷支付订单有误,未返回tag");
		}
		String tag=mFastParams.getTag();
		if (tag.equals("19PlatformPayFastPayment")) {
			YJFastPayment.start(context, mFastParams);
		}else if (tag.equals("WangyinWepayClient")) {
			WangYinPlusPay.start(context, mFastParams);
		}
	}
}
