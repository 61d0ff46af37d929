/*
 * Opens the payment screen for a product code after ProcessController.exitProcess has run. Codes
 * "5" and "10" open account recharge with the amount and order number, but only when the logged-in
 * user has a device model. Code "22" launches the scan screen for WeChat payment, and any other
 * code opens nothing.
 */
package com.teltalio.customer.hisence;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.controller.ProcessController;
import com.teltalio.customer.enty.Product;
import com.teltalio.customer.login.ResponseLogin;
import com.teltalio.customer.tools.AccountRechargeActivity;
import com.teltalio.customer.weixinpayment.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.List;

public class HisenceProductProcessController {
	public static void process(Activity mContext, String code, Product product, List<Object> params, String content, String money, String payOrderNumber) {
		ProcessController.exitProcess();
		if (code.equals("5") || code.equals("10")) {
			ResponseLogin loginInfo = BaseApplication.getLoginUser();
			if (TextUtils.isEmpty(loginInfo.getDeviceModel())) {
				// A duration of 0 is Toast.LENGTH_SHORT; users without a device model cannot
				// recharge.
				Toast.makeText(mContext, "该功能不支持该用户的设备", 0).show();
				return;
			} else if (!"17".equals(code)) {
				List<Object> params1 = new ArrayList<Object>();
				// The recharge screen receives the amount first and the order number second; "" +
				// money turns a null amount into the text "null".
				params1.add("" + money);
				params1.add(payOrderNumber);
				AccountRechargeActivity.open(mContext, product, params1);
			}
		} else if (code.equals("22")) {
			// 调用微信支付
			MipcaActivityCapture.launch(mContext, product.getPID(), money, payOrderNumber);

		}
	}
}
