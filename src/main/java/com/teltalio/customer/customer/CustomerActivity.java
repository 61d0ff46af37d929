/*
 * Builds the customer home screen entirely in code: an advertising banner followed by three
 * stacked white panels, each with a titled bar and 2-pixel divider lines. The panels are chained
 * vertically: each gets a view id one higher than the previous one and a BELOW rule on it, so
 * initView must call the draw methods in order and pass on the id each returns. The first panel
 * holds a ViewPager whose pages are grids of App items from FunctionController, plus a
 * radio-button indicator that the page listener keeps in step. Every clickable item carries its
 * App as the view tag, and one shared listener hands clicks to that App. Each App's onClick opens
 * a screen directly when a user is logged in, or routes through LoginActivity otherwise.
 * Advertisements are requested through AdvertisingBean, and the activity, as its BeanListener,
 * swaps in the list it reports on completion.
 */
package com.teltalio.customer.customer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltalio.bean.AdvertisingBean;
import com.teltalio.bean.BeanListener;
import com.teltalio.customer.App;
import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.Config;
import com.teltalio.customer.R;
import com.teltalio.customer.account.detial.AccountDetialActivity;
import com.teltalio.customer.account.paymenthistory.PaymentHistoryActivityNEW;
import com.teltalio.customer.controller.FunctionController;
import com.teltalio.customer.customer.fragment.ProductsActivity;
import com.teltalio.customer.login.LoginActivity;
import com.teltalio.customer.login.ResponseLogin;
import com.teltalio.customer.tools.collection.CollectionActivity;
import com.teltalio.customer.tools.gamecharge.GameComListActivity;
import com.teltalio.model.Advertising;
import com.teltalio.payplugin.view.AdvertisingView;
import com.teltalio.systemdefine.Define;
import com.teltalio.util.BMapUtil;
import com.teltalio.util.LogUtil;

import java.util.List;

public class CustomerActivity extends WeijinBaseActivity  implements BeanListener {

	/**
	 * Current advertisement list, first from the bean's direct return value and then replaced by
	 * onCompelete.
	 */
	private List<Advertising> ads = null;

	/**
	 * Root RelativeLayout from customer_activity; the banner and the three panels are added here.
	 */
	private RelativeLayout containt;
	/**
	 * Banner view; it is created in initView, so onResume and onPause rely on onCreate having run
	 * first.
	 */
	private AdvertisingView adsViewGroup;

	
	private int item_text_icon_padding = 0;
	/*功能项文字颜色*/
	private int COLOR_FUNC_NAME = Color.parseColor("#5f6472");
	/*功能分组标题文字颜色*/
	private int COLOR_FUNC_TITLE = Color.parseColor("#808080");
	/*功能区域之间的分割线颜色*/
	private int COLOR_LINE_TITLE = Color.parseColor("#e1e1e1");

	//第一功能区，图标占方格的尺寸
	private int FUNC_AREA_1_ICON_W = 0;

	/**
	 * Pager for the first panel; getFuncView creates a fresh one on each call, and initIndicator
	 * reads its child count.
	 */
	ViewPager viewPager;
	/**
	 * Indicator group whose RadioButton ids equal page indexes, which lets the page listener check
	 * a button by position.
	 */
	RadioGroup tv_viewpage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registers this activity with the application object before the layout is built.
		BaseApplication.getInstance().setCustomerActivity(this);
		setContentView(R.layout.customer_activity);
		// Must be looked up before initView, which adds every generated view into it.
		containt = (RelativeLayout)findViewById(R.id.containt);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Forwards the lifecycle to the banner; paired with pause in onPause.
		adsViewGroup.resume();
		LogUtil.log("Application", "view is show ....");
	}
	@Override
	protected void onPause() {
		super.onPause();
		adsViewGroup.pause();
	}
	/**
	 * Holds the bean that fetches advertisements and reports back to this activity through the
	 * BeanListener callbacks.
	 */
	private AdvertisingBean mAdvertisingBean;
	/**
	 * 以下内容指用代码动态生成界面的组件
	 */
	private void initView() {
		// The banner is set up with whatever list getAdvertising returns now; onCompelete later
		// replaces it with the reported result.
		adsViewGroup = new AdvertisingView(this);
		mAdvertisingBean = new AdvertisingBean(this, this, BaseApplication.getLoginUserAccount(), BaseApplication.serverIP + "/advertisementHandle.ashx?");
		ads = mAdvertisingBean.getAdvertising(Define.AdvertisingType.Customer, "");
		adsViewGroup.setmAdvertisings(ads);
		adsViewGroup.notifyDataChanged();

		// Ids chain the stacked views: banner 1, panel one 2 below 1, panel two 3 below 2, panel
		// three 4 below 3; each draw method returns the next free id.
		int id = 1;
		int w = Config._ScreenWidth;
		// Keeps a 640:286 aspect ratio; for a 720-pixel screen the banner is 720*286/640 = 321
		// pixels high after integer division.
		int h = (w * 286/640);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w, h);
		adsViewGroup.setLayoutParams(param);
		adsViewGroup.setId(id++);
		containt.addView(adsViewGroup);
		
		int k = drawFuncArea1(id, containt);
		k = drawFuncArea2(k, containt);
		drawFuncArea3(k, containt);
	}
	/**
	 * 收款
	 */
	private int drawFuncArea1(int id, ViewGroup containt) {
		//绘制[收款]区域
		int w = Config._ScreenWidth;
		//保存整个功能区域的高度
		int h = 0;
		//尺寸
		int i = Config._ScreenWidth/4;
		
		RelativeLayout item = new RelativeLayout(this);
		int k = 1;
		View view2 = new View(this);
		view2.setBackgroundColor(COLOR_LINE_TITLE);
		RelativeLayout.LayoutParams lineParam2 = new RelativeLayout.LayoutParams(w,2);
		lineParam2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		view2.setLayoutParams(lineParam2);
		view2.setId(k++);
		item.addView(view2);
		h += 2;
		
		//功能区占用的高度
		int func2ViewGroupH = 0;
		
		int customer_main_bianmin_title_height = getResources().getDimensionPixelSize(R.dimen.customer_main_bianmin_title_height);
		View title = getFuncAreaTitle(k++, w, customer_main_bianmin_title_height, "收款");
		RelativeLayout.LayoutParams titleParam = (RelativeLayout.LayoutParams) title.getLayoutParams();
		// k is 3 here, so k-2 is 1, repeating the BELOW 1 rule that getFuncAreaTitle already set
		// for id 2.
		titleParam.addRule(RelativeLayout.BELOW, k-2);
		title.setPadding(10, 0, 0, 0);
		item.addView(title);
		// Same total as adding the title height to the 2 pixels already counted for the top line.
		h = title.getLayoutParams().height + 2;
		
		View view3 = new View(this);
		view3.setBackgroundColor(COLOR_LINE_TITLE);
		RelativeLayout.LayoutParams lineParam3 = new RelativeLayout.LayoutParams(w,2);
		lineParam3.addRule(RelativeLayout.BELOW, k-1);
		view3.setLayoutParams(lineParam3);
		view3.setId(k++);
		item.addView(view3);
		h +=2;
		
		// The panel height depends on this group's layout height, which getFuncView has already
		// computed from the app rows and the indicator bar.
		View funcView = getFuncView(w);
		RelativeLayout.LayoutParams funcViewParam = (RelativeLayout.LayoutParams) funcView.getLayoutParams();
		funcViewParam.addRule(RelativeLayout.BELOW, k-1);
		funcView.setId(k++);
		item.addView(funcView);
		func2ViewGroupH += (funcViewParam.height + funcViewParam.topMargin + funcViewParam.bottomMargin);
		h += func2ViewGroupH;
		View view = new View(this);
		view.setBackgroundColor(COLOR_LINE_TITLE);
		RelativeLayout.LayoutParams lineParam = new RelativeLayout.LayoutParams(w,2);
		lineParam.addRule(RelativeLayout.BELOW, k-1);
		view.setLayoutParams(lineParam);
		// The bottom divider is also pinned to the parent's bottom edge, so it sits on the panel's
		// lower border.
		lineParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		view.setId(k++);
		item.addView(view);

		
		// Full screen width; the height is the sum accumulated above from the lines, the title and
		// the pager group.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w, h);
		// With 2 passed from initView, id-1 is the banner's id.
		param.addRule(RelativeLayout.BELOW, id-1);
		item.setLayoutParams(param);
		item.setBackgroundColor(Color.WHITE);
		item.setId(id++);
		containt.addView(item);
		
		// id was incremented once, so the caller receives the next free id.
		return id;
	}
	/**初始化指示器*/
	private void initIndicator(RadioGroup view) {
		// Buttons are created only for indexes from the pager's current child count up to the page
		// count; with no children, every page gets a button whose id is its page index.
		int count = viewPager.getChildCount();
		//设置指示器的数目
		int num = FunctionController.getPageCount(this);

		for (int i =count ;i < num;i ++){
			RadioButton rb = new RadioButton(this);
			rb.setId(i);
			// Buttons are display only; selection is driven by the page listener calling check.
			rb.setClickable(false);
			// Dot size: the px2dip value for 24, replaced by a plain 24 on screens wider than 480
			// pixels.
			int wh = BaseApplication.px2dip(this, 24);
			int with = getResources().getDisplayMetrics().widthPixels;
			LogUtil.log("with", "宽度：" + with);
			if(with>480){
				wh = 24;
			}
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(wh,wh);
			rb.setBackgroundResource(R.drawable.icon_mall_productshowphoto_indicator);
			rb.setPadding(0,0,15,0);

			params.rightMargin = 4;
			params.leftMargin = 4;
			//隐藏默认的单选按钮图标
			ColorDrawable cd = new ColorDrawable(0x0000000);
			// A fully transparent drawable replaces the radio circle, so only the background
			// resource shows.
			rb.setButtonDrawable(cd);
			rb.setLayoutParams(params);
			view.addView(rb);
		}
	}
	/**获取指定页的Apps*/
	private View getFuncView(int page,int w){
		// Builds one page: the apps for this page index are laid out four per row by initAppItem,
		// which grows the page's layout height as rows are added.
		List<App> mApps = FunctionController.getApps(page);
		RelativeLayout func2ViewGroup = new RelativeLayout(this);
		
		// Height starts at 0 and initAppItem adds each row's height, so an empty app list leaves
		// the page 0 pixels high.
		RelativeLayout.LayoutParams func2ViewGroupParam = new RelativeLayout.LayoutParams(w, 0);
		func2ViewGroup.setLayoutParams(func2ViewGroupParam);
		//再把mApps中的App，填充到Layout中
		int appCount = mApps.size();
		// Four columns; on a 720-pixel screen each item is a 180-pixel square.
		int appWidth = w/4;
		for (int i = 0; i < appCount; i++) {
			App mApp = mApps.get(i);
			// The index decides row breaks; the id is index+1, so ids start at 1 within the page.
			initAppItem(i, i + 1, appWidth, mApp, func2ViewGroup);
		}
		return func2ViewGroup;
	}
	/**
	 * 创建功能区的分页视图及指示器栏
	 */
	private View getFuncView(int w) {
		// Stacks the pager above its indicator in a vertical LinearLayout and returns it with a
		// precomputed RelativeLayout height, which drawFuncArea1 reads.
		LinearLayout group = new LinearLayout(this);
		group.setOrientation(LinearLayout.VERTICAL);
		int groupH = 0; 
		// A new pager replaces the field, so initIndicator and the page listener work on the pager
		// from the latest call.
		viewPager = new ViewPager(this);
		View[] views;
		int pageCount = FunctionController.getPageCount(this);
		LinearLayout.LayoutParams params;
		int viewPagerH = 0;
		if(pageCount>0) {
			views = new View[pageCount];
			for (int i = 0; i < views.length; i++) {
				// All pages are built up front and kept by the adapter, which adds and removes
				// these same instances.
				views[i] = getFuncView(i,w);
			}
            RelativeLayout.LayoutParams func2ViewGroupParam = (RelativeLayout.LayoutParams) views[0].getLayoutParams();
			// The pager height is taken from the first page's layout height plus its margins.
			viewPagerH = func2ViewGroupParam.height + func2ViewGroupParam.topMargin + func2ViewGroupParam.bottomMargin;
			MyPagerAdapter mPagerAdapter = new MyPagerAdapter();
			mPagerAdapter.setViews(views);
			viewPager.setAdapter(mPagerAdapter);
		}
		// When there are no pages, the pager stays 0 pixels high and has no adapter.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w,viewPagerH);
		viewPager.setLayoutParams(layoutParams);
		viewPager.setOnPageChangeListener(mPageChangeListener);
		group.addView(viewPager);
		groupH += (layoutParams.height + layoutParams.topMargin + layoutParams.bottomMargin);
		//指示器栏
		tv_viewpage = new RadioGroup(this);
		int radioImgW_h = 12;
		// Indicator bar height is a twentieth of the width plus the px2dip value for 12.
		params = new LinearLayout.LayoutParams(w,w/20 + BaseApplication.px2dip(this, radioImgW_h));
		tv_viewpage.setPadding(0,0,0,5);
		tv_viewpage.setOrientation(LinearLayout.HORIZONTAL);
		tv_viewpage.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);
		tv_viewpage.setLayoutParams(params);
		initIndicator(tv_viewpage);
		group.addView(tv_viewpage);		
		groupH += (params.height + params.topMargin + params.bottomMargin);
		// Adds room for the group's top padding, viewPagerH/20, plus the px2dip value for 12; for
		// a 396-pixel pager that is 19 plus that value.
		groupH = groupH + (viewPagerH/20 + BaseApplication.px2dip(this, radioImgW_h));
		RelativeLayout.LayoutParams groupParams = new RelativeLayout.LayoutParams(w, groupH);
		// This top padding matches the viewPagerH/20 already counted in groupH.
		group.setPadding(0,viewPagerH/20,0,0);
		group.setLayoutParams(groupParams);
		return group;
	}
	//第2功能区：便民业务
	private int drawFuncArea2(int i,ViewGroup containt) {
		
		RelativeLayout func2ViewGroup = new RelativeLayout(this);
		func2ViewGroup.setBackgroundColor(Color.WHITE);
		
		int width = Config._ScreenWidth;
		int height = 0;
		
		RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(width, height);
		param2.topMargin = getResources().getDimensionPixelSize(R.dimen.customer_main_funcarea_funcarea2_margin_top);
		// The panel takes the id passed in; after the increment, i-2 is that id minus one, the
		// previous panel.
		func2ViewGroup.setId(i++);
		param2.addRule(RelativeLayout.BELOW, i-2);
		
		
		int k = 1;
		View view = new View(this);
		view.setId(k++);
		view.setBackgroundColor(COLOR_LINE_TITLE);
		RelativeLayout.LayoutParams lineParam = new RelativeLayout.LayoutParams(param2.width,2);
		lineParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		view.setLayoutParams(lineParam);
		func2ViewGroup.addView(view);
		
		int customer_main_bianmin_title_height = getResources().getDimensionPixelSize(R.dimen.customer_main_bianmin_title_height);
		// The title's BELOW rule points at id 1, the top line.
		View title = getFuncAreaTitle(k++, width, customer_main_bianmin_title_height, "便民业务");
        func2ViewGroup.addView(title);
		
		View view1 = new View(this);
		view1.setBackgroundColor(COLOR_LINE_TITLE);
		RelativeLayout.LayoutParams lineParam1 = new RelativeLayout.LayoutParams(param2.width,2);
		lineParam1.addRule(RelativeLayout.BELOW, k-1);
		view1.setLayoutParams(lineParam1);
		view1.setId(k++);
		func2ViewGroup.addView(view1);

		
		// Logged-in users go straight to ProductsActivity with code 4. Otherwise LoginActivity
		// receives the target class plus a Bundle holding the same code and the App name under
		// "code" and "content".
		App mApp1 = new App(R.drawable.bg_item_15, 
				R.drawable.icon_tools_charge_phone, "手机充值") {
			
			@Override
			public void onClick(Context context,String status) {
				super.onClick(context,status);
				if (BaseApplication.isLogin()) {
					 //商品列表页面
					 ProductsActivity.open("", context, "4", name);
				} else {
					//未登录跳转到登录页面登录
					Bundle params = new Bundle();
					params.putString("code", "4");
					params.putString("content", name);
					LoginActivity.lanuch(context, ProductsActivity.class, params);
				}
			}
		};
		
		// Opens the game list directly when logged in, otherwise through LoginActivity with no
		// extra parameters.
		App mApp2 = new App(R.drawable.bg_item_15, R.drawable.icon_tools_game,
				"游戏充值") {
			
			@Override
			public void onClick(Context context,String status) {
				super.onClick(context,status);
				if (BaseApplication.isLogin()) {
					context.startActivity(new Intent(context, GameComListActivity.class));
				} else {
					LoginActivity.lanuch(context, GameComListActivity.class, null);
				}
			}
		};
		
		// Same pattern as the first item, with code 11.
		App mApp3 = new App(R.drawable.bg_item_14, R.drawable.icon_tools_jiaofei,
				"水电煤") {
			
			@Override
			public void onClick(Context context,String status) {
				super.onClick(context,status);
				if (BaseApplication.isLogin()) {
					ProductsActivity.open("",context,"11",name);
				} else {
					Bundle params = new Bundle();
					params.putString("code", "11");
					params.putString("content", name);
					LoginActivity.lanuch(context, ProductsActivity.class, params);
				}
			}
		};
		
		// Three equal items share the width minus 40 pixels; on a 720-pixel screen w = 226 and h =
		// 113.
		int w = (param2.width - 40)/3;
		int h = w/2;
		// Passing true makes this item start the row: it goes below the line with id 3 and aligns
		// left with the title, id 2.
		View item1 = getFuncArea2Item(k, w, h, mApp1,"便捷优惠\n自动充值",true);
		item1.setId(k++);
		func2ViewGroup.addView(item1);
		
		View  line1 = new View(this);
		line1.setBackgroundColor(COLOR_LINE_TITLE);
		RelativeLayout.LayoutParams lineParam2 = new RelativeLayout.LayoutParams(2,h);
		lineParam2.addRule(RelativeLayout.ALIGN_TOP, k-1);
		lineParam2.addRule(RelativeLayout.ALIGN_BOTTOM, k-1);
		// The vertical separator spans the item's height and sits to its right; the next item
		// places itself right of this line.
		lineParam2.addRule(RelativeLayout.RIGHT_OF, k-1);
		line1.setLayoutParams(lineParam2);
		line1.setId(k++);
		func2ViewGroup.addView(line1);
		
		View item2 = getFuncArea2Item(k, w, h, mApp2, "充值点券\n驰骋游戏",false);
		item2.setId(k++);
		func2ViewGroup.addView(item2);
		
		View  line2 = new View(this);
		line2.setBackgroundColor(COLOR_LINE_TITLE);
		RelativeLayout.LayoutParams lineParam3 = new RelativeLayout.LayoutParams(2,h);
		lineParam3.addRule(RelativeLayout.ALIGN_TOP, k-1);
		lineParam3.addRule(RelativeLayout.ALIGN_BOTTOM, k-1);
		lineParam3.addRule(RelativeLayout.RIGHT_OF, k-1);
		line2.setLayoutParams(lineParam3);
		line2.setId(k++);
		func2ViewGroup.addView(line2);

		View item3 = getFuncArea2Item(k,w,h,mApp3,"轻松缴费\n何须排队",false);
		item3.setId(k++);
		func2ViewGroup.addView(item3);
		
		View view3 = new View(this);
		view3.setBackgroundColor(COLOR_LINE_TITLE);
		RelativeLayout.LayoutParams lineParam4 = new RelativeLayout.LayoutParams(param2.width,2);
		lineParam4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		view3.setLayoutParams(lineParam4);
		// The bottom line has no id, so no rule refers to it.
		func2ViewGroup.addView(view3);
		
		// The 40 pixels include the 20-pixel top margin of the row's first item; for example 40 +
		// 113 + title height.
		param2.height = 40 + h + customer_main_bianmin_title_height;
		func2ViewGroup.setLayoutParams(param2);
		containt.addView(func2ViewGroup);
		// Returns the id after this panel's, for drawFuncArea3.
		return i;
	}
	
	/*第3功能区*/
	private int drawFuncArea3(int i,ViewGroup containt) {
		
		// Builds the third panel like the second, but with two rows: three items in the first and
		// one in the second. Each item shows only an icon and a name.
		RelativeLayout func2ViewGroup = new RelativeLayout(this);
		func2ViewGroup.setBackgroundColor(Color.WHITE);
		
		int width = Config._ScreenWidth;
		int height = 0;
		RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(width, height);
		param2.topMargin = getResources().getDimensionPixelSize(R.dimen.customer_main_funcarea_funcarea2_margin_top);
		func2ViewGroup.setId(i++);
		param2.addRule(RelativeLayout.BELOW, i-2);
		
		
		int k = 1;
		View view = new View(this);
		view.setId(k++);
		view.setBackgroundColor(COLOR_LINE_TITLE);
		RelativeLayout.LayoutParams lineParam = new RelativeLayout.LayoutParams(param2.width,2);
		lineParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		view.setLayoutParams(lineParam);
		func2ViewGroup.addView(view);
		
		int customer_main_bianmin_title_height = getResources().getDimensionPixelSize(R.dimen.customer_main_bianmin_title_height);
		View title = getFuncAreaTitle(k++, width, customer_main_bianmin_title_height, "快捷入口");
        func2ViewGroup.addView(title);
		
		View view1 = new View(this);
		view1.setBackgroundColor(COLOR_LINE_TITLE);
		RelativeLayout.LayoutParams lineParam1 = new RelativeLayout.LayoutParams(param2.width,2);
		lineParam1.addRule(RelativeLayout.BELOW, k-1);
		view1.setLayoutParams(lineParam1);
		view1.setId(k++);
		func2ViewGroup.addView(view1);
		
		
		// Each App here opens its screen directly when logged in and otherwise passes the target
		// class to LoginActivity.
		App mApp1 = new App(R.drawable.bg_item_15, R.drawable.jiaoyijilu,
				"交易记录") {
			
			@Override
			public void onClick(Context context, String status) {
				super.onClick(context, status);
				if (BaseApplication.isLogin()) {
					CustomerActivity.this.startActivity(new Intent(context, PaymentHistoryActivityNEW.class));
				} else {
					LoginActivity.lanuch(context, PaymentHistoryActivityNEW.class, null);
				}
			}
		};
		
		App mApp3 = new App(R.drawable.bg_item_14, R.drawable.customer_icon_account_flow,
				"账户明细") {
			
			@Override
			public void onClick(Context context,String status) {
				super.onClick(context,status);
				if (BaseApplication.isLogin()) {
					CustomerActivity.this.startActivity(new Intent(context, AccountDetialActivity.class));
				} else {
					LoginActivity.lanuch(context, AccountDetialActivity.class, null);
				}
			}
		};
		
		App mApp4 = new App(R.drawable.bg_item_15, R.drawable.acquiring,
				"商户收单") {
			
			@Override
			public void onClick(Context context,String status) {
				super.onClick(context,status);
				if (BaseApplication.isLogin()) {
					ResponseLogin mLoginUser = BaseApplication.getLoginUser();
					// Merchant acquiring needs the logged-in user to have a device model; a null
					// or empty model shows a toast instead of opening ProductsActivity with code
					// 10.
					if(TextUtils.isEmpty(mLoginUser.getDeviceModel())){
						Toast.makeText(context, "该功能不支持该用户的设备", Toast.LENGTH_LONG).show();
					}else{
						ProductsActivity.open("商户收单", context,"10",name);
					}
				} else {
					Bundle params = new Bundle();
					params.putString("code", "10");
					params.putString("content", name);
					LoginActivity.lanuch(context, ProductsActivity.class, params);
				}
			}
		};
		
		App mApp5 = new App(R.drawable.bg_item_15, R.drawable.face_collect, "扫一扫") {
			
			@Override
			public void onClick(Context context,String status) {
				super.onClick(context,status);
				if (BaseApplication.isLogin()) {
					context.startActivity(new Intent(context, CollectionActivity.class));
				} else {
					LoginActivity.lanuch(context, CollectionActivity.class, null);
				}
			}
		};
		/**
		 * 先确定宽度,高度取宽度的一半
		 */
		int w = (param2.width - 40)/3;
		// For example, on a 720-pixel screen each item is 226 by 113.
		int h = w/2;
		/*第一行*/
		View item1 = getFuncArea3Item(k, w, h, mApp1,true);
		item1.setId(k++);
		func2ViewGroup.addView(item1);
		View  line1 = new View(this);
		line1.setBackgroundColor(COLOR_LINE_TITLE);
		RelativeLayout.LayoutParams lineParam2 = new RelativeLayout.LayoutParams(2,h);
		lineParam2.addRule(RelativeLayout.ALIGN_TOP, k-1);
		lineParam2.addRule(RelativeLayout.ALIGN_BOTTOM, k-1);
		lineParam2.addRule(RelativeLayout.RIGHT_OF, k-1);
		line1.setLayoutParams(lineParam2);
		line1.setId(k++);
		func2ViewGroup.addView(line1);
		
		View item2 = getFuncArea3Item(k, w, h, mApp3,false);
		item2.setId(k++);
		func2ViewGroup.addView(item2);
		View  line2 = new View(this);
		line2.setBackgroundColor(COLOR_LINE_TITLE);
		RelativeLayout.LayoutParams lineParam3 = new RelativeLayout.LayoutParams(2,h);
		lineParam3.addRule(RelativeLayout.ALIGN_TOP, k-1);
		lineParam3.addRule(RelativeLayout.ALIGN_BOTTOM, k-1);
		lineParam3.addRule(RelativeLayout.RIGHT_OF, k-1);
		line2.setLayoutParams(lineParam3);
		line2.setId(k++);
		func2ViewGroup.addView(line2);
		View item3 = getFuncArea3Item(k,w,h,mApp4,false);
		item3.setId(k++);
		func2ViewGroup.addView(item3);

		/*第二行*/
		View item5 = getFuncArea3Item(k, w, h, mApp5,true);
		RelativeLayout.LayoutParams item5Params = (RelativeLayout.LayoutParams) item5.getLayoutParams();
		// k is 9 here, so k-5 is 4, the first row's first item. These rules replace the BELOW 8
		// and ALIGN_LEFT 7 that getFuncArea3Item set, putting this item under item 4.
		item5Params.addRule(RelativeLayout.BELOW,k-5);
		item5Params.addRule(RelativeLayout.ALIGN_LEFT,k-5);
		item5.setId(k++);
		func2ViewGroup.addView(item5);
		
		
		View line3 = new View(this);
		line3.setBackgroundColor(COLOR_LINE_TITLE);
		RelativeLayout.LayoutParams lineParam5 = new RelativeLayout.LayoutParams(2,h);
		lineParam5.addRule(RelativeLayout.ALIGN_TOP, k-1);
		lineParam5.addRule(RelativeLayout.ALIGN_BOTTOM, k-1);
		lineParam5.addRule(RelativeLayout.RIGHT_OF, k-1);
		line3.setLayoutParams(lineParam5);
		line3.setId(k++);
		func2ViewGroup.addView(line3);
		
		View view3 = new View(this);
		view3.setBackgroundColor(COLOR_LINE_TITLE);
		RelativeLayout.LayoutParams lineParam4 = new RelativeLayout.LayoutParams(param2.width,2);
		lineParam4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		view3.setLayoutParams(lineParam4);
		
		func2ViewGroup.addView(view3);
		
		// Two rows, each starting with an item that has a 20-pixel top margin, account for the 40;
		// for example 226 + 40 + title height.
		param2.height = h * 2 + 40 + customer_main_bianmin_title_height;
		// The bottom margin mirrors the top margin, leaving space below the last panel.
		param2.bottomMargin = param2.topMargin;
		func2ViewGroup.setLayoutParams(param2);
		containt.addView(func2ViewGroup);
		return i;
	}
	/**
	 * 功能页的ViewPager的Adapter。
	 */
	private class MyPagerAdapter extends PagerAdapter{

		/**
		 * Prebuilt page views; they must be set before the adapter is attached, since getCount
		 * reads their length.
		 */
		private View[] views = null;
		public void setViews(View[] views) {
			this.views = views;
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			// An identity check works because instantiateItem returns the page view itself as the
			// key.
			return arg0==arg1;
		}

		@Override
		public int getCount() {
			return views.length;
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(views[position]);
			LogUtil.log("viewpage", position + "    Item");
		}
		@Override
		public CharSequence getPageTitle(int position) {
			// No titles are supplied for pages.
			return null;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			LogUtil.log("viewpage", position + "");
			((ViewPager)container).addView(views[position]);
			return views[position];
		}
	}

	/** 创建功能区域中的一个类型功能项布局：水平排序，图标，文字简介 */
	private View getFuncArea2Item(int id, int w, int h, App mApp, String msg,boolean isLeftest) {
		// Builds a fixed-size tile: a centered RelativeLayout with an icon on the left, the App
		// name to its right, and the tip text aligned under the name and with the icon's bottom.
		LinearLayout item = new LinearLayout(this);
		int fontSize = 9;
		int with = getResources().getDisplayMetrics().widthPixels;
		LogUtil.log("with", "宽度：" + with);
		// The icon square is two fifths of the item width, rounded down at the division: 226/5 =
		// 45, times 2 = 90.
		int imageW = w/5*2;
		item.setGravity(Gravity.CENTER);
		item.setBackgroundResource(R.drawable.bg_item_all);
		
		RelativeLayout.LayoutParams itemParam = new RelativeLayout.LayoutParams(w, h);
		// A non-first item joins the row to the right of the view before it. A first item starts a
		// new row below id-1, aligned left with id-2, with a 20-pixel top margin.
		if(!isLeftest){
			itemParam.addRule(RelativeLayout.RIGHT_OF, id-1);
			itemParam.addRule(RelativeLayout.ALIGN_TOP, id-1);
			itemParam.addRule(RelativeLayout.ALIGN_BOTTOM, id-1);
		}else{
			itemParam.setMargins(0, 20, 0, 0);
			itemParam.addRule(RelativeLayout.ALIGN_LEFT, id-2);
			itemParam.addRule(RelativeLayout.BELOW, id-1);
		}
		// Screens wider than 480 pixels get 12-point text and 10-pixel side padding, otherwise 9
		// and 5. The vertical padding centers the icon, for example (113-90)/2 = 11.
		if(with>480){
			fontSize = 12;
			item.setPadding(10, (h-imageW)/2, 10, (h-imageW)/2);
		}else{
			item.setPadding(5, (h-imageW)/2, 5, (h-imageW)/2);
		}
		item.setLayoutParams(itemParam);
	
		RelativeLayout item1 = new RelativeLayout(this);
		ImageView icon = new ImageView(this);
		
		icon.setBackgroundResource(mApp.backgroundId);
		RelativeLayout.LayoutParams icon1Param = new RelativeLayout.LayoutParams(imageW, imageW);
		icon1Param.addRule(RelativeLayout.CENTER_VERTICAL);
		icon.setLayoutParams(icon1Param);
		// The cast means the icon resource must be a BitmapDrawable; the bitmap is then resized
		// with half the icon size as the target.
		Bitmap bm = ((BitmapDrawable)getResources().getDrawable(mApp.iconId)).getBitmap();
		bm = BMapUtil.getBitmapResize(bm, imageW/2);
		icon.setImageBitmap(bm);
		icon.setScaleType(ImageView.ScaleType.CENTER);
		// These fixed resource ids repeat in every tile; the rules below refer only to siblings
		// inside the same tile.
		icon.setId(R.id.customer_FuncArea2Ite_icon);
		item1.addView(icon);
		TextView tvTitle = new TextView(this);
		tvTitle.setText(mApp.name);
		tvTitle.setTextColor(Color.parseColor("#676767"));
		tvTitle.setId(R.id.customer_FuncArea2Ite_tvTitle);
		RelativeLayout.LayoutParams tvTitleParam1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		tvTitleParam1.addRule(RelativeLayout.RIGHT_OF, R.id.customer_FuncArea2Ite_icon);
		tvTitleParam1.addRule(RelativeLayout.ALIGN_TOP, R.id.customer_FuncArea2Ite_icon);
		tvTitle.setTextSize(fontSize);
		tvTitleParam1.leftMargin = 10;
		tvTitle.setLayoutParams(tvTitleParam1);
		setTypeface(tvTitle);
		item1.addView(tvTitle);

		TextView tvTip = new TextView(this);
		tvTip.setText(msg);
		//设置默认Tip字体颜色为灰色
		tvTip.setTextColor(Color.parseColor("#aaaaaa"));
		tvTip.setTextSize(fontSize-1);
		tvTip.setId(R.id.customer_FuncArea2Ite_tvTip);
		RelativeLayout.LayoutParams tvTipParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		tvTipParam.addRule(RelativeLayout.ALIGN_LEFT, R.id.customer_FuncArea2Ite_tvTitle);
		tvTipParam.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.customer_FuncArea2Ite_icon);
		tvTip.setLayoutParams(tvTipParam);
		setTypeface(tvTip);
		item1.addView(tvTip);
		item.addView(item1);
		
		// The tag carries the App that the shared click listener dispatches to.
		item.setTag(mApp);
		item.setOnClickListener(mAppClickListener);

		return item;
	}
	/** 创建功能区域中的一个类型功能项布局：水平排序，图标，名称 */
	private View getFuncArea3Item(int id, int w, int h, App mApp,boolean isLeftest) {
		int i = w/5*2;
		LinearLayout item = new LinearLayout(this);
		item.setGravity(Gravity.CENTER);
		item.setOrientation(LinearLayout.HORIZONTAL);
		item.setBackgroundResource(R.drawable.bg_item_all);
		// Same row placement rules as getFuncArea2Item.
		RelativeLayout.LayoutParams itemParam = new RelativeLayout.LayoutParams(w, h);
		if(!isLeftest){
			itemParam.addRule(RelativeLayout.RIGHT_OF, id-1);
			itemParam.addRule(RelativeLayout.ALIGN_TOP, id-1);
			itemParam.addRule(RelativeLayout.ALIGN_BOTTOM, id-1);
		}else{
			itemParam.setMargins(0, 20, 0, 0);
			itemParam.addRule(RelativeLayout.ALIGN_LEFT, id-2);
			itemParam.addRule(RelativeLayout.BELOW, id-1);
		}
		item.setLayoutParams(itemParam);
		ImageView mImageView = new ImageView(this);
		// Icon and name sit side by side, centered in the tile by the LinearLayout's gravity.
		mImageView.setImageResource(mApp.iconId);
		item.addView(mImageView);
		TextView tv = new TextView(this);
		tv.setText(mApp.name);
		tv.setTextColor(Color.parseColor("#676767"));
		tv.setTextSize(14);
		tv.setPadding(6, 0, 0, 0);
		tv.setGravity(Gravity.CENTER);
		setTypeface(tv);
		item.setTag(mApp);
		item.setOnClickListener(mAppClickListener);
		item.addView(tv);
		return item;
	}


	/** 构建功能区域标题 */
	private View getFuncAreaTitle(int id, int w, int h, String name) {
		// Wraps the title text in a LinearLayout with the requested id, inset 20 pixels on each
		// side and placed below id-1.
		LinearLayout lly = new LinearLayout(this);
		lly.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(w-40, h);
		textParam.setMargins(20, 0, 20, 0);
		textParam.addRule(RelativeLayout.BELOW, id-1);
		TextView text = new TextView(this);
		text.setText(name);
		text.setTextSize(16);
		setTypeface(text);
		text.setTextColor(COLOR_FUNC_TITLE);
		text.setGravity(Gravity.CENTER_VERTICAL);
		// Measuring with unspecified specs gives the text's natural height before layout, which
		// then sizes the leading title icon.
		int tW = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int tH = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		text.measure(tW,tH);
		int height = text.getMeasuredHeight();
		int width = text.getMeasuredWidth();
		Drawable icon = getResources().getDrawable(R.drawable.customer_funcarea_title);
		// The icon keeps its intrinsic width but is scaled to the measured text height.
		icon.setBounds(0, 0, icon.getIntrinsicWidth(),height);
		text.setCompoundDrawablePadding(20);
		text.setCompoundDrawables(icon, null, null, null);
		lly.addView(text);
		int i = id+1;
		lly.setId(id);
		lly.setLayoutParams(textParam);
		return lly;
	}
	
	/** 绘制分区段中的一个类型功能项布局：垂直排序，图标，文字简介 */
	private int initAppItem(int i, int id, int itemWidth, App mApp, ViewGroup containt) {
		// Places one square TextView in a four-column grid and returns id+1. Index 0 and every
		// fourth index start a row and add that row's height to the container's layout height.
		TextView item = new TextView(this);
		
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(0, 0);
		param.width = itemWidth;
		param.height = param.width;
		if(i!=0) {
			// New row: placed under the item four ids back, the first of the row above, with a gap
			// of a fifth of the item size. With 180-pixel items, index 4 goes below id 1 and adds
			// 36+180 to the height.
			if(i%4==0){	//下移
				param.addRule(RelativeLayout.BELOW, id-4);
				param.topMargin = param.height/5;
				int h = containt.getLayoutParams().height;
				h += param.topMargin + param.height;
				containt.getLayoutParams().height = h;
			}else{
				// Other items follow the previous id to the right and share its top and bottom.
				param.addRule(RelativeLayout.ALIGN_TOP, id-1);
				param.addRule(RelativeLayout.ALIGN_BOTTOM, id-1);
				param.addRule(RelativeLayout.RIGHT_OF, id-1);
			}
		}else {
			// The first item adds its height with a zero top margin, so one full row of 180-pixel
			// items gives a 180-pixel container.
			int h = containt.getLayoutParams().height;
			h += param.topMargin + param.height;
			containt.getLayoutParams().height = h;		
		}
		item.setBackgroundResource(R.drawable.bg_item_all);
		item.setId(id++);
		Drawable bd = getResources().getDrawable(mApp.iconId);
		// Icon size is computed once, from the first item, and reused for all later items and
		// pages; 180/7*4 = 100.
		if(FUNC_AREA_1_ICON_W==0)	FUNC_AREA_1_ICON_W = param.width/7*4;
		bd.setBounds(0, 0, FUNC_AREA_1_ICON_W, FUNC_AREA_1_ICON_W);
		item.setCompoundDrawables(null, bd, null, null);
		// Vertical padding of a twentieth of the width, 9 pixels for a 180-pixel item.
		int padding = param.width/20;
		item.setPadding(0, padding, 0, padding);
		item.setText(mApp.name);
		item.setTextColor(COLOR_FUNC_NAME);
		item.setGravity(Gravity.CENTER);
		item.setTextSize(12);
		setTypeface(item);
		item.setLayoutParams(param);
		item.setTag(mApp);
		item.setOnClickListener(mAppClickListener);
		containt.addView(item);
		
		return id;
	}
	/**
	 * Applies the app-wide typeface through BaseApplication to each generated text view.
	 */
	private void setTypeface(TextView tv) {
		BaseApplication.setTypeface(this, tv);
			
	}
	/**
	 * Status passed to every App onClick; nothing in this class changes it from empty.
	 */
	String status = "";
	private  View.OnClickListener mAppClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each item builder here sets an App tag before attaching this listener, so the cast
			// holds for these views.
			App app =  (App) v.getTag();
			app.onClick(CustomerActivity.this,status);
		}
	};

	@Override
	public void onStart(String tag) {		
	}
	@Override
	public void onCompelete(String tag, Object result) {
		// The result is cast to a list of Advertising and replaces both the field and the banner's
		// data.
		ads = (List<Advertising>) result;
		adsViewGroup.setmAdvertisings(ads);
		adsViewGroup.notifyDataChanged();
	}
	@Override
	public void onError(String tag, String message, String detail) {
	}

	ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener(){

		@Override
		public void onPageScrollStateChanged(int state) {
			LogUtil.log("viewpage", state + "    onPageScrollStateChanged");
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			LogUtil.log("viewpage",arg0 + "    onPageScrolled3");
			// The position is the page at the left of the current scroll, and indicator ids equal
			// page indexes, so this checks the matching dot while dragging.
			tv_viewpage.check(arg0);
		}

		@Override
		public void onPageSelected(int arg0) {
			LogUtil.log("viewpage", arg0 + "    onPageSelected");
		}
	};
	
}
