/*
 * Shows a horizontally swipeable gallery of product images with numbered indicator buttons
 * overlaid at the bottom right. Callers set the url list, then call notifyDataChanged, which
 * rebuilds the indicators and then the pager pages and loads the first image. Each selected page
 * loads its image on demand, either by decoding a downsampled local file or through ImageUtils for
 * http urls. After each load, the page index is reported to the ProductImagListener. A touch flag
 * and startTimer together can auto-advance the pages, wrapping from the last page back to the
 * first.
 */
package com.teltalio.customer.utils.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.ProductImagListener;
import com.teltalio.customer.R;
import com.teltalio.customer.utils.imag.MyImageView;
import com.teltalio.util.ImageUtils;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class ProductShowPhotoesView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener{
	private Context mContext;
	private ViewPager mViewPager;
	ProductImagListener imagListener;
	private PagerAdapter mPagerAdapter = null;
	private ViewGroup mViewIndicatorGroup;
	private CountDownTimer timer;
	/**
	 * Set on finger down and cleared on finger up by onTouch; startTimer skips advancing while it
	 * is true.
	 */
	private boolean fingerOnTouch = false;
	private final int IVAL_TIME = 4000;
	
	private List<String> urls;
	private int errorImageId = R.drawable.shopping_default_img;
    private int defaultImageId = R.drawable.shopping_default_img;
	private List<MyImageView> views;
	
	private int  lastPosition = 1;
	
	
	// 设置图片监听
		public void setProductImagListener(ProductImagListener imagListener) {
			this.imagListener = imagListener;
		}

	
	public ProductShowPhotoesView(Context context) {
		super(context);
		init(context);
	}
	
	public ProductShowPhotoesView(Context context,AttributeSet attrs) {
		super(context,attrs);		
		init(context);
		
	}
	
	public ProductShowPhotoesView(Context context,AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);		
		init(context);
	}
	
	private void init (Context context){
		mContext = context;
		urls = new ArrayList<String>();
		views = new ArrayList<MyImageView>();
		this.addViewPager();
		this.addIndicatorGroup();
		
		this.setBackgroundColor(Color.WHITE);
		timer = new MyTimer(4000,4000);
	}

	private void addIndicatorGroup() {
		mViewIndicatorGroup = new RadioGroup(mContext);
		mViewIndicatorGroup.setBackgroundColor(0x000000000);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		((RadioGroup)mViewIndicatorGroup).setOrientation(RadioGroup.HORIZONTAL);
		// Pins the indicator row to the bottom edge; the margins are raw pixels, not dp.
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,this.getId());
		params.rightMargin = 26;
		params.bottomMargin = 30;
		((RadioGroup)mViewIndicatorGroup).setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
		mViewIndicatorGroup.setLayoutParams(params);
		this.addView(mViewIndicatorGroup);
	}

	private void addViewPager() {
		mViewPager = new ViewPager(mContext);
		mViewPager.setOnPageChangeListener(new PageChanger());
		mViewPager.setOnTouchListener(this);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		mViewPager.setLayoutParams(params);
		this.addView(mViewPager);
	}
	
	public void setUrls(List<String> urls){
        this.urls = urls;
    }
    public List<String> getUrls(){
        return this.urls;
    }
    
    /**
     * When true, the next startTimer moves to page 0 instead of advancing from the current page.
     */
    private boolean init = true;
	/**
	 * Indicators are built before the pages because initAdapter checks radio button id 0. The
	 * listener from setProductImagListener must be set first, since initAdapter calls it without a
	 * null check.
	 */
	public void notifyDataChanged(){
		init = true;
		initIndicator();
		initAdapter();
	}
	
	public void pause(){
		if(timer!=null)
			timer.cancel();
	}
	
	public void resume(){
	}
	
	/**
	 * Pages are kept in views, which is trimmed to the url count, so image views are reused between calls and
	 * getCount() is views.size().
	 */
	private void initAdapter(){
		// With no urls nothing is rebuilt, and the pager keeps its old pages.
		if(urls==null || urls.size() <=0 )
			return;
		int size = urls.size();
		// Image views are reused between calls: missing ones are appended here and surplus ones
		// trimmed below. For example, 5 views and 3 urls removes indices 4 and then 3.
		for(int i = views.size();i<size;i++){
			MyImageView imageView = new MyImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			views.add(imageView);
		}
		
		for(int i = views.size();i>size;){
			views.remove(i-1);
			i = views.size();
		}
		
		// The first call installs the adapter; later calls rely on getItemPosition returning
		// POSITION_NONE so every page is recreated.
		if(mPagerAdapter==null){
			mPagerAdapter = new Adapter();
			mViewPager.setAdapter(mPagerAdapter);
		}else{
			mPagerAdapter.notifyDataSetChanged();
		}
		mViewPager.setCurrentItem(0);
		
      // The first image is loaded here because onPageSelected only fires when the page actually
      // changes, and the pager is already on page 0.
      MyImageView imageView = views.get(0);
		
		String url = urls.get(0);
		((RadioGroup)mViewIndicatorGroup).check(0);
		// Any url without "http" is treated as a local file path and handed to MyImageView's own
		// loader.
		if (!url.contains("http")) {// SD卡中的图片
			LogUtil.log("scardImag","SD 卡中图片的地址："+url);
			imageView.setImageViewByUrl(url, defaultImageId,errorImageId);
		}else{
			ImageUtils.getInstace(mContext).display(imageView, url,defaultImageId,errorImageId);
		}
		imagListener.setViewIndex(0);
	}
	
	private void initIndicator(){
		if(urls==null)
			return;
		int size = urls.size();
		// Indicator buttons are only added when there are at least two urls.
		if(size<=1){
			return;
		}
		int count = mViewIndicatorGroup.getChildCount();
		for(int i = count;i < size;i++){
			RadioButton rb = new RadioButton(mContext);
			// The id equals the page index, so check(position) on the RadioGroup selects the
			// matching button.
			rb.setId(i);
			rb.setClickable(false);
			// 48x48 pixels; the text shows the 1-based page number.
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(48,48);
			rb.setBackgroundResource(R.drawable.icon_mall_productshowphoto_indicator);
			rb.setTextSize(10);
			rb.setGravity(Gravity.CENTER);
			rb.setText(""+(i+1));
			rb.setTextColor(Color.rgb(102,102,102));
			params.rightMargin = 5;
			params.leftMargin = 5;
			ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
			rb.setButtonDrawable(cd);
			rb.setLayoutParams(params);
			mViewIndicatorGroup.addView(rb);
		}
		for(int i = mViewIndicatorGroup.getChildCount();i>size;){
			mViewIndicatorGroup.removeViewAt(i-1);
			i = mViewIndicatorGroup.getChildCount();
		}
	}
	
	@Override
	public void onClick(View view) {
		view.getId();
	}
	
	//压缩图片
		private Bitmap copressImage( String imgPath) {
			
			// This is a two-pass decode: first only the bounds are read, then the bitmap is
			// decoded with a sample size chosen so that both sides come out near 150 px.
			File picture = new File(imgPath);
			BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
			bitmapFactoryOptions.inJustDecodeBounds = true;
			// If neither ratio exceeds 1 (an image of 150x150 or smaller), this value of 2 stays,
			// so even small images are decoded at half size.
			bitmapFactoryOptions.inSampleSize = 2;
			
			int outWidth = bitmapFactoryOptions.outWidth;
			int outHeight = bitmapFactoryOptions.outHeight;
			
			Bitmap bitmap = BitmapFactory.decodeFile(picture.getAbsolutePath(), bitmapFactoryOptions);
			
			int ratio = 1;
			// 生成的压缩的图片宽度
			float imagew = 150;
			// 生成压缩的图片高度
			float imageh = 150;

			// 根据图片大小计算出缩放比例
			ratio = (int)Math.ceil((float)bitmapFactoryOptions.outHeight/imageh);
			// Example: for a 600x300 image, ratio = ceil(300/150) = 2 and ratio1 = ceil(600/150) =
			// 4, so the larger value, 4, becomes inSampleSize and the result is 150x75.
			int ratio1 = (int)Math.ceil((float)bitmapFactoryOptions.outWidth/imagew);
			
			
			if (ratio > 1 || ratio1 > 1)// 如果超过指定大小的话就缩小相应的比例
			{
				if(ratio>ratio1){
					bitmapFactoryOptions.inSampleSize = ratio;
				}else{
					bitmapFactoryOptions.inSampleSize = ratio1;
				}
			}

			bitmapFactoryOptions.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(picture.getAbsolutePath(), bitmapFactoryOptions);
			if(bitmap == null)
				bitmap = null; 
			
			return bitmap;
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false lets the ViewPager still handle the gesture; this listener only
			// records whether a finger is down.
			int action = event.getAction();
			switch(action){
			case MotionEvent.ACTION_DOWN:
				fingerOnTouch = true;
				break;
			case MotionEvent.ACTION_UP:
				fingerOnTouch = false;
				break;
			}
			return false;
		}
		/**
		 * Looks in the shared memory cache first and decodes the file only on a miss.
		 */
		private Bitmap getBitmap(String url) {
			Bitmap bitmap = getMemoryBitmap(url);
			if (bitmap == null) {
				bitmap = creterBitemp(url);
			}
			return bitmap;
		}
		
		private Bitmap creterBitemp(String url) {
			Bitmap bitmap = null;
			try {
				FileInputStream fis = new FileInputStream(url);
				bitmap = BitmapFactory.decodeStream(fis);
				// The bitmap is cached under its path. If the file is missing, the exception is
				// printed and null is returned without caching anything.
				putBitmap(url, bitmap);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			return bitmap;
		}
		
		private Bitmap getMemoryBitmap(String url) {

			Bitmap bitmap = null;
			LogUtil.log("biteiMAG", "getMemoryBitmap url:"+url);
			if (BaseApplication.memoryCache != null) {
				// Cache entries are soft references, so the garbage collector may have cleared
				// one; soft.get() then yields null and the caller treats it as a miss.
				SoftReference<Bitmap> soft = BaseApplication.memoryCache.get(url);
				if (soft != null) {
					bitmap = soft.get();
				}
			}
			return bitmap;
		}
		
		public void putBitmap(String url, Bitmap bitmap) {
			createBitmap2Memory(url, bitmap);
		}
		
		private void createBitmap2Memory(String url, Bitmap bitmap) {
			BaseApplication.memoryCache.put(url, new SoftReference<Bitmap>(bitmap));

		}
	private class PageChanger implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			
		}

		

		@Override
		public void onPageSelected(int position) {
			// views and urls must be the same length here; initAdapter trims views to urls.size().
			MyImageView imageView = views.get(position);
			
			String url = urls.get(position);
			((RadioGroup)mViewIndicatorGroup).check(position);
			// Empty urls fail this test and go to ImageUtils, which shows its placeholder or error
			// image.
			if (!url.contains("http") && !StringUtil.isEmpty(url)) {// SD卡中的图片
				LogUtil.log("scardImag","SD 卡中图片的地址："+url);
				try{
					// Opening and immediately closing the stream checks that the file is readable.
					// On an IOException only a log entry is written and the page keeps its
					// previous image.
					FileInputStream fi = new FileInputStream(url);
					fi.close();
					Bitmap bitmap = copressImage(url);
					imageView.setImageBitmap(bitmap);
				}
				catch (IOException e)
				{
					LogUtil.log("scardImag", e.toString());
					
				}
			}else
			ImageUtils.getInstace(mContext).display(imageView, url,defaultImageId,errorImageId);
				
			
			// The listener is told the new index after the image load has been started.
			imagListener.setViewIndex(position);
			LogUtil.log("productView", "position : "+position);
		}   
		
	}
	
	class MyTimer extends CountDownTimer{

		public MyTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
		
	}
	
	/**
	 * Example: with 3 pages on page 2 and init false, cI becomes 0; on the first call after
	 * notifyDataChanged, cI goes from -1 to 0. The timer is restarted even when no page moves.
	 */
	private void startTimer(){
		timer.cancel();
		if(!fingerOnTouch){
			if(mPagerAdapter!=null && mPagerAdapter.getCount()>0){
				int count = mPagerAdapter.getCount();
				int cI = -1;
				
				if(!init){
					cI = mViewPager.getCurrentItem();
				}else{
					init = false;
				}
				if(cI==count-1){
					cI = 0;
				}else{
					cI = cI + 1;
				}
				mViewPager.setCurrentItem(cI, true);
				LogUtil.log("productView", "cI : "+cI);
			}
		}
		timer.start();	
	}
	
	class Adapter extends PagerAdapter{

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return (view == object);
		}
		/**
		 * POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, so reused
		 * image views are re-added after the list changes.
		 */
		@Override
		public int getItemPosition(Object object) {
		    return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			MyImageView view = (MyImageView) object;
			container.removeView(view);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The pre-built view for this position is returned as the page key, which is why
			// isViewFromObject compares by identity.
			MyImageView view = views.get(position);
			container.addView(view,0);
			return view;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so the current page is not restored by the adapter.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}
		
	}
}
