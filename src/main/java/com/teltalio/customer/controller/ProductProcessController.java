/*
 * Opens the screen for a product chosen by its id string. Before that it closes any running
 * process and reads the logged-in user's cached process definition for that product from shared
 * preferences.
 */
package com.teltalio.customer.controller;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.account.ExtractionActivity;
import com.teltalio.customer.account.credit.CreditCardPayment;
import com.teltalio.customer.account.transfer.TransferPaymentMainActivity;
import com.teltalio.customer.customer.fragment.PayActivity;
import com.teltalio.customer.enty.Product;
import com.teltalio.customer.login.ResponseLogin;
import com.teltalio.customer.qrcodepayment.QRcodePaymentActivity;
import com.teltalio.customer.tools.QueryCardBalanceActivity;
import com.teltalio.customer.tools.charge.ChargeInputActivity;
import com.teltalio.customer.tools.collection.CollectionActivity;
import com.teltalio.customer.tools.fastrecharge.FastpaymentActivity;
import com.teltalio.customer.tools.flightticket.FlightTicketActivity;
import com.teltalio.customer.tools.gamecharge.GameChargeActivity;
import com.teltalio.customer.tools.lifepayment.LifePaymentActivity;
import com.teltalio.customer.tools.trainticket.TrainTicketActivity;
import com.teltalio.customer.weixinpayment.WeiXinPaymentActivity;
import com.teltalio.model.ProcessAction;
import com.teltalio.util.SharedPreferenceUtils;
import com.teltalio.util.StringUtil;

import java.util.List;

public class ProductProcessController {

	/**
	 * pid must be non-null and is matched as a whole string, so combined ids such as "2,72" or
	 * "89,90" need their own cases; an id matching no case opens nothing.
	 */
	public static void process(Context context, String pid, Product product,List<Object> params,String method) {
		ProcessController.exitProcess();
		// Read for every product but used only by the credit card, transfer and QR code branches,
		// which parse it into actions.
		String process = SharedPreferenceUtils.getCustomerProductsProcess(context, BaseApplication.getLoginUserCustromID(), pid);
		// Card balance query needs a device model on the logged-in user; without one a short toast
		// is shown instead. The return keeps the chain below from running.
		if (pid.equals("8")){
			ResponseLogin mLoginUser = BaseApplication.getLoginUser();
			if (TextUtils.isEmpty(mLoginUser.getDeviceModel())) {
				Toast.makeText(context, "该功能不支持该用户的设备", Toast.LENGTH_SHORT).show();
			}else{
				QueryCardBalanceActivity.open(context, product);
			}
			return;
		}
		// Ids 6, 18 and 1 are matched only to do nothing.
		if (pid.equals("6")){
			// 无操作
		}else if (pid.equals("2") || pid.equals("72") || pid.equals("2,72")){
			// 提现
			ExtractionActivity.open(context, product);
		}
		else if (pid.equals("18")){
			// 无操作
		}else if (pid.equals("17") || pid.equals("26")){
			//快捷支付
			FastpaymentActivity.open(context, params, product);
		}else if (pid.equals("3")){
			GameChargeActivity.open(context, product,params);
		}else if (pid.equals("4")){
			//手机充值
			ChargeInputActivity.open(context, product);
		}else if (pid.equals("5") || pid.equals("10") || pid.equals("80") || pid.equals("13") || pid.equals("5,13")){
			// Same device-model requirement as the card balance query; method is passed on to the
			// payment screen.
			ResponseLogin mLoginUser = BaseApplication.getLoginUser();
			if (TextUtils.isEmpty(mLoginUser.getDeviceModel())) {
				Toast.makeText(context, "该功能不支持该用户的设备", Toast.LENGTH_SHORT).show();
			}else{
				PayActivity.open(context, product, method);
			}
		}else if (pid.equals("11")){
			//生活缴费
			LifePaymentActivity.open(context, product);
		}else if (pid.equals("1")){
			// 无操作
		}else if (pid.equals("14")){
			FlightTicketActivity.open(context, product);
			
		}else if (pid.equals("15")){
			TrainTicketActivity.open(context, product);
			
		}else if (pid.equals("19")){
			//传统收银 
			CollectionActivity.open(context, product,params);
		}else if (pid.equals("22") || pid.equals("22,25") || pid.equals("25")){
			// Passes the product's own PID rather than the matched pid.
			WeiXinPaymentActivity.open(context, product.getPID(), params);
		}
		else if (pid.equals("7")){
			// Credit card payment does not open when no process is cached and shows a toast
			// instead.
			if(StringUtil.isEmpty(process))
			{
				Toast.makeText(context, "没有可执行的流程", Toast.LENGTH_SHORT).show();
			}
			else
			{
				CreditCardPayment.open(context, product.getPID(), ProcessAction.onParse(process));
			}
		}
		else if(pid.equals("62"))
		{
			// Transfer and QR code payment parse the cached process directly.
			TransferPaymentMainActivity.open(context,product.getPID(),ProcessAction.onParse(process));
		}
		else if(pid.equals("89,90") || pid.equals("89") || pid.equals("90"))
		{
			QRcodePaymentActivity.open(context,product.getPID(),ProcessAction.onParse(process));
		}
	}
}
