/*
 * Shows an order's electronic receipt image and lets the user pick and upload a replacement photo.
 * onCreate reads the order from the launching intent, configures the bitmap loader and calls
 * initview, which picks the visible views from the order's signature URL: a remote URL, a local
 * file path, or an upload prompt when it is empty. Tapping the prompt or the re-upload button
 * opens SelectPicActivity. Its chosen path goes to PreviewActivity under request code 1. That
 * activity's results either refresh the shown image and raise a dialog, or reopen the picker.
 * Going back returns the current order to the caller.
 */
package com.teltalio.customer.order;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.teltalio.bean.BeanListener;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.order.BaseOrder;
import com.teltalio.customer.utils.image.ImageManager;
import com.teltalio.payplugin.view.AuthenConfirmDialog;
import com.teltalio.systemdefine.ExceptionCode;
import com.teltalio.util.ImageUtils;
import com.teltalio.util.StringUtil;

/**
 * Receipt screen; the order field is replaced when an upload result brings back a newer order, and
 * doLeft hands that field back.
 */
public class SmallticketActivity extends WeijinBaseActivity implements View.OnClickListener,BeanListener {
	
	private static final String TAG = "uploadImage";
	private ImageView ivSignData;
	private BitmapUtils bitmapUtils;
	
	protected BaseOrder order;
	private String picPath = null;
	private Bitmap lastBitMap =null;
	private ImageView sign1;
	private TextView messpage;
	private ImageView toload;
	private RelativeLayout btn;
	private Button again_upload;
	private RelativeLayout page;
	private AnimationDrawable animationDrawable;
	@Override
	public void onCompelete(String key, Object result) {
		
	}
	private Context context;
	@Override
	public void onError(String key, String code, String message) {
		showMsg(message);
	}
	@Override
	public void onStart(String key) {
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smallticket);
		context=this;
		this.setLeft(R.drawable.icon_arrow_left);
		this.setCenter("电子小票");
		this.order=(BaseOrder) this.getIntent().getSerializableExtra("order");
		//图片下载初始化
		bitmapUtils = new BitmapUtils(this);
        // Failed loads show default_ads; RGB_565 halves memory per pixel versus ARGB_8888, and
        // memory plus disk caching avoid refetching the same receipt.
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_ads);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        bitmapUtils.configMemoryCacheEnabled(true);
        bitmapUtils.configDiskCacheEnabled(true);
        
        initview();
        
	}
	
	@Override
	protected void doLeft() {
		Intent intent=new Intent();
		intent.putExtra("order", order);
		// -1 is Activity.RESULT_OK, so the caller always gets the order, including one updated by
		// a successful upload.
		setResult(-1,intent);
		super.doLeft();
	}

	protected void doConfirm() {
	}

	private void initview(){
		sign1 = (ImageView)findViewById(R.id.sign1);
		
	
		sign1.setImageResource(R.drawable.animation);
		animationDrawable = (AnimationDrawable) sign1.getDrawable();
		page=(RelativeLayout) findViewById(R.id.page);
		ivSignData = (ImageView)findViewById(R.id.sign);
		btn=(RelativeLayout)findViewById(R.id.btn);
	messpage=
			(TextView)findViewById(R.id.messpage);
	toload=(ImageView)findViewById(R.id.toload);
	toload.setOnClickListener(this);
	
	again_upload=(Button)findViewById(R.id.again_upload);
	again_upload.setOnClickListener(this);
	// With no signature URL only the upload prompt and message stay visible; the image, loading
	// animation and button bar are hidden.
	if(StringUtil.isEmpty(order.getSignUrl()))
	{
	sign1.setVisibility(View.GONE);
		toload.setVisibility(View.VISIBLE);
		ivSignData.setVisibility(View.GONE);
		btn.setVisibility(View.GONE);
		messpage.setVisibility(View.VISIBLE);
	}else{
		// Any URL containing "http" is loaded remotely; everything else is treated as a local file
		// path.
		if(order.getSignUrl().contains("http")){
				ivSignData.setVisibility(View.VISIBLE);
				ImageManager.getInstace(this).display(ivSignData,order.getSignUrl());
				ImageManager.getInstace(this).display(ivSignData,order.getSignUrl());
				// The frame animation on sign1 plays as a loading indicator until the callback
				// below hides it, whether the load completes or fails.
				animationDrawable.start(); 
				bitmapUtils.display(ivSignData,order.getSignUrl(),new
	                    BitmapLoadCallBack<ImageView>() 
	            {
	   @Override
	       public void onLoadCompleted(ImageView container,
	String url, Bitmap bitmap,BitmapDisplayConfig config,
	BitmapLoadFrom from) 
	         {
	sign1.setVisibility(View.GONE);
	         } 
	   @Override
	   public void onLoadFailed(ImageView container, String url, Drawable drawable)
	      {
		     sign1.setVisibility(View.GONE);
	      }      
          });
		}else {
			String url=order.getSignUrl();
			// BitmapFactory.decodeFile returns null when the file cannot be decoded, leaving the
			// image view empty.
			Bitmap bitmap=BitmapFactory.decodeFile(url);
			ivSignData.setImageBitmap(bitmap);
		}
		
			// Reached for both remote and local images, so the upload prompt is hidden whenever a
			// URL exists; btn keeps its layout visibility.
			toload.setVisibility(View.GONE);
			messpage.setVisibility(View.GONE);
		}
	}
	
	
	
	@Override
	public void onClick(View view) {
		int id=view.getId();
		if(id==R.id.tvHeaderLeft){
			doLeft();
		}
		else if(id==R.id.again_upload){
			Intent intent = new Intent(this,SelectPicActivity.class);
			startActivityForResult(intent, TO_SELECT_PHOTO);
		}else if(id==R.id.toload){
			Intent intent = new Intent(this,SelectPicActivity.class);
			startActivityForResult(intent, TO_SELECT_PHOTO);
		}
		
	
	}
	
	/**
	 * Request code 1 used when starting PreviewActivity is this value, so preview results arrive
	 * with requestCode TO_UPLOAD_FILE.
	 */
	protected static final int TO_UPLOAD_FILE = 1;
	public static final int TO_SELECT_PHOTO = 3;
	protected static final int UPLOAD_FILE_DONE = 2;  //上传文件结束flag  
	private static final int UPLOAD_INIT_PROCESS = 4;  
	private static final int UPLOAD_IN_PROCESS = 5;  
	/**
	 * Custom result code PreviewActivity is expected to return after a successful upload, checked
	 * together with TO_UPLOAD_FILE.
	 */
	public static final int UPLOAD_SUCCESS = 6;
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		
		// An OK result is handled only for the picker; data must be non-null here since the photo
		// path is read from it.
		if (resultCode == RESULT_OK )
		{
		
			if(requestCode == TO_SELECT_PHOTO ){
					
			picPath = data.getStringExtra("photo_path");
			Log.i(TAG, "最终选择的图片="+picPath);
			
			Intent intent = new Intent(this,PreviewActivity.class);
			intent.putExtra("imgpath", picPath);
			intent.putExtra("order", order);
			startActivityForResult(intent, 1);
			
			}
			
		}else if(resultCode == UPLOAD_SUCCESS && requestCode == TO_UPLOAD_FILE){
			// The preview returns the updated order, whose signature URL is then displayed with
			// the uploads drawable as both loading and error image.
			order=(BaseOrder) data.getSerializableExtra("order");
			ivSignData.setVisibility(View.VISIBLE);
			toload.setVisibility(View.GONE);
			messpage.setVisibility(View.GONE);
			btn.setVisibility(View.VISIBLE);
			ImageUtils.getInstace(this).display(ivSignData,order.getSignUrl(),R.drawable.uploads,R.drawable.uploads);
			
				String msgCode = data.getStringExtra("msgCode");
				String failInfo = data.getStringExtra("failInfo");
				// A missing or non-numeric msgCode makes parseInt throw, and valueOf may also
				// throw; both are swallowed, leaving UNKNOW, so the generic dialog is shown.
				ExceptionCode mExceptionCode = ExceptionCode.UNKNOW;
				try {
					int code = Integer.parseInt(msgCode);
					mExceptionCode = ExceptionCode.valueOf(code);
				} catch (Exception e) {
				}

				if (mExceptionCode
						.equals(ExceptionCode.BankCardNotAuthen)) {
				
					showMallCancelDialog(failInfo, order.getOrderId());
				} else {
				
					showInfoDialog(failInfo);
				}
				
		}else if(resultCode==RESULT_CANCELED && requestCode == TO_UPLOAD_FILE){
			
			// Cancelling the preview loops the user back to the photo picker rather than to this
			// screen.
			Intent intent = new Intent(this,SelectPicActivity.class);
			
			 startActivityForResult(intent, TO_SELECT_PHOTO);
			
		
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	
private void showInfoDialog(String stringExtra) {
		
		new AlertDialog.Builder(this).setTitle("提示").setMessage(stringExtra).show();
		
	
	}
private AuthenConfirmDialog mCancelDialog;
private void showMallCancelDialog(String failInfo, String orderId) {
	
	// The dialog fragment is created once and reused; the isAdded check stops the same fragment
	// being shown twice when results arrive in quick succession.
	if (mCancelDialog == null) {
		mCancelDialog = new AuthenConfirmDialog();
	}
	
	mCancelDialog.setContent(failInfo);
	mCancelDialog.setOrderId(orderId);
	if (!mCancelDialog.isAdded()) {
		mCancelDialog.show(getSupportFragmentManager(), "dialog");
	}
}

    /**
     * Rotates around the image centre, then shifts the result to start at the canvas origin,
     * drawing into a bitmap with width and height swapped. On success the input bitmap is recycled
     * and must not be used by the caller; on any exception the untouched input is returned.
     */
    Bitmap adjustPhotoRotation(Bitmap bm, final int orientationDegree) {  
        Bitmap returnBm;  
    
        try {  
            // 根据旋转角度，生成旋转矩阵   
            Matrix matrix = new Matrix();  
            matrix.setRotate(orientationDegree, (float) bm.getWidth() / 2,  
                    (float) bm.getHeight() / 2);  
            // 将原始图片按照旋转矩阵进行旋转，并得到新的图片   
            float targetX, targetY;
			// For example, take 400x300 rotated 90°: the centre rotation gives translation
			// (350,-50), and the shift makes it (300,0). Corner (0,0) then maps to (300,0) and
			// corner (400,300) maps to (0,400), which fills the 300x400 canvas. Any other angle is
			// shifted to (0, width).
			if (orientationDegree == 90) {
				targetX = bm.getHeight();
				targetY = 0;
			} else {
				targetX = 0;
				targetY = bm.getWidth();
			}

			// Reads the translation the centre rotation produced, so postTranslate can move it
			// exactly to the target corner.
			float values[] = new float[9];
			matrix.getValues(values);

			float x1 = values[Matrix.MTRANS_X];
			float y1 = values[Matrix.MTRANS_Y];

			matrix.postTranslate(targetX - x1, targetY - y1);

			Bitmap canvasBitmap = 
					Bitmap.createBitmap(bm.getHeight(), bm.getWidth(), Bitmap.Config.ARGB_8888);
			Paint paint = new Paint();
			Canvas canvas = new Canvas(canvasBitmap);
			canvas.drawBitmap(bm, matrix, paint);
			bm.recycle();
			returnBm = canvasBitmap;
        } catch (Exception e) {  
            returnBm = bm;  
        }  
        return returnBm;  
    }
}
