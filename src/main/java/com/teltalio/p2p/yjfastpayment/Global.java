/*
 * Keeps the current payment order's parameters, copied from the launching Intent by initGlobal
 * into the static mGlobal, together with a static list of open BaseActivity pages. globalIsOk
 * tells whether the parameters needed to proceed are present. BaseActivity adds each page in
 * onCreate and removes it in doLeft, and exit finishes every listed page with a result.
 */
package com.teltalio.p2p.yjfastpayment;

import android.app.Activity;
import android.content.Intent;

import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class Global {
    
   private String customerName;
   
   private String amount;
   
   /**
    * 支付账号
    */
   private String userAccountID;
   
   /**
    * 订单号
    */
   private String orderID;
   
   /**
    * 异步通知地址
    */
   private String url;
   
   /**
    * 备注、支付设备类型
    */
   private String deviceModel;
   
   /**
    * 商品名称
    */
   private String goodsName;
   
   public static Global mGlobal;
   
   public static void initGlobal(Intent intent){
       // Each call replaces the whole instance; a missing extra leaves its field null.
       mGlobal = new Global();
       mGlobal.customerName=intent.getStringExtra("customerName");
       mGlobal.amount=intent.getStringExtra("amount");
       mGlobal.userAccountID=intent.getStringExtra("userAccountID");
       mGlobal.orderID= intent.getStringExtra("orderID");
       mGlobal.url= intent.getStringExtra("url");
       mGlobal.deviceModel = intent.getStringExtra("deviceModel");
       mGlobal.goodsName = intent.getStringExtra("goodsName");
   }
   
   public static boolean globalIsOk(){
       // Only orderID, userAccountID, deviceModel and url are required; customerName, amount and
       // goodsName may be empty. Returns false before initGlobal has run.
       if(mGlobal!=null && !StringUtil.isEmpty(mGlobal.orderID)  && !StringUtil.isEmpty(mGlobal.userAccountID) && !StringUtil.isEmpty(mGlobal.deviceModel) && !StringUtil.isEmpty(mGlobal.url)){
           return true;  
       }else{
           return false;
       }
   }
   
   
   public String getAmount() {
        return amount;
    }
   public String getCustomerName() {
        return customerName;
    }
   public String getUserAccountID() {
        return userAccountID;
    }
   public String getUrl() {
        return url;
    }
   public String getOrderID() {
        return orderID;
    }
   public String getDeviceModel() {
        return deviceModel;
    }
   public String getGoodsName() {
       return goodsName;
   }
   /**
    * 页面集合(已打开的页面  用于关闭和跳转页面)
    */
   private static List<BaseActivity> activities = null;
   public static void addActivity(BaseActivity activity){
       if(activities == null){
           // Created on first add; removeActivity relies on this having happened.
           activities  = new ArrayList<BaseActivity>();
       }
       activities.add(activity);
   }
   
   /**
    * 移除页面
    * @param activity
    */
   public static void removeActivity(BaseActivity activity){
       // Throws if no page was ever added, since the list is null until then.
       activities.remove(activity);
   }
   
   /**
    * 退出栈上 所有页面
    */
   public static void exit(boolean flag){
       if(activities != null && activities.size()>0){
           // A true flag gives every page RESULT_OK and a false flag gives RESULT_CANCELED, before
           // each page is finished.
           for(BaseActivity activity : activities){
               if(flag){
                   activity.setResult(Activity.RESULT_OK);
               }else{
                   activity.setResult(Activity.RESULT_CANCELED);
               }
               activity.finish();
           }
       }
   }
   
   
}
