/*
 * Shows a share screen for a text and one image, then sends them through the channel named by
 * methName: an SMS compose intent, a direct intent to another app's edit screen, or WeiXinManager.
 * The launch overloads store the caller in the static context and pack their arguments into intent
 * extras; onCreate reads them back in getIntt and then picks the preview image in initView. The
 * image is taken from a file path, a parcelled bitmap, a download through ImageManager, or the
 * bundled logo, in that order of priority. Tapping the right button runs gotoShare. If a download
 * is still pending, gotoShare sets isSend so that mImageListener calls gotoShare again once the
 * download ends. Before sending, the bitmap is written to bmFilePath so that file-based channels
 * can attach it.
 */
package com.teltalio.customer.account;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.utils.image.ImageManager;
import com.teltalio.model.ShareModel;
import com.teltalio.systemdefine.Define;
import com.teltalio.thirdplat.weixin.WeiXinListener;
import com.teltalio.thirdplat.weixin.WeiXinManager;
import com.teltalio.util.BMapUtil;
import com.teltalio.util.LogUtil;
import com.teltalio.util.PermissionManager;
import com.teltalio.util.StringUtil;

import java.io.File;

public class ShareModelActivity extends WeijinBaseActivity implements WeiXinListener {
	private static final String TAG = "ShareModelActivity";
	private String methName="a";
	private String content="下载送积分,优惠多多";
	private String content1="购买送积分,优惠多多";
	private String shareText="";
	private String pingurl="";
	private String downUrl="";
	/**
	 * Static and shared by every instance: launch sets it to the caller and onCreate replaces it
	 * with the new activity. onDestroy clears it only while it still points to the instance being
	 * destroyed, so a newer screen keeps its value.
	 */
	private static Context context;

	private static String LGName = "shareLG.png";
	/**
	 * Set in initView; it is static so the static saveBMFile can write to it and wbShare can read
	 * the same path back.
	 */
	private static String bmFilePath="";
	private static Bitmap mBitmap = null;
	private String imageUrl;
	private String imagePath;
	private EditText et_ShareModel;
	private ImageView ivShareModel;
	private TextView tvShareModel;
	/**
	 * Static, so a value set before launch carries into every later screen; initShareModel reads
	 * it on each resume.
	 */
	public static Define.ShareModelType mShareModelType = Define.ShareModelType.Promertion;

	private ShareModel mShareModel= null;
	
	private String WXAppID;
	private String WXAppKey;
	
	/**
	 * Full form; the shorter overloads chain down to this one with nulls, so any omitted argument
	 * arrives as a null extra.
	 */
	public static void launch(Context context,String shareText,String pingurl,String methName,String imageUrl,String imagePath,String appId,String appKey){
		ShareModelActivity.context=context;
		Intent intent=new Intent(context, ShareModelActivity.class);
		intent.putExtra("shareText", shareText);
		intent.putExtra("methName", methName);
		intent.putExtra("imageUrl", imageUrl);
		intent.putExtra("imagePath",  imagePath);
		intent.putExtra("pingurl",  pingurl);
		intent.putExtra("WXAppID",  appId);
		intent.putExtra("WXAppKey",  appKey);
		context.startActivity(intent);
	}
	
	public static void launch(Context context,String shareText,String pingurl,String methName,String imageUrl,String imagePath){
		launch(context, shareText, pingurl, methName, imageUrl, imagePath, null,null);
	}
	
	/**
	 * Puts the bitmap itself into the intent as a parcelable under the key "bitmapPath"; getIntt
	 * reads it into bitmap. No app id or key extras are added, so WXAppID and WXAppKey come back
	 * null.
	 */
	public static void launch1(Context context,String shareText,String pingurl,String methName,String imageUrl,Bitmap bm){
		ShareModelActivity.context=context;
		Intent intent=new Intent(context, ShareModelActivity.class);
		intent.putExtra("shareText", shareText);
		intent.putExtra("methName", methName);
		intent.putExtra("imageUrl", imageUrl);
		intent.putExtra("bitmapPath", bm);
		intent.putExtra("pingurl",  pingurl);
		context.startActivity(intent);
	} 
	
	
	public static void launch(Context context,String shareText,String pingurl,String methName,String imageUrl){
		launch(context, shareText, pingurl, methName, imageUrl, null);
	}
	
	public static void launch(Context context,String shareText,String pingurl,String methName){
		launch(context, shareText, pingurl, methName, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sharemodel);
		setRight("发送");
		context = this;
		// getIntt must run before initView, because initView branches on the fields it fills.
		getIntt();
		initView();

	}

	private void initView(){
		et_ShareModel=(EditText) findViewById(R.id.et_sharemodel);
		ivShareModel=(ImageView) findViewById(R.id.iv_sharemodel);
		tvShareModel=(TextView) findViewById(R.id.tv_sharemodel);

		// The image file goes to external storage root when it is mounted, otherwise to the app's
		// private files directory.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			bmFilePath = Environment.getExternalStorageDirectory() + "/" + LGName;
		}else{
			bmFilePath = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + LGName;
		}

		if(!StringUtil.isEmpty(imagePath)){

			// When the check returns false the decode does not happen here;
			// onRequestPermissionsResult performs it for request code 100 once access is granted.
			if(PermissionManager.verifyStoragePermissions(this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
				mBitmap = BitmapFactory.decodeFile(imagePath);

				ivShareModel.setImageBitmap(mBitmap);
			}
		}else if(bitmap != null) {
			mBitmap = bitmap;
			ivShareModel.setImageBitmap(mBitmap);
		}else if(!StringUtil.isEmpty(imageUrl)) {
			// Marks the download as pending; gotoShare will not send until the listener sets
			// getBitmapEnd back to true.
			needShareBitmap = true;
			getBitmapEnd = false;
			ImageManager.getInstace(this).display(mImageListener,imageUrl,80,80);
		}else {
			// No image source was given, so the bundled logo is both the preview and the shared
			// bitmap.
			needShareBitmap = false;
			BitmapDrawable	bd	= (	BitmapDrawable	)	context.getResources().getDrawable(R.drawable.logo);
			mBitmap= bd.getBitmap();
			ivShareModel.setImageBitmap(mBitmap);
		}
		tvShareModel.setText(shareText);

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 100: {
				// Only the first result is checked, so the decode runs when the first requested
				// permission is granted.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					mBitmap = BitmapFactory.decodeFile(imagePath);

					ivShareModel.setImageBitmap(mBitmap);
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void getIntt(){
		Intent intent=getIntent();
		shareText=intent.getStringExtra("shareText");
		pingurl=intent.getStringExtra("pingurl");
		methName=intent.getStringExtra("methName");
		imageUrl=intent.getStringExtra("imageUrl");
		imagePath=intent.getStringExtra("imagePath");
		WXAppID = intent.getStringExtra("WXAppID");
		WXAppKey = intent.getStringExtra("WXAppKey");
		bitmap=intent.getParcelableExtra("bitmapPath");
		LogUtil.log(TAG, "WXAppID:"+WXAppID);
	}



	@Override
	protected void onResume() {
		// Runs on every resume, so the edit box is reset each time the screen comes back to the
		// front.
		initShareModel();
		super.onResume();
	}
	
	@Override
	protected void doRight() {
		gotoShare();
		super.doRight();
	}

	private void gotoShare(){
		// The download has not finished: isSend tells mImageListener to retry this method when it
		// ends, whether it succeeds or fails.
		if(needShareBitmap && !getBitmapEnd){
			showProgress("正在生成分享内容");
			isSend = true;;
		}else{
			// The result of the save is ignored; wbShare checks whether the file exists on its
			// own.
			if(mBitmap!=null){
				if(saveBMFile(mBitmap)){
				}
			}
			// An unmatched or null methName sends nothing. Of the three wechat names, WeiXinShare
			// picks the timeline target only for "wechatShare1".
			if(methName.equals("messageShare")) {
				messageShare(content, shareText);
			}else if(methName.equals("wbShare")) {
				wbShare(content, shareText, bmFilePath);
			}else if(methName.equals("wechatShare0")) {
				WeiXinShare(content,methName,shareText, pingurl);
			}else if(methName.equals("wechatShare1")) {
				WeiXinShare(content, methName, shareText, pingurl);
			}else if(methName.equals("wechatShare2")) {
				WeiXinShare(content, methName, shareText, pingurl);
			}
			isSend = false;;
		}
	}

	private void initShareModel(){
		// A customer-sourced model is preferred, and the system one is fetched only when that
		// lookup returns null.
		mShareModel = BaseApplication.getSystemConfig().getShareModel(mShareModelType, Define.ShareModelSource.Custoemr);
		if(mShareModel== null){
			mShareModel = BaseApplication.getSystemConfig().getShareModel(mShareModelType, Define.ShareModelSource.System);
		}
		String shareTxt = "下载送积分,优惠多多";
		et_ShareModel.setText(shareTxt);
		// content holds the same literal as shareTxt, so the cursor lands at the end of the text.
		et_ShareModel.setSelection(content.length());
	}

	public void messageShare(String content, String shareText) {
		Uri smsToUri = Uri.parse("smsto:");
		Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);

		// Body is content, shareText, a newline, then downUrl; for example "A" + "B" + "\n" + ""
		// gives "AB\n".
		sendIntent.putExtra("sms_body", content+shareText+"\n"+downUrl);
		sendIntent.setType("vnd.android-dir/mms-sms");
		context.startActivity(sendIntent);

	}
	private void WeiXinShare(String content, String methName, String shareText, String pingurl) {
		WeiXinManager.ShareModel mShareModel = WeiXinManager.ShareModel.WeChat;
		if(methName.equals("wechatShare1")){
			mShareModel = WeiXinManager.ShareModel.Timeline;
		}
		// The app id is read from a string resource. An empty value stops the share with a
		// message, and the manager is then created lazily once and reused.
		String wxAppId = getResources().getString(R.string.WX_APPID);
		LogUtil.log("WXID", "WXID-------------"+wxAppId);
		if (TextUtils.isEmpty(wxAppId)){
			showMsg("系統未配置分享微信标识");
		}else {
			if(weiXinManager == null){
				weiXinManager = WeiXinManager.getInstance(wxAppId);
			}
			// registCallBack returns the manager so share can be chained; results go to
			// mWxPayHandlerListener, not to the activity's own listener methods.
			weiXinManager.registCallBack(mWxPayHandlerListener).
					share(this,mShareModel,"推广分享",content,shareText,pingurl,mBitmap);
		}
	}
	WeiXinManager weiXinManager = null;
	/**
	 * An error or a completion closes the screen. A cancel only hides the progress, so the user
	 * can try again.
	 */
	private WeiXinListener mWxPayHandlerListener = new WeiXinListener() {
		@Override
		public void onError(int errorCode, String msg) {
			cancelProgress();
			showMsg("分享失败!");
			finish();
		}

		@Override
		public void onCompelete() {
			showMsg("分享成功!");
			cancelProgress();
			finish();
		}

		@Override
		public void onCancel() {
			cancelProgress();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(weiXinManager != null){
			// Unregistering keeps the manager from calling back into a destroyed activity.
			weiXinManager.unRegistCallBack(mWxPayHandlerListener);
		}
		if(context == this){
			context = null;
			mBitmap = null;
		}
	}

	/**
	 * When filePath is non-empty, the file at bmFilePath must exist, or the method shows a toast
	 * and returns. A missing target package makes createPackageContext throw
	 * NameNotFoundException, and a missing screen throws ActivityNotFoundException; both end in
	 * the same toast. NEW_TASK is set because the start goes through the other package's context.
	 */
	public void wbShare(String content, String shareText, String filePath) {
		File file = null;
		if(!StringUtil.isEmpty(filePath)){
			file = new File(bmFilePath);
			if(!file.exists()){
				Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra("Kdescription", content);
		intent.putExtra(Intent.EXTRA_TEXT, content+"\n"+shareText+"\n"+downUrl);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			Context weiboContext=context.createPackageContext("com.sina.weibo", Context.CONTEXT_IGNORE_SECURITY);
			intent.setClassName(weiboContext, "com.sina.weibo.EditActivity");
			weiboContext.startActivity(intent);

		} catch (ActivityNotFoundException | PackageManager.NameNotFoundException e) {
			Toast.makeText(
					context.getApplicationContext(),
					"您的手机没有安装新浪微博客户端",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Static because bmFilePath is static; returns whatever BMapUtil reports.
	 */
	private static boolean saveBMFile(Bitmap mBitmap) {
		return BMapUtil.saveAsFile(mBitmap, bmFilePath);
	}

	/**
	 * The activity's own WeiXinListener methods show long toasts through the static context.
	 */
	@Override
	public void onCancel() {
		Toast.makeText(context, "用户取消分享！", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onCompelete() {
		Toast.makeText(context, "分享成功！", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onError(int errorCode, String msg) {
		Toast.makeText(context, "分享失败！" + errorCode + ":" + msg, Toast.LENGTH_LONG).show();
	}
	Bitmap bitmap;
	/**
	 * Set only while a send waits for the download; gotoShare resets it after sending.
	 */
	private boolean isSend = false;
	private boolean needShareBitmap = false;
	/**
	 * Defaults to true, so the paths that need no download never wait.
	 */
	private boolean getBitmapEnd	=	true;
	private ImageLoader.ImageListener mImageListener = new ImageLoader.ImageListener(){

		@Override
		public void onErrorResponse(VolleyError error) {
			cancelProgress();
				// On failure mBitmap keeps its current value, which may be null, and the pending
				// send still goes ahead.
				getBitmapEnd = true;
			if(isSend){
				gotoShare();
			}
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
			// Volley's ImageLoader first calls back immediately with a null bitmap on a cache
			// miss; returning here leaves the download marked pending until the real response
			// arrives.
			if(isImmediate && response.getBitmap() == null){
				return;
			}
			cancelProgress();
			mBitmap	=	response.getBitmap();
			getBitmapEnd = true;
			ivShareModel.setImageBitmap(mBitmap);
			if(isSend){
				gotoShare();
			}
		}
	};
}
