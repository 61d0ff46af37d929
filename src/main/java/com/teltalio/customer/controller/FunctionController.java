/*
 * Supplies the function-grid entries, shown eight per page (2 rows by 4 columns), and the number
 * of pages. getApps() builds the ten entries once into the static apps list, reading their labels
 * through mContext. Most entries' onClick opens ProductsActivity with a comma-separated code
 * string when a user is logged in, and goes to login otherwise. mContext is set only by
 * getPageCount, so getPageCount must be called before the first getApps or getApps(int) call, or
 * the Resources lookup throws NullPointerException.
 */
package com.teltalio.customer.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltalio.customer.App;
import com.teltalio.customer.Authentication.AuthenticationMainActivity;
import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.bankcardauthentication.BankCardAuthenticationMainActivity;
import com.teltalio.customer.customer.fragment.ProductsActivity;
import com.teltalio.customer.login.LoginActivity;
import com.teltalio.customer.login.ResponseLogin;
import com.teltalio.customer.utils.ui.NormalDialog;
import com.teltalio.customer.enty.SystermConfig;

import java.util.ArrayList;
import java.util.List;

public class FunctionController {
	public static final int FunctionController_ROW = 2;// 行
	public static final int FunctionController_COLUMN = 4;// 列

	/**
	 * Cache filled by the first getApps() call and returned as-is afterwards, so a later context
	 * or locale change does not rebuild the labels.
	 */
	public static List<App> apps = null;
	public static List<App> apps2 = null;
	
	/**
	 * Held statically; set only by getPageCount and read only while the cache is first built.
	 */
	private static Context mContext;
	
	/**
	 * Returns the entries of one zero-based page; a negative index yields an empty list.
	 */
	public static List<App> getApps(int pageIndex) {
		List<App> apptemps = getApps();
		List<App> resultApps = new ArrayList<App>();

		if (pageIndex >= 0) {
			// With ten entries, page 1 gives begin 8 and end 16, clamped to 10, so entries 8 and 9
			// are returned; page 2 gives begin 16, so the loop never runs and the list is empty.
			int beginindex = pageIndex * (FunctionController_ROW * FunctionController_COLUMN);
			int endindex = beginindex + (FunctionController_ROW * FunctionController_COLUMN);

			if (endindex > apptemps.size()) {
				endindex = apptemps.size();
			}
			for (int i = beginindex; i < endindex; i++) {
				resultApps.add(apptemps.get(i));
			}
		}

		return resultApps;
	}

	// 获取一共多少页
	public static int getPageCount(Context context) {
		mContext = context;
		int count = 0;
		List<App> apps = getApps();
		// Ceiling division: ten entries give quotient 1 and remainder 2, so two pages; zero
		// entries give zero pages.
		int remainder = apps.size() % (FunctionController_ROW * FunctionController_COLUMN);
		int quotient = apps.size() / (FunctionController_ROW * FunctionController_COLUMN);
		count = remainder > 0 ? quotient + 1 : quotient;
		return count;
	}

	public static List<App> getApps() {
		List<App> tempApps;
		if (apps != null) {
			tempApps = apps;
		} else {
			// res is captured by the anonymous click handlers below, which read their labels
			// through it when clicked.
			final Resources res = mContext.getResources();
			tempApps = new ArrayList<App>();			
			tempApps.add(new App(R.drawable.bg_item_15, R.drawable.icon_tools_collection, res.getString(R.string.card_collection)) {
				@Override
				public void onClick(Context context,String imgUrl) {
					super.onClick(context,imgUrl);

					// Logged-in users without a device model get a toast instead of the product
					// screen; the same check guards the card_search, transfer and item_huankuan
					// entries.
					if(BaseApplication.isLogin()){						
						ResponseLogin mLoginUser=BaseApplication.getLoginUser();
						if(TextUtils.isEmpty(mLoginUser.getDeviceModel())){														
							Toast.makeText(context, "该功能不支持该用户的设备", Toast.LENGTH_LONG).show();
						}else{
							ProductsActivity.open(res.getString(R.string.card_collection), context, "5,13,10,80", name);
						}						
					}else{
						// When no one is logged in, LoginActivity receives ProductsActivity as the
						// class to launch, with the product code and this entry's name in a Bundle
						// under "code" and "content".
						Bundle params = new Bundle();
						params.putString("code", "5,13,10,80");
						params.putString("content", name);
						LoginActivity.lanuch(context, ProductsActivity.class, params);
					}
				}
			});

			tempApps.add(new App(R.drawable.bg_item_15, R.drawable.wuka_pay, res.getString(R.string.wuka_pay)) {
				@Override
				public void onClick(Context context,String imgUrl) {
					super.onClick(context,imgUrl);
					if(BaseApplication.isLogin()){
						ProductsActivity.open(res.getString(R.string.wuka_pay), context, "17", name);
					}else{
						Bundle params = new Bundle();
						params.putString("code", "17");
						params.putString("content", name);
						LoginActivity.lanuch(context, ProductsActivity.class, params);
					}
				}
			});

			tempApps.add(new App(R.drawable.bg_item_15, R.drawable.qrcode_pay, res.getString(R.string.qrcode_pay)) {
				@Override
				public void onClick(Context context,String imgUrl) {
					super.onClick(context,imgUrl);
					if(BaseApplication.isLogin()){

						SystermConfig systemConfig = BaseApplication.getSystemConfig();
						// An empty OPCURL setting shows a prompt whose only button dismisses it,
						// and the product screen is not opened.
						if(systemConfig.getOPCURL().equals("")){
							final NormalDialog.Builder builder = new NormalDialog.Builder(context);
							builder.setTitle("提示");
							builder.setMessage("缺少付款码地址(OCPURL)相关配置,请联系客服处理!");
							builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							builder.create().show();
							
						}else{
							ProductsActivity.open(res.getString(R.string.qrcode_pay), context, "89,90", name);
						}
												
					}else{
						Bundle params = new Bundle();
						params.putString("code", "89,90");
						params.putString("content", name);
						LoginActivity.lanuch(context, ProductsActivity.class, params);
					}
				}
			});

			tempApps.add(new App(R.drawable.bg_item_14, R.drawable.scan_code_pay, res.getString(R.string.scan_code_pay)) {
				@Override
				public void onClick(Context context,String imgUrl) {
					super.onClick(context,imgUrl);
					if(BaseApplication.isLogin()){
						ProductsActivity.open(res.getString(R.string.scan_code_pay), context, "22,25", name);
					}else{
						Bundle params = new Bundle();
						params.putString("code", "22,25");
						params.putString("content", name);
						LoginActivity.lanuch(context, ProductsActivity.class, params);
					}
				}
			});

			tempApps.add(new App(R.drawable.bg_item_15, R.drawable.icon_tools_search, res.getString(R.string.card_search)) {
				@Override
				public void onClick(Context context,String imgUrl) {
					super.onClick(context,imgUrl);
					if(BaseApplication.isLogin()){
						ResponseLogin mLoginUser=BaseApplication.getLoginUser();
						if(TextUtils.isEmpty(mLoginUser.getDeviceModel())){							
							Toast.makeText(context, "该功能不支持该用户的设备", 1000).show();
						}else{
							ProductsActivity.open(res.getString(R.string.card_search), context, "8", name);
						}
					}else{
						Bundle params = new Bundle();
						params.putString("code", "8");
						params.putString("content", name);
						LoginActivity.lanuch(context, ProductsActivity.class, params);
					}
				}
			});
			tempApps.add(new App(R.drawable.bg_item_15, R.drawable.icon_tools_tixian, res.getString(R.string.tixian)) {
				@Override
				public void onClick(Context context,String imgUrl) {
					super.onClick(context,imgUrl);
					if(BaseApplication.isLogin()){
						ProductsActivity.open(res.getString(R.string.tixian), context, "2,72", name);
					}else{
						Bundle params = new Bundle();
						params.putString("code", "2,72");
						params.putString("content", name);
						LoginActivity.lanuch(context, ProductsActivity.class, params);
					}
				}
			});
			
			tempApps.add(new App(R.drawable.bg_item_14, R.drawable.zst_identify_icon, res.getString(R.string.zst_identify)) {
				@Override
				public void onClick(Context context,String imgUrl) {
					super.onClick(context,imgUrl);	
					if(BaseApplication.isLogin()){
						// This entry hands imgUrl on to the authentication screen and, when logged
						// out, only shows a toast instead of opening login.
						AuthenticationMainActivity.open(context,imgUrl);
					}else{
						Toast.makeText(context, "请登录", 1).show();
					}
				}
			});
			
			tempApps.add(new App(R.drawable.bg_item_4, R.drawable.authentication, res.getString(R.string.authentication)) {
				@Override
				public void onClick(Context context,String imgUrl) {
					super.onClick(context,imgUrl);	
					if(BaseApplication.isLogin()){
						BankCardAuthenticationMainActivity.openBankCardAuthenticationMainActivity(context);
					}else{
						// Unlike the product entries, no code or name Bundle is passed to login
						// here.
						LoginActivity.lanuch(context, BankCardAuthenticationMainActivity.class);
					}
				}
			});
			
			tempApps.add(new App(R.drawable.icon_tools_transfer, R.drawable.icon_tools_transfer, res.getString(R.string.transfer)) {
				@Override
				public void onClick(Context context,String imgUrl) {
					super.onClick(context,imgUrl);
					if(BaseApplication.isLogin()){
						ResponseLogin mLoginUser=BaseApplication.getLoginUser();
						if(TextUtils.isEmpty(mLoginUser.getDeviceModel())){										
							Toast.makeText(context, "该功能不支持该用户的设备", Toast.LENGTH_SHORT).show();
						}else{
							ProductsActivity.open(res.getString(R.string.transfer), context, "62", name);
						}
					}else{
						Bundle params = new Bundle();
						params.putString("code", "62");
						params.putString("content", name);
						LoginActivity.lanuch(context, ProductsActivity.class, params);
					}
				}
			});

			tempApps.add(new App(R.drawable.bg_item_15,R.drawable.icon_tools_huankuan,res.getString(R.string.item_huankuan)) {
						@Override
						public void onClick(Context context,String imgUrl) {
							super.onClick(context,imgUrl);	
							if(BaseApplication.isLogin()){
								ResponseLogin mLoginUser=BaseApplication.getLoginUser();
								if(TextUtils.isEmpty(mLoginUser.getDeviceModel())){												
									Toast.makeText(context, "该功能不支持该用户的设备", Toast.LENGTH_SHORT).show();
								}else{
									ProductsActivity.open(res.getString(R.string.item_huankuan), context, "7", name);
								}
							}else{
								Bundle params = new Bundle();
								params.putString("code", "7");
								params.putString("content", name);
								LoginActivity.lanuch(context, ProductsActivity.class, params);
							}
						}
			});

			// Stores the built list so later calls skip construction and no longer need mContext.
			apps = tempApps;
			tempApps = apps;
		}
		return tempApps;
	}

}
