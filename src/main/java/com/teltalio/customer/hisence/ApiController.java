/*
 * Routes a payment to the products screen or to login, keyed by payType. Empty and "86" both open
 * the recharge screen with code "5", and "35" opens code "22". When no user is logged in, the same
 * target is passed to LoginActivity through a "code" entry in params so login can continue to it.
 * Any other payType does nothing.
 */
package com.teltalio.customer.hisence;

import android.content.Context;
import android.os.Bundle;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.login.LoginActivity;

public class ApiController {
	/**
	 * @param cls
	 *            被调用的上层类
	 */
	public static void process(Context mContext, HisenseProcess process,String payType,String money,Class cls,Bundle params){
		// The order number is the process flow id, or stays null when no process is given.
		String orderNo=null;
		if (process!=null) {
			orderNo=process.flowId;
		}
		//判断是调用哪个业务
		if(payType.equals("")){
			if(BaseApplication.isLogin()){
				HisenceProductsActivity.open(mContext,"5","充值金额",money,orderNo);
			}else{
				// 当前未登录，登录之后跳转
				params.putString("code", "5,13");
				// params must be non-null here, since the code is written into it before login is
				// launched.
				LoginActivity.lanuch(mContext,cls,params);
			}
		}else if(payType.equals("86")){
			if(BaseApplication.isLogin()){
				HisenceProductsActivity.open(mContext,"5","充值金额",money,orderNo);
			}else{
				// 当前未登录，登录之后跳转
				params.putString("code", "5,13");
				LoginActivity.lanuch(mContext,cls,params);
			}
		}else if(payType.equals("35")){
			if(BaseApplication.isLogin()){
				HisenceProductsActivity.open(mContext, "22", "", "充值金额", money,orderNo);
			}else {
				params.putString("code", "22");
				LoginActivity.lanuch(mContext, cls, params);
			}
		}
	}

}
