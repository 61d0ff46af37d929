/*
 * Sets up the whole process when the app starts and acts as a static hub that the rest of the app
 * reads from. onCreate installs the crash handler and builds every server endpoint from one string
 * resource. It then hands that server address to the P2P, plugin and device helpers, opens the
 * database, records the app version and screen metrics in Config, and starts InternetService. The
 * logged-in user and the system configuration are cached in static fields and reloaded on demand
 * from the private SharedPreferences files "pre_setting" and "SystemConfig". Most static helpers
 * use instance or mContext, so they work only after onCreate has run.
 */
package com.teltalio.customer;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.teltalio.customer.customer.CustomerActivity;
import com.teltalio.customer.login.ResponseLogin;
import com.teltalio.db.DBManager;
import com.teltalio.deviceservice.InitConfig;
import com.teltalio.message.InternetService;
import com.teltalio.customer.enty.SystermConfig;
import com.teltalio.plugin.PluginManager;
import com.teltalio.thirdapp.P2P;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;
import com.teltalio.util.ViewUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseApplication extends Application{
	private static final String TAG = "BaseApplication";
	/**
	 * Assigned in onCreate; until then getInstance throws, and static helpers that use instance
	 * directly would hit a null reference.
	 */
	public static BaseApplication instance = null;
	public static boolean sFinish = false;
	/**
	 * 当前用户是否可绑定微信
	 */
	public static String CanBindWX = "1";
	
	public static CustomerActivity customerActivity;
	
	/**
	 * Application context set in onCreate before initEssentialInfo reads string resources through
	 * it; saveSystemConfig and getSystemConfig also read preferences through it.
	 */
	public static Context mContext;
	/**用户信息*/
	private static ResponseLogin userInfo = null;

	/**代金券拉取方式*/
	public static int PromotionType = 0;

	/**
	 * All endpoint strings below are filled in initEssentialInfo by appending a handler path to
	 * serverIP, so a server value S gives baseUrl S + "/Deal.ashx?".
	 */
	public static String baseUrl;
	public static String serverIP;
	/**会员的服务接口链接*/
	public static String registerUrl = serverIP;
	
	/**专营店链接*/
	public static String mallBaseUrl;
	/**联盟商户服务链接*/
	public static String unionBaseUrl;
	/**升级更新接口*/
	public static String upgradeUrl;
	/**商城链接*/
	public static String mallUrl;
	/**优惠专区服务链接*/
	public static String promoyionUrl;
	/**二维码缴费服务链接*/
	public static String qrCodeUrl;

	private static SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd"); 
	
	public static String P2PConfiguration = "1";
	//保存缓存的变量
	public static ConcurrentHashMap<String,SoftReference<Bitmap>> memoryCache;

	//自定义catch异常处理类
	private MyUncaughtExceptionHandler uncaughtExceptionHandler;
	/**
	 * PendingIntent built in cauchException and handed to the alarm that the uncaught-exception
	 * handler sets, so the chosen activity is relaunched after the process is killed.
	 */
	private PendingIntent restartIntent;
	private String packgeName;
	private boolean isNeedCaughtExeption = false;
	
	/**
	 * Activities in the order they were added; closeNowActivity treats the last entry as the
	 * current page.
	 */
	private ArrayList<Activity> mActivities = new ArrayList<Activity>();
	private ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
	
	public P2P mP2P;

	/**
	 * Fails fast with a RuntimeException instead of returning null when called before onCreate has
	 * stored the instance.
	 */
	public static BaseApplication getInstance(){
		if(instance == null){
			throw new RuntimeException("BaseApplication has not initialed but how could you call me!!");
		}
		else return instance;
	}

	/**
	 * Order matters here: instance and mContext must be set before initEssentialInfo reads
	 * resources, and serverIP must be filled before P2P, PluginManager and InitConfig receive it.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// The crash handler is registered first, before any other startup step that could throw.
		CrashHandler catchHandler = CrashHandler.getInstance(); 
		// 注册crashHandler  
		catchHandler.init(getApplicationContext()); 
		instance = this;
		mContext = getApplicationContext();
		initEssentialInfo();
		mP2P = new P2P(serverIP,getBaseContext());
		//增加插件管理器
		PluginManager.getInstance(mContext).setUrl(BaseApplication.serverIP);
		packgeName = getPackageName();
		
		DBManager dm = DBManager.getInstance(getApplicationContext());
		// Opening the database here makes its creation happen at startup rather than on the first
		// screen that needs it.
		dm.getDb(false);//提前执行数据库创建工作
		//获取当前版本号
		 PackageInfo packageInfo = null;
			memoryCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(); 
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// If getPackageInfo failed, packageInfo is still null and this dereference throws; the
		// catch then sets the fallback version "0.0".
		try {
			Config.VERSION = packageInfo.versionName;
		} catch (Exception e) {
			Config.VERSION = "0.0";
		}
		DisplayMetrics mDisplayMetrics = getResources().getDisplayMetrics();
		Config._ScreenWidth = mDisplayMetrics.widthPixels;
		Config._ScreenHeight = mDisplayMetrics.heightPixels;
		Config._Density = mDisplayMetrics.density;
		


		// The service is started once per process start, after all URLs and Config values are
		// ready.
		Intent intent= new Intent(this, InternetService.class);
		startService(intent);
		//设备上的所有接口使用同一服务端IP
		InitConfig.getInstance().setIp(serverIP);
	}

	/**
	 * Every endpoint hangs off serverIP (resource HTTP_IP), so changing that one resource moves
	 * all services; upgradeUrl takes its path from the update_apk_url_end resource, and
	 * mallBaseUrl and mallUrl end up identical.
	 */
	private void initEssentialInfo() {
		//客户应用接口服务端
		serverIP = mContext.getString(R.string.HTTP_IP);
		//客户应用接口服务端
		baseUrl = serverIP + "/Deal.ashx?";
		/**二维码缴费服务链接*/
		qrCodeUrl = serverIP + "/ScanCodePayHandle.ashx?";
		//专营店接口服务端
		mallBaseUrl = serverIP + "/BusinessPlatServiceHandel.ashx?";
		unionBaseUrl = serverIP + "/JoinCustomer.ashx?";
		upgradeUrl = serverIP + mContext.getString(R.string.update_apk_url_end);

		mallUrl = serverIP + "/BusinessPlatServiceHandel.ashx?";

		promoyionUrl = serverIP + "/JoinMemberPromotion.ashx?";
	}

	/**
	 * Picks the relaunch target before installing the handler: MainActivity when a stored user
	 * exists, LoginActivity otherwise. Both are resolved as packgeName plus a sub-package path, so
	 * packgeName must already be set.
	 */
	private void cauchException(){
		Intent intent=new Intent();
		if (isLogin()){
			intent.setClassName(packgeName,
					packgeName+".main.MainActivity");
		}
		else {
			intent.setClassName(packgeName,
					packgeName+".login.LoginActivity");
		}

		//退出后重启
		restartIntent=PendingIntent.getActivity(
				getApplicationContext(), -1,intent,
				Intent.FLAG_ACTIVITY_NEW_TASK);
		uncaughtExceptionHandler = new MyUncaughtExceptionHandler();

		//自定义catch的方法

		Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * For any uncaught exception it saves the stack trace to a file, schedules restartIntent one
	 * second later, finishes the registered activities except CustomerActivity, then kills the
	 * process.
	 */
	private class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler{

		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			saveCatchInfo2File(ex);
			AlarmManager mgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			// RTC uses wall-clock time and does not wake the device, so the relaunch fires about
			// 1000 ms after the crash once the device is awake.
			mgr.set(AlarmManager.RTC, System.currentTimeMillis()+1000, restartIntent); 
			exit();
			finishProgram(); 
		}
	}
	
   /**
    * Ends the current process outright; no further lifecycle callbacks run after this call.
    */
   public void finishProgram() {
         android.os.Process.killProcess(android.os.Process.myPid());
     }
   
	
   /**
    * Writes the exception and its cause chain into one text file named by the current second,
    * under CatchDownload/<package>/crash/ on external storage. Nothing is written when storage is
    * not mounted, and any I/O failure is only logged so the crash path can continue.
    */
   private void saveCatchInfo2File(Throwable ex) {  
       
       Writer writer = new StringWriter();  
       PrintWriter printWriter = new PrintWriter(writer);  
       ex.printStackTrace(printWriter);  
       Throwable cause = ex.getCause();  
       // Appends each cause, outermost first, until getCause returns null.
       while (cause != null) {  
           cause.printStackTrace(printWriter);  
           
           
           cause = cause.getCause();  
       }
       
       printWriter.close();  
       String result = writer.toString();  
   
       try {  
           SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");   
           String time = formatter.format(new Date());  
           String fileName = time + ".txt";  
           System.out.println("fileName:"+fileName);
           if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  
               String filePath = Environment.getExternalStorageDirectory() +"/CatchDownload/"+packgeName+"/crash/";  
               File dir = new File(filePath);  
               if (!dir.exists()) {  
                   // A failed mkdirs is only logged; the FileOutputStream below then throws, and
                   // the outer catch logs that failure.
                   if(!dir.mkdirs()){
           LogUtil.log(TAG,"saveCatch  :  创建异常日志文件失败");
                   }
                   
               }  
         
LogUtil.log(TAG,"filePath + fileName:" + filePath + fileName);      
               FileOutputStream fos = new FileOutputStream(filePath + fileName);  
               fos.write(result.getBytes());  
               fos.close();  
           }  
             
       } catch (Exception e) {  
LogUtil.log(TAG, "an error occured while writing file..." +e.getMessage()); 
       }         
   } 
  
   /**
    * 判断网络
    * @param context
    * @return
    */
   public static boolean NetWorkIsAlive(Context context) {
     // Returns true as soon as any network from getAllNetworkInfo reports CONNECTED; it returns
     // false when the service or the array is null or when no network is connected.
     boolean bisConnFlag = false;
     ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
     if(conManager != null){
         NetworkInfo[] networkInfo = conManager.getAllNetworkInfo();
         if(networkInfo != null) {
             for (NetworkInfo netInfo :networkInfo) {
                 if (netInfo.getState() == NetworkInfo.State.CONNECTED) {
                     bisConnFlag = true;
                     break;
                 }
             }
         }
     }
     return bisConnFlag;
   }
	
   /**
    * 关闭掉除CustomerActivity以外的其他所有Activity
    */
   public void exit(){
   	// CustomerActivity is skipped so it stays open; finished activities stay in mActivities
   	// because nothing is removed here.
   	for(Activity activity : mActivities) {
   		if(activity instanceof CustomerActivity) continue;
   		activity.finish();
   	}
   }
   /**
	 * 系统参数，用来配置显示哪些功能模块，
	 */
	private static SystermConfig sc;

	/**
	 * 保存系统参数
	 * @param temp
	 */
	public static void saveSystemConfig(String temp){
		try {
			// Parses the JSON text and then delegates to the overload that caches and persists it;
			// on a parse error sc is cleared and nothing is written.
			sc = new SystermConfig(temp);
			saveSystemConfig(sc);
		} catch (JSONException e) {
			e.printStackTrace();
			sc = null;
		}
	}
	
	/**
	 * Replaces the cached config and writes temp.toString() under key "SystemConfig" with a
	 * synchronous commit, so a later process can parse the same text back. Needs mContext.
	 */
	public static void saveSystemConfig(SystermConfig temp){
		sc = temp;

		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("SystemConfig",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		String tempStr = temp.toString();
		mEditor.putString("SystemConfig", tempStr);
		mEditor.commit();
	}
	
	public static SystermConfig getSystemConfig(){
		// Loads lazily: the stored string is parsed only while sc is null. A parse failure leaves
		// sc null, so the next call tries again.
		if(sc==null){
			try {
				SharedPreferences mSharedPreferences = mContext.getSharedPreferences("SystemConfig",
						Context.MODE_PRIVATE);
				String temp = mSharedPreferences.getString("SystemConfig", "");
				sc = new SystermConfig(temp);
			} catch (JSONException e) {
				e.printStackTrace();
				sc = null;
			}
		}
		
		return sc;
	}
	private static Typeface tf;
	/**
	 * 关闭当前页面
	 */
	public void closeNowActivity() {
		// Finishes the most recently added activity and drops it from the list; with an empty list
		// nothing happens.
		if (mActivities != null && mActivities.size() > 0) {
			Activity activity = mActivities.get(mActivities.size() - 1);
			removeActivity(activity);
			activity.finish();
		}
	}
	
	/**
	 * The contains check keeps an activity from being listed twice when it registers more than
	 * once.
	 */
	public void addActivity(Activity activity){
		if(!mActivities.contains(activity))
			mActivities.add(activity);
	}
	
	public void removeActivity(Activity activity){
		if(mActivities.contains(activity))
			mActivities.remove(activity);
	}
	
	/**
	 * Fragments register from onAttach; the contains check keeps repeated attaches from adding
	 * duplicates.
	 */
	public void registerFragments(BaseFragment fm){
		if(!fragments.contains(fm))
			fragments.add(fm);
	}
	
	public void removeFragments(BaseFragment fm){
		fragments.remove(fm);
	}
	
	/**
	 * Reads the connection info through the application context's WifiManager.
	 */
	public String getLocalMacAddress() {
		WifiManager wifi = (WifiManager) getInstance().getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}
	
	/**
	 * 是否已登录
	 * @return
	 */
	public static boolean isLogin(){
		// Logged in means getLoginUser yields a user whose customer ID is non-empty.
		ResponseLogin userInfo = getLoginUser();
		return userInfo != null;
	}
	/**
	 * 获得已登录用户信息
	 * @return
	 */
	public static ResponseLogin getLoginUser(){
		// Loads once from key "userinfo" in pre_setting when nothing is cached. An empty or
		// ID-less record is treated as logged out and stays null, so every later call reads
		// preferences again until saveLoginUser stores a valid user.
		if (userInfo == null) {
			SharedPreferences sp = instance.getSharedPreferences("pre_setting", Context.MODE_PRIVATE);
			String res = sp.getString("userinfo","");
			userInfo = new ResponseLogin(res);;
			if (userInfo == null || StringUtil.isEmpty(userInfo.getCustomerID()))
				userInfo = null;
		}
		return userInfo;
	}

	/**
	 * 0 不是代金卷顾客　1是代传券顾客
	 * @return
	 */
	public static String isPromotion(){
		// With no logged-in user this returns "0", the non-promotion value, instead of null.
		ResponseLogin loginUser = getLoginUser();
		if(loginUser == null){
			return "0";
		}
		return loginUser.getIsPromotion();
	}

	/**
	 * 获取已登录用户账号
	 * @return
	 */
	public static String getLoginUserAccount(){
		// Like the other getLoginUser accessors below, this returns an empty string rather than
		// null when no user is logged in.
		ResponseLogin loginUser = getLoginUser();
		if (loginUser == null) {
			return "";
		}
		return loginUser.getCustomerID();
	}

	/**
	 * 获取登录用户的accountID
	 * @return
	 */
	public static String getLoginUserAccountID(){
		ResponseLogin loginUser = getLoginUser();
		if(loginUser == null){
			return "";
		}
		return loginUser.getAccountId();
	}


	/**
	 * 获取登录用户的商圈id
	 * @return
	 */
	public static String getBusinessAreaID(){
		ResponseLogin loginUser = getLoginUser();
		if(loginUser == null){
			return "";
		}
		return loginUser.getBusinessAreaID();
	}
	
	/**
	 * 获取当前登录用户的客户ID
	 * @return String
	 */
	public static String getLoginUserCustromID(){
		ResponseLogin loginUser = getLoginUser();
		if (loginUser == null) {
			return "";
		}
		return loginUser.getCustomerID();
	}
	
	/**
	 * 获取当前登录用户的入驻时间
	 * @return
	 */
	public static String getLoginUserResginTime(){
		ResponseLogin loginUser = getLoginUser();
		if (loginUser == null) {
			return "";
		}
		return loginUser.getResginTime();
	}
	/**
	 * 获取当前登录用户入驻的年
	 * @return
	 */
	public static String getLoginResginYear(){
		// Keeps the text before the first dot of the registration time, so "aaaa.bb.cc" yields
		// "aaaa"; an empty time yields "".
		String dateStr = getLoginUserResginTime();
		String year = "";
		if (dateStr != null && dateStr.length() > 0) {
			int indexOf = dateStr.indexOf(".");
			year = dateStr.substring(0,indexOf);
		}
		return year;
	}
	/**
	 * 获取当前登录用户入驻的月
	 * @return
	 */
	public static String getLoginResginMonth(){
		String dateStr = getLoginUserResginTime();
		String month = "";
		if (dateStr != null && dateStr.length() > 0) {
			int indexOf = dateStr.indexOf(".");
			// Takes exactly the two characters after the first dot, so the month must be
			// zero-padded: "aaaa.bb.cc" yields "bb".
			month = dateStr.substring(indexOf + 1,indexOf + 3);
		}
		return month;
	}
	
	/**
	 * 缓存用户信息
	 * @param temp
	 * @throws Exception 
	 */
	public static void saveLoginUser(String temp) throws Exception{
		// Throws when the data has no customer ID, leaving the cache and preferences unchanged.
		// Otherwise it caches the user and stores its responseDate raw text under "userinfo",
		// which getLoginUser parses back.
		ResponseLogin loginUser = new ResponseLogin(temp);
		if(loginUser == null || StringUtil.isEmpty(loginUser.getCustomerID())){
			throw new Exception("用户数据错误!");
		}
		userInfo = loginUser;
		SharedPreferences mSharedPreferences = instance.getSharedPreferences("pre_setting",Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putBoolean("isLogin", false);
		mEditor.putString("userinfo", userInfo.responseDate);
		mEditor.commit();

	}
	
	/**
	 * 清楚用户信息缓存
	 */
	public static void delLoginUser(){
		// Clears the cache and overwrites the stored record with an empty string, which
		// getLoginUser then reads as logged out.
		userInfo = null;
		SharedPreferences mSharedPreferences = instance.getSharedPreferences("pre_setting",Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putBoolean("isLogin", false);
		mEditor.putString("userinfo", "");
		mEditor.commit();
	}
	
	/**
	 * Stored in a static field, so getCustomerActivity can return it without an application
	 * instance.
	 */
	public void setCustomerActivity(CustomerActivity mCustomerActivity) {
		customerActivity  = mCustomerActivity;
	}
	
	public static CustomerActivity getCustomerActivity() {
		return customerActivity;
	}



	/**
	 * 缓存当前系统参数
	 * @param json
	 */
	public static void onSaveSystemConfig(JSONObject json){
		// Stores the JSON with today's day stamp in the same file and key that getSystemConfig and
		// onGetSystemConfig read, then rebuilds the cache from the JSONObject.
		SharedPreferences mSharedPreferences = instance.getSharedPreferences("SystemConfig",Activity.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putString("SystemConfigSaveTime", sf.format(new Date()));
		mEditor.putString("SystemConfig",json.toString());

		mEditor.commit();
		sc = new SystermConfig(json);
	}
	//判断系统参数是否是今天
	public static boolean checkSaveSystemConfigIsToday(){
		// True only when the stamp written by onSaveSystemConfig matches today's; a missing stamp
		// reads as an empty string and never matches.
		SharedPreferences mSharedPreferences = instance.getSharedPreferences("SystemConfig", Activity.MODE_PRIVATE);
		String temp = mSharedPreferences.getString("SystemConfigSaveTime", "");

		String currtimeDate = sf.format(new Date());

		return currtimeDate.equals(temp);
	}
	//缓存最新版本信息
	public static void onSaveNewVersion(String json){
		// Same day-stamp pattern as the system config: checkNewVersionIsToday compares
		// NewVersionSaveTime with today, and getNewVersion reads the stored JSON.
		SharedPreferences mSharedPreferences = instance.getSharedPreferences("SystemConfig",Activity.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putString("NewVersionSaveTime", sf.format(new Date()));
		mEditor.putString("NewVersion",json);
		mEditor.commit();
	}

	//判断版本信息是否是今天
	public static boolean checkNewVersionIsToday(){
		SharedPreferences mSharedPreferences = instance.getSharedPreferences("SystemConfig", Activity.MODE_PRIVATE);
		String temp = mSharedPreferences.getString("NewVersionSaveTime", "");

		String currtimeDate = sf.format(new Date());

		return currtimeDate.equals(temp);
	}
	//获取最新版本信息
	public static String getNewVersion(){
		// Returns null when no version info has ever been saved.
		return instance.getSharedPreferences("SystemConfig", Activity.MODE_PRIVATE)
				.getString("NewVersion", null);
	}

	//是否展示更多选项
	public static boolean getAccountShowIndex(){
		// Defaults to true until onSaveAccountShowIndex stores a value.
		return instance.getSharedPreferences("SystemConfig", Activity.MODE_PRIVATE)
				.getBoolean("AccountShowIndex", true);
	}

	//保存是否展示更多选项
	public static void onSaveAccountShowIndex(Boolean json){
		SharedPreferences mSharedPreferences = instance.getSharedPreferences("SystemConfig",Activity.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putBoolean("AccountShowIndex", json);
		mEditor.commit();
	}

	//保存版本号
	public static void onSaveVersionAPP(String json){
		SharedPreferences mSharedPreferences = instance.getSharedPreferences("SystemConfig",Activity.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putString("VersionAPP", json);
		mEditor.commit();
	}

	/**
	 * True only when json is non-null and equals the value last stored by onSaveVersionAPP; before
	 * anything is stored the stored value is null, so the result is false.
	 */
	public static boolean checkNewVersionAPP(String json){
		if(json != null){
			String temp = instance.getSharedPreferences("SystemConfig", Activity.MODE_PRIVATE).getString("VersionAPP", null);
			return json.equals(temp);
		}
		return false;
	}
	/**
	 * 获取当前系统参数
	 * @return
	 */
	public static SystermConfig onGetSystemConfig(){
		// Same lazy reload as getSystemConfig, but reads preferences through instance instead of
		// mContext.
		if(sc == null){
			SharedPreferences mSharedPreferences = instance.getSharedPreferences("SystemConfig", Activity.MODE_PRIVATE);
			String temp = mSharedPreferences.getString("SystemConfig", "");
			try {
				sc = new SystermConfig(temp);
			} catch (JSONException e) {
				e.printStackTrace();
				sc = null;
			}
		}
		return sc;
	}
	
	/**
	 * 获取推送标签
	 * @return String
	 */
	public static String getConfigTag() {
		// Uses the logged-in user's mobile phone as the tag; null when nobody is logged in.
		ResponseLogin userInfo = getLoginUser();
		if (userInfo != null) {
			return userInfo.getMobilePhone();
		}
		
		return null;
	}
	
	private static int statusHeight = 0;
	
	public static int getStatusHeight(Activity activity) {
		// Computed from the first activity passed in and then cached; 0 means not yet known, so a
		// measured height of 0 is computed again on every call.
		if(statusHeight != 0) return statusHeight;
		statusHeight = ViewUtil.getStatusHeight(activity);
		return statusHeight;
	}

	/**
	 * 设置字体样式
	 */
	public static void setTypeface(Context context, TextView tv){
	}
	  /** 
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
     */  
    public static int dip2px(Context context, float dpValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5.0, which becomes 5.
        return (int) (dpValue * scale + 0.5f);  
    }  
  
    /** 
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
     */  
    public static int px2dip(Context context, float pxValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        // Rounds the same way: 5 px at density 1.5 gives 3.33 + 0.5 = 3.83, which becomes 3.
        return (int) (pxValue / scale + 0.5f);  
    } 
   
    /**
     * 存储图片地址
     * @return
     */
    public static String addImgPath(){
    	// Returns the same relative folder on every call.
    	return "p_xxx/";//固定地址
    }
}
