/*
 * Hosts the app's four tab screens under a bottom radio bar and runs the startup chain behind
 * them. onCreate checks login, builds the tabs and buttons in init, then calls initSystemConfig.
 * That method fetches the daily config, starts the update flow (updateVersion, then loadFilter,
 * then downLoad, then startDownLoad) and initialises plugins, whose callback logs into the message
 * service. The radio listener switches tabs, and lastSelectId holds the shown tab. When login,
 * mall registration or the P2P start takes over a tap, the selection is checked back to
 * lastSelectId. A DISCONNECTED state message forces a logout through showOUTDialog.
 */
package com.teltalio.customer.main;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.Toast;

import com.teltalio.customer.App;
import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.Config;
import com.teltalio.customer.R;
import com.teltalio.customer.account.CustomerInfoActivity;
import com.teltalio.customer.account.paymenthistory.PaymentHistoryActivityNEW;
import com.teltalio.customer.controller.MainController;
import com.teltalio.customer.customer.CustomerActivity;
import com.teltalio.customer.login.LoginActivity;
import com.teltalio.customer.login.ResponseLogin;
import com.teltalio.customer.mall.MallActivity;
import com.teltalio.customer.mall.MallNewRegistActivity;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.customer.utils.NetworkUtils;
import com.teltalio.customer.utils.Update;
import com.teltalio.customer.utils.ui.CustomProgressDialog;
import com.teltalio.customer.view.CommomDialog;
import com.teltalio.customer.view.UpdateProgressDialog;
import com.teltalio.lshq.file.download.FileDownloaderControl;
import com.teltalio.message.MessageControll;
import com.teltalio.message.MessageNotifyCallBack;
import com.teltalio.message.MessageState;
import com.teltalio.message.MessageType;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.payplugin.PayManager;
import com.teltalio.plugin.PluginManager;
import com.teltalio.speechmanager.SpeechManager;
import com.teltalio.util.PermissionManager;
import com.teltalio.util.StringUtil;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends TabActivity {
	
	/**
	 * Request code for the mall registration screen; a RESULT_OK for it marks the user's mall as
	 * open and selects the mall tab.
	 */
	private static final int REQUEST_CODE_REGIST_MALL = 100;//注册商城
	private RadioGroup main_radio;
	
	/**
	 * Radio id of the tab on screen; it starts at the customer button to match tab 0 and changes
	 * only when a tab switch actually happens.
	 */
	private int lastSelectId=R.id.main_customer;
	/**
	 * Static and set in onCreate; it serves as the context for the message service, dialogs and
	 * the whole update flow, including the install dialog built in onComplete.
	 */
	public static Context mContext;
	AlertDialog.Builder builder;
	AlertDialog.Builder builder1;
    
    @Override
    protected void onStop() {
    	super.onStop();
    }
    
    public static TabHost mTabHost;
	private TabWidget tabWidget;
	private PluginManager pm=null;
	private Update update;
	/**
	 * Storage permissions checked before the auto-update runs; a denial reported for request code
	 * 100 leads to the settings prompt.
	 */
	private String []permissions=new String[]{
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE};
	
	/**
	 * Only a confirm opens this app's settings page and dismisses the dialog; any other click does
	 * nothing here.
	 */
	private CommomDialog.OnCloseListener onCloseListener=new CommomDialog.OnCloseListener() {

		@Override
		public void onClick(Dialog dialog, boolean confirm) {
			if(confirm){
				startActivity(getAppDetailSettingIntent());
				dialog.dismiss();
			}
		}
	}; 
    
   
	public static TabHost getmTabHost() {
		return mTabHost;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// With promotion type 1, an anonymous user is sent to login and this activity finishes
		// before any view is set, so nothing below runs.
		if(BaseApplication.PromotionType==1 && !BaseApplication.isLogin()){
			LoginActivity.lanuch(this);
			finish();
			return;
		}
		
		setContentView(R.layout.main_activity);
		mContext = this;
		// Kept static and returned by getmTabHost.
		mTabHost = getTabHost();
		
		tabWidget = mTabHost.getTabWidget();
		tabWidget.setStripEnabled(false);
		
		init();
		
		// init must already have added all four tabs before the first one is selected.
		mTabHost.setCurrentTab(0);
	    
		initSystemConfig();
		
		
		// A non-empty "Notifycation" extra opens the payment history, directly when logged in or
		// through login otherwise.
		String url = getIntent().getStringExtra("Notifycation");
		if(!StringUtil.isEmpty(url)){
			if(BaseApplication.isLogin()){
				startActivity(new Intent(this,PaymentHistoryActivityNEW.class));
			}else{
				LoginActivity.lanuch(this, PaymentHistoryActivityNEW.class, null);
			}
		}
		
		registMessgaeCallback();
	}
	
	
	private MessageNotifyCallBack callBack;
    
    /**
     * Listens only for State messages. A DISCONNECTED state shows the forced logout dialog, posted
     * to the UI thread because Android dialogs must be shown there.
     */
    private void registMessgaeCallback(){
    	callBack = new MessageNotifyCallBack() {
			@Override
			public MessageType[] getMessageTypes() {
				return new MessageType[]{MessageType.State};
			}
			
			@Override
			public void onReceive(MessageType t, Object data) {
				MessageState mState=(MessageState) data;
				if(mState.equals(MessageState.DISCONNECTED)){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								showOUTDialog("显示帐号在其他设备登录");
							} catch (Exception e) {
				
							}
						}
					});
				}
			}
		};
		
		MessageControll.getInstance(mContext).registMessageCallBack(callBack);
    }
    
    /**
     * Starts the P2P session for a logged-in user or sends an anonymous one to login. Either way
     * the radio selection snaps back to lastSelectId, so tab 1 is never shown from here.
     */
    private void toP2P(){
		if(BaseApplication.isLogin()){
			ResponseLogin mLoginUser= BaseApplication.getLoginUser();
			BaseApplication.getInstance().mP2P.start(mLoginUser.getCustomerID(),mLoginUser.getP2PAccountID(),BaseApplication.serverIP,MainActivity.this);
		}else{
			LoginActivity.lanuch(MainActivity.this,MainActivity.class,null);
		}
		main_radio.check(lastSelectId);
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	// Back is consumed on its key-down, so the default finish never runs; the activity closes
    	// only through the quit dialog's confirm button.
    	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
    		showQuitDialog();
    		return true;
    	}
    	return super.dispatchKeyEvent(event);
    }
    
    private void showQuitDialog() {
    	try {
    		
    		builder =new AlertDialog.Builder(this);
    		builder.setTitle("退出提示").setMessage("确定退出吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
    		                    @Override
    			public void onClick(DialogInterface dialog, int which) {
    		    	 finish();
    			}
    		}).setNegativeButton("取消",	null).create().show();
		} catch (Exception e) {
		}
    }
    
    /**
     * Logs out of the message service before asking. On confirm it clears the saved login and
     * returns to the login screen; the dialog has no cancel button. If building or showing the
     * dialog throws, the same logout steps run at once.
     */
    private void showOUTDialog(String data) {
    	try {
    		MessageControll.getInstance(mContext).loginOut();
    		
    		builder1 =new AlertDialog.Builder(this);
    		builder1.setTitle("退出提示").setMessage(data).setPositiveButton("确定", new DialogInterface.OnClickListener() {
    		                    @Override
    			public void onClick(DialogInterface dialog, int which) {
    		    	 BaseApplication.delLoginUser();
    		    	 startActivity(new Intent(MainActivity.this,LoginActivity.class));
    		    	 finish();
    			}
    		}).create().show();
		} catch (Exception e) {
			BaseApplication.delLoginUser();
			startActivity(new Intent(MainActivity.this,LoginActivity.class));
			finish();
		}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// -1 is Activity.RESULT_OK; cancelled results change nothing.
    	if(resultCode==-1){
    		if(requestCode==0){
    			// A result for request code 0 carries a P2P account id, which is stored on the
    			// logged-in user.
    			String p2pID=data.getStringExtra("p2pAccountID");
    			BaseApplication.getLoginUser().setP2PAccountID(p2pID);
    		}
    		if(REQUEST_CODE_REGIST_MALL == requestCode){//申请商城 成功
    			BaseApplication.getLoginUser().setOpenMall(true);
        		main_radio.check(R.id.main_mall);
        	}
    	}
    }
    
    private void init() {
    	// The listener passes tab indices 0 to 3 to setCurrentTab, so this order must match it.
    	mTabHost.addTab(mTabHost.newTabSpec("TAG1").setIndicator("0").setContent(
    			new Intent(this, CustomerActivity.class)));
    	mTabHost.addTab(mTabHost.newTabSpec("TAG2").setIndicator("1").setContent(
    			new Intent(this, ToP2PActivity.class)));
    	mTabHost.addTab(mTabHost.newTabSpec("TAG3").setIndicator("2").setContent(
    			new Intent(this, MallActivity.class)));
    	mTabHost.addTab(mTabHost.newTabSpec("TAG4").setIndicator("3").setContent(
    			new Intent(this, CustomerInfoActivity.class)));
    	
    	main_radio = (RadioGroup) findViewById(R.id.main_radio);
    	// One radio button is built per App, each taking its id from app.id; the listener reacts
    	// only to the four known ids.
    	List<App> apps = MainController.getApps(this);

    	LayoutInflater inflater = LayoutInflater.from(this);
    	
    	
        int size = apps.size();
        int height = getResources().getDimensionPixelSize(R.dimen.footer);
        float density  = getResources().getDisplayMetrics().density;
        // The footer height in px is turned back into dp, rounded, then quartered for the label
        // size: 150 px at density 3.0 gives (int)(50 + 0.5) = 50, and 50 / 4 = 12 dp.
        int tSize=(int)(height/density+0.5f)/4;
        // Buttons share the screen width equally, for example 1080 px over 4 apps gives 270 px
        // each.
        int width = Config._ScreenWidth/size;
    	
        ViewGroup.LayoutParams param = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        for(int i=0;i<size;i++){
        	App app = apps.get(i);
        	RadioButton rb = (RadioButton) LayoutInflater.from(this).inflate(R.layout.main_activity_item, null);
        	
        	Drawable icon = getResources().getDrawable(app.iconId);
        	
        	
        	int w = icon.getMinimumWidth();
        	int h = icon.getMinimumHeight();
        	
        	// scale the icon to a third of the footer height, keeping its aspect ratio
        	int lh = height/3;
        	// A 96×64 icon under a 150 px footer gets lh = 50 and lw = 96*50/64 = 75.
        	int lw = (w*lh)/h;

        	icon.setBounds(0, 0, lw, lh);
        	setTypeface(rb);
        	rb.setLayoutParams(param);
        	rb.setText(app.name);
        	rb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tSize);
        	
        	rb.setId(app.id);
        	// setCompoundDrawables uses the bounds set above and places the icon over the label.
        	rb.setCompoundDrawables(null, icon, null, null);
        	
        	main_radio.addView(rb);
        }

        // The button is checked before the listener is attached, so this first check switches no
        // tab.
        main_radio.check(lastSelectId);
        main_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
				// Checking lastSelectId again after a refused switch fires this listener a second
				// time with the same id; this guard makes that call do nothing.
				if(id!=lastSelectId){
					if(id==R.id.main_customer){
						mTabHost.setCurrentTab(0);
						lastSelectId=id;
					}else if(id==R.id.main_p2p){
						toP2P();
					}else if(id==R.id.main_mall){//商城
						ResponseLogin login=BaseApplication.getLoginUser();
						// Anonymous users go to login and keep the current tab. Logged-in users
						// without a mall go to registration, whose result onActivityResult
						// handles.
						if(null==login){//未登录
							gotoLogin();
							main_radio.check(lastSelectId);
						}else{//已登录
							if(login.isOpenMall()){
								mTabHost.setCurrentTab(2);
								lastSelectId=id;
							}else{
								toRegistMall();
								main_radio.check(lastSelectId);
							}
						}
					}else if(id==R.id.main_customer_info){
						mTabHost.setCurrentTab(3);
						lastSelectId=id;
					}
				}
			}
		});
    }
    
    private void gotoLogin(){
    	LoginActivity.lanuch(MainActivity.this,MainActivity.class,null);
    }
    
    
    protected void toRegistMall() {
    	Intent intent=new Intent(this,MallNewRegistActivity.class);
    	startActivityForResult(intent, REQUEST_CODE_REGIST_MALL);
	}

	private void setTypeface(RadioButton rb){
    	BaseApplication.setTypeface(this, rb);
    }
    
    private void initSystemConfig(){
    	// System config is fetched only when the saved copy is not from today. A PayException
    	// becomes a Response with flag 0, so onPosExcute saves nothing and res is never null
    	// there.
    	if(!BaseApplication.checkSaveSystemConfigIsToday()){
    		CustomerAsyncTask.commit(new CustomerAsyncTask(mContext) {
				Response res=null;
				@Override
				public void doInBack() {
					try {
						res=PayManager.getInstance(BaseApplication.baseUrl).getSystemConfig(MainActivity.this);
					} catch (PayException e) {
						e.printStackTrace();
						res=new Response();
						res.flag=0;
						res.errorMsg=e.getMessage();
					}
				}
				@Override
				public void onPosExcute() {
					if(res.flag==1){
						BaseApplication.onSaveSystemConfig((JSONObject) res.data);
					}
				}
			});
    	}
    	
		// The update check runs only when the update url resource is non-empty and storage access
		// is already granted; otherwise a grant for request code 100 in onRequestPermissionsResult
		// resumes it.
		if(!StringUtil.isEmpty(mContext.getString(R.string.update_apk_url_end))){// 自动更新
			 if(PermissionManager.verifyStoragePermissions(this,permissions)){
		    		updateVersion();//自动发现新版本
				}
		}
    	
		pm=PluginManager.getInstance(this);
		pm.setUrl(BaseApplication.serverIP);
		// The callback is set before init, so doInitPlugin runs when plugin setup ends.
		pm.setOnInitCalback(new PluginManager.InitCallback() {
			
			@Override
			public void onEnd() {
				doInitPlugin();
			}
		});
		pm.init();
    }

	private void doInitPlugin() {
		//启动消息服务
		String CID=BaseApplication.getLoginUserCustromID();
		// Logs into the message service with the customer id as both arguments. This happens only
		// for a logged-in user, and only when the service is ready and not yet connected.
		if(!TextUtils.isEmpty(CID)){
			MessageControll mc=MessageControll.getInstance(this);
			if(mc.isReady()){
				if(!mc.isConnected(CID)){//还未登录
					mc.login(CID, CID);
				}
			}
		}
		
		SpeechManager.getInstance(this).initData();
	}
	
	private void updateVersion(){
    	// The version check runs in the background only when it was not done today; either way
    	// loadFilter then acts on the stored UpdateVerion.
    	if(!BaseApplication.checkNewVersionIsToday()){
    		CustomerAsyncTask.commit(new CustomerAsyncTask(this) {
    			
				@Override
				public void doInBack() {
					Update.Version newVersion=Update.checkVersion();
					new Update.UpdateVerion(newVersion);
				}
				
				@Override
				public void onPosExcute() {
					loadFilter();
				}
			});
    	}else{
    		loadFilter();
    	}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case 100:
			// An empty grantResults is treated as a denial.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				updateVersion();//自动发现新版本
			} else {
				CommomDialog commomDialog = new CommomDialog(this,
						R.style.dialog,"是否到(权限管理)中允许(读写手机内存)权限,否则无法更新新版本",onCloseListener);
				commomDialog.show();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 调用系统设置界面
	 */
	private Intent getAppDetailSettingIntent() {
		// The API 9+ branch opens the app details page through a package URI. The older branch
		// targets the settings app's InstalledAppDetails class and passes the package as an extra.
		Intent localIntent = new Intent();
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= 9) {
			localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			localIntent.setData(Uri
					.fromParts("package", getPackageName(), null));
		} else if (Build.VERSION.SDK_INT <= 8) {
			localIntent.setAction(Intent.ACTION_VIEW);
			localIntent.setClassName("com.android.settings",
					"com.android.settings.InstalledAppDetails");
			localIntent.putExtra("com.android.settings.ApplicationPkgName",
					getPackageName());
		}
		return localIntent;
	}
	
	protected void showMsg(String msg) {
		if(msg != null&&msg.length()>0)
			Toast.makeText(this,msg, Toast.LENGTH_SHORT).show();
	}
	
	protected CustomProgressDialog mProgress;
	
	/**
	 * The dialog is created once and reused. Touches outside it do not close it, and an empty msg
	 * keeps the previous text.
	 */
	protected void showProgress(String msg) {
		if(mProgress==null){
			mProgress = CustomProgressDialog.createDialog(this);
			mProgress.setCanceledOnTouchOutside(false);
		}
		if(mProgress!=null)
			mProgress.show();
		if(msg != null&&msg.length()>0)
			mProgress.setMessage(msg);
	}
	
	protected void cancelProgress(){
		if(mProgress!=null)
			mProgress.dismiss();
	}
	
	/**
	 * Does nothing without a stored UpdateVerion. When an update is needed, it either downloads
	 * the file or, if the file is ready, shows the install dialog; otherwise the stored record is
	 * cleaned.
	 */
	private void loadFilter(){
		Update.UpdateVerion m=Update.UpdateVerion.get();
		if(m!=null){
			Update.getInstance(mContext);
			if(Update.needUpdate(m.ver)){
				if(m.needDownload()){
					downLoad(m.ver.getUrl(),m.ver.getVersion());
				}else if(m.isOk()){
					update=new Update(mContext);
					update.showsDownLoadDialog();
				}
			}else{
				m.clean();
			}
		}
	}
	
	private UpdateProgressDialog updateProgressDialog;
	private void downLoad(final String urlStr,final String version){
		// Nothing happens offline. On network type 1 the download starts at once without the
		// progress dialog. On any other type the user must confirm, and only then is the progress
		// dialog shown.
		if(!BaseApplication.NetWorkIsAlive(mContext))return;
		if(NetworkUtils.getNetworkType(getApplicationContext())!=1){
			new CommomDialog(mContext, R.style.dialog, "当前网络环境是否下载新的版本？", new CommomDialog.OnCloseListener() {
		
				@Override
				public void onClick(Dialog dialog, boolean confirm) {
					if(confirm){
						showProgress(urlStr,version);
						startDownLoad(urlStr, version);
					}
					dialog.dismiss();
				}
			}).setTitle("提示").show();
		}else{
			startDownLoad(urlStr, version);
		}
	}
	
	private void showProgress(final String urlStr,final String version){
		// Created once. Its cancel callback cancels the download of the captured url and sets
		// downLoadCancel, so onComplete treats the ending as a cancel. Returning true for back
		// keeps the dialog open.
		if(updateProgressDialog==null){
			updateProgressDialog=new UpdateProgressDialog(mContext,R.style.dialog,new UpdateProgressDialog.UpdateCancelListener() {
				
				@Override
				public void onCancel(Dialog dialog) {
					if(fdc!=null){
						fdc.cancel(urlStr);
						downLoadCancel=true;
					}
				}
			});
		}
		updateProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});
		updateProgressDialog.show();
	}
	
	/**
	 * The listener and controller are built only once, so the listener keeps the urlStr and
	 * version of the first startDownLoad call.
	 */
	private FileDownloaderControl.FileDownLoadListener mFileDownLoadListener;
	private FileDownloaderControl fdc=null;
	private long filesize;
	private boolean downLoadCancel=false;;
	private void startDownLoad(final String urlStr,final String version){
		if(fdc==null){
			mFileDownLoadListener = new FileDownloaderControl.FileDownLoadListener() {
				
				@Override
				public void onStart(String url, long filesize) {
					MainActivity.this.filesize=filesize;
				}
				
				@Override
				public void onError(String url, String error) {
					// The stored state is saved as 3 on an error or a cancel, as 1 while bytes
					// arrive and as 2 on success.
					Update.UpdateVerion.get().save(3);
					if(updateProgressDialog!=null){
						updateProgressDialog.dismiss();
						showReDownLoad(urlStr,version,"下载失败,是否重新下载？");
					}
				}
				
				@Override
				public void onDownloading(String url, long readsize) {
					Update.UpdateVerion.get().save(1);
					if(updateProgressDialog!=null){
						// The percent comes from bytes read over the size reported by onStart:
						// 2,500,000 of 10,000,000 bytes gives 25.
						updateProgressDialog.updateProgree((int)(readsize*100/filesize));
					}
				}
				
				@Override
				public void onComplete(String url) {
					if(updateProgressDialog!=null){
						updateProgressDialog.dismiss();
					}
					// A cancel also ends in onComplete. The flag is reset here, and a retry is
					// offered if the record still needs a download.
					if(downLoadCancel){
						downLoadCancel=false;
						Update.UpdateVerion.get().save(3);
						if(Update.UpdateVerion.get().needDownload()){
							showReDownLoad(urlStr,version,"");
						}
					}else{
						Update.UpdateVerion.get().save(2);
						// The install dialog appears only when a progress dialog exists, which is
						// only after the confirmed path.
						if(updateProgressDialog!=null){
							Update update=new Update(MainActivity.mContext);
							update.showsDownLoadDialog();
						}
					}
				}
			};
			fdc=new FileDownloaderControl(mContext,mFileDownLoadListener);
		}
			
		File file=getSDPath();
		File f=Update.UpdateVerion.get().getVersionFile();
		// Any existing copy of the version file is deleted before the download is queued under its
		// name into the external storage root.
		if(f.exists()){
			f.delete();
		}
		fdc.addFileToDownLoadQueue(urlStr, file, f.getName());
	}
	
	 /**
	  * Returns the external storage root, or null when it is not mounted.
	  */
	 public File getSDPath(){ 
	        File sdDir = null; 
	        boolean sdCardExist = Environment.getExternalStorageState()   
	                            .equals(android.os.Environment.MEDIA_MOUNTED);   //判断sd卡是否存在 
	        if   (sdCardExist)   
	        {                               
	          sdDir = Environment.getExternalStorageDirectory();//获取跟目录 
	       }   
	        return sdDir;
	    }
	private void showReDownLoad(final String urlStr,final String version,String content){
		// An empty content falls back to the default retry prompt; confirming shows the progress
		// dialog and restarts the same download.
		content=StringUtil.isEmpty(content)?"是否重新下载新的版本？":content;
		new CommomDialog(mContext, R.style.dialog, content, new CommomDialog.OnCloseListener() {

			@Override
			public void onClick(Dialog dialog, boolean confirm) {
				if(confirm){
					showProgress(urlStr,version);
					startDownLoad(urlStr, version);
				}
				dialog.dismiss();
			}
		}).setTitle("提示").show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Update.cancelLoad();
	}

}
