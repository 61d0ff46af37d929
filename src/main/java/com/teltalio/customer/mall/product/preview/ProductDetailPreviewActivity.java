/*
 * Shows a read-only preview of one mall product. The product id arrives as an intent extra and a
 * ProductBean request fetches the product; only when that request completes is the whole screen
 * built in code, filled from the parsed Product and Customer, and the three-tab ViewPager wired
 * up. Until then a loading layout with its own back control fills the root. Sizes are mostly
 * scaled from a 720-pixel-wide baseline using Config._ScreenWidth. Most shop, cart and purchase
 * controls only show a preview notice, back finishes the activity, and tapping a recommended
 * product opens another preview.
 */
package com.teltalio.customer.mall.product.preview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.teltalio.bean.BeanListener;
import com.teltalio.bean.union.ProductBean;
import com.teltalio.bean.union.ShoppingCartBean;
import com.teltalio.customer.BaseActivity;
import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.Config;
import com.teltalio.customer.ProductImagListener;
import com.teltalio.customer.R;
import com.teltalio.customer.utils.ui.ProductShowPhotoesView;
import com.teltalio.model.Customer;
import com.teltalio.model.mall.Product;
import com.teltalio.model.mall.ProductDetail;
import com.teltalio.util.BMapUtil;
import com.teltalio.util.ImageUtils;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;
import com.teltalio.util.ViewUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailPreviewActivity extends BaseActivity implements
		BeanListener, ShoppingFramentDown.ShoppingFramentDownListener, ProductItemClickListener,
		View.OnClickListener {

	private View footerView;
	private View topBack, header_left1, topHome;
	private ImageView customerLogo;
	private View inShop, contactShop;
	private View indicateView;
	private TextView pname;
	private TextView des;
	private TextView price;
	private TextView customerName;
	private TextView textProductAddress;
	private TextView tvSaledCount;
	private View inShop2;
	private View showProductClass;
	private Context mContext;
	private ViewPager mViewPager;
	/**
	 * Parent of the three tab titles and the indicator bar; the titles occupy child positions 0 to
	 * 2 in the order they were added.
	 */
	private ViewGroup tabs;
	private Fragment[] contentFragments;
	/**
	 * Holds the tab strip and the pager; setTableIndex records the selected tab in its
	 * currentIndex.
	 */
	private MyLinearLayout contentView;
	/**
	 * Tab titles; position i matches contentFragments[i] and pager page i. All three have four
	 * characters, so getTitleView measures only the first and uses that width for every tab.
	 */
	private final String[] titles = { "图文详情", "产品参数", "店铺推荐" };
	private ProductShowPhotoesView mProductShowPhotoesView;
	private String pid;
	private ProductBean mProductBean;
	private Customer mCustomer;
	private Product mProduct;
	/**
	 * Detail variants handed to the purchase dialog, taken from the product or fetched with the
	 * "Detail" action.
	 */
	private List<ProductDetail> mProductDetails;
	private View addShoppCart;
	private View buyNow;
	// 正在加载数据view
	private View loadView = null;
	/**
	 * Text size for buttons and the title, raised to 14 once the display is wider than 480 pixels;
	 * being a field, the raised value carries into every view built afterwards.
	 */
	private int textsize = 12;
	private ShoppingCartBean mShoppingCartBean;
	/**
	 * Detail picker dialog, created on first use and then reused, so it keeps the detail list it
	 * was given the first time.
	 */
	private ShoppingFramentDown dilog = null;
	private boolean buyNowFlag = false;

	/**
	 * Routes swipes in the pager back to setTableIndex so the tab states and the indicator follow
	 * the page.
	 */
	private OnPageChangeListener pageChangerListener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			setTableIndex(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	/**
	 * Each tab title carries its index as an Integer tag, set in getTitleView.
	 */
	private OnClickListener tabClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			setTableIndex(index);
		}
	};

	/**
	 * Entry point: the pid extra is the only input, and initView reads it back.
	 */
	public static void lanuch(Context mContext, String pid) {
		Intent mIntent = new Intent(mContext, ProductDetailPreviewActivity.class);
		mIntent.putExtra("pid", pid);
		mContext.startActivity(mIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must provide a ViewGroup with id root, which initView and loadDataView both
		// fill.
		setContentView(R.layout.mall_productdetail_preview);
		initView();

	}

	/**
	 * Inflates the loading layout once and wires its header back control to onClick, where it just
	 * finishes. A cached view is detached from its parent before being returned, because addView
	 * throws when the child already has a parent.
	 */
	private View getLoadView() {
		if (loadView == null) {
			loadView = this.getLayoutInflater().inflate(
					R.layout.mall_loading_back, null);
			LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			loadView.setLayoutParams(param);
			// get the left title
			header_left1 = loadView.findViewById(R.id.header_left1);
			header_left1.setOnClickListener(this);
		} else {
			// Make sure the view have no parent
			ViewGroup parent = (ViewGroup) loadView.getParent();
			parent.removeView(loadView);
		}
		return loadView;
	}

	/**
	 * Builds the real screen once product data has arrived, replacing the loading view. Children
	 * of root get ids 1 to 5 in build order so RelativeLayout rules can refer to them. The footer
	 * must be built first: the scroll container is placed above it by id, and getContentView reads
	 * its height.
	 */
	private void loadDataView() {
		int id = 1;// The view id
		int width = Config._ScreenWidth;
		ViewGroup root = (ViewGroup) findViewById(R.id.root);
		root.removeAllViews();
		// footerView
		footerView = getFooterView(width);
		((LayoutParams) footerView.getLayoutParams())
				.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		footerView.setId(id++);
		root.addView(footerView);

		// scroll layout
		ScrollViewContainer content = new ScrollViewContainer(mContext);
		content.setBackgroundColor(Color.TRANSPARENT);
		LayoutParams contentParam = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentParam.addRule(RelativeLayout.ABOVE, footerView.getId());
		content.setLayoutParams(contentParam);
		content.setId(id++);
		// pro info view.
		View productInfoView = getProductView(width);
		productInfoView.setId(id++);
		content.addView(productInfoView);

		View contentView = getContentView();
		// getContentView gives its view RelativeLayout.LayoutParams, so this cast holds.
		LayoutParams param = (LayoutParams) contentView.getLayoutParams();
		contentView.setId(id++);
		param.addRule(RelativeLayout.BELOW, 4);
		content.addView(contentView);
		root.addView(content);

		// topView
		View topView = getTopView(width);
		((LayoutParams) topView.getLayoutParams())
				.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		topView.setId(id++);
		root.addView(topView);
	}

	/**
	 * Creates the three tab fragments only once, all sharing one argument bundle built from
	 * mProduct, so mProduct must already be parsed. The recommendation fragment reports taps to
	 * onItemClick.
	 */
	private void initFragemts() {
		if (contentFragments == null) {
			Bundle bundle = newArgmentBundle();
			contentFragments = new Fragment[3];
			contentFragments[0] = new ProductPhotoesFragment();
			contentFragments[0].setArguments(bundle);
			contentFragments[1] = new ProductParametersFragment();
			contentFragments[1].setArguments(bundle);
			contentFragments[2] = new CustomerPromotionProductsFragment();
			contentFragments[2].setArguments(bundle);
			((CustomerPromotionProductsFragment) contentFragments[2])
					.setmProductItemClickListener(this);
		}
	}

	/**
	 * init the argument bundle
	 */
	private Bundle newArgmentBundle() {
		// Intro photo URLs are built by prefixing each file name with the intro path; without a
		// path or names the list stays empty but is still put. The params entry is present only
		// when the product has parameters.
		Bundle bundle = new Bundle();
		bundle.putString("pid", pid);
		bundle.putString("customerId", mProduct.getCustomerId());
		ArrayList<String> photoes = new ArrayList<String>();
		if (!StringUtil.isEmpty(mProduct.getIntroPhotoPath())
				&& mProduct.getIntroPhotoes() != null
				&& mProduct.getIntroPhotoes().size() > 0) {
			String path = mProduct.getIntroPhotoPath();
			for (int i = 0; i < mProduct.getIntroPhotoes().size(); i++) {
				Log.i("aasa", "path=" + path);
				photoes.add(path + mProduct.getIntroPhotoes().get(i));
			}
		}
		bundle.putStringArrayList("photoes", photoes);
		// put the params data
		if (mProduct.getParams() != null && mProduct.getParams().size() > 0) {
			bundle.putSerializable("params",
					(Serializable) mProduct.getParams());
		}
		return bundle;
	}

	/**
	 * get the productid from the intent and init bean
	 */
	protected void initView() {
		// Adds this activity to the cache of the "shopping" controller; the top back control
		// removes it again before finishing.
		ProcessController.createController("shopping").addCache(this);
		mContext = this;
		ViewGroup root = (ViewGroup) findViewById(R.id.root);
		int width = Config._ScreenWidth;

		// get productid
		pid = this.getIntent().getStringExtra("pid");
		// Results arrive through onStart, onCompelete and onError. The info request is given an
		// empty action name, and the callbacks treat any action other than "Detail" or
		// "AddProductToShoppingCart" as this info load, which builds the screen.
		mProductBean = new ProductBean(mContext, this,
				BaseApplication.getLoginUserAccountID(),
				BaseApplication.mallUrl, pid);
		mProductBean.getInfo("");
		// The loading view occupies root until loadDataView clears it.
		View view = getLoadView();
		root.addView(view);
	}

	/**
	 * Bottom bar whose height is 90/720 of the width; at w = 720 it is 90 px and both buttons are
	 * 200 x 72. Left to right: contact text (id 1), shop entry (id 2, right of 1), the add-to-cart
	 * button pushed in by 2/5 of the width, and the buy button (right of id 3).
	 */
	private View getFooterView(int w) {
		RelativeLayout view = new RelativeLayout(mContext);
		view.setBackgroundColor(Color.WHITE);
		int baseWidth = 720;
		int headerHeight = w * 90 / baseWidth;
		LayoutParams param = new LayoutParams(w, headerHeight);
		view.setLayoutParams(param);
		int margins = (int) getResources().getDimension(R.dimen.padding_content);
		int id = 1;
		// 联系掌柜
		TextView contactCustomer = new TextView(mContext);
		contactCustomer.setTextSize(10);
		Drawable contactCustomerDrawable = getResources().getDrawable(
				R.drawable.call_1);
		contactCustomer.setCompoundDrawablesWithIntrinsicBounds(null,
				contactCustomerDrawable, null, null);
		contactCustomer.setCompoundDrawablePadding(6);
		contactCustomer.setTextColor(Color.rgb(94, 98, 104));
		contactCustomer.setText("掌柜");
		contactCustomer.setGravity(Gravity.CENTER);
		// 设置位置
		LayoutParams contactCustomerParam = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		contactCustomerParam.setMargins(margins, 0, 0, 0);
		contactCustomerParam.addRule(RelativeLayout.CENTER_VERTICAL);
		contactCustomer.setLayoutParams(contactCustomerParam);
		contactCustomer.setId(id++);
		view.addView(contactCustomer);
		// Each control is kept in a field so onClick can tell them apart by identity.
		contactShop = contactCustomer;
		contactShop.setOnClickListener(this);

		// 进入店铺
		TextView inCustomer = new TextView(mContext);
		inCustomer.setTextSize(10);
		Drawable inCustomerDrawable = getResources().getDrawable(
				R.drawable.in_shop);
		inCustomer.setCompoundDrawablesWithIntrinsicBounds(null,
				inCustomerDrawable, null, null);
		inCustomer.setCompoundDrawablePadding(6);
		inCustomer.setTextColor(Color.rgb(94, 98, 104));
		inCustomer.setText("进入店铺");
		inCustomer.setGravity(Gravity.CENTER);
		// 设置位置
		LayoutParams inCustomerParam = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		inCustomerParam.setMargins(w * 60 / baseWidth, 0, 0, 0);
		inCustomerParam.addRule(RelativeLayout.CENTER_VERTICAL);
		inCustomerParam.addRule(RelativeLayout.RIGHT_OF, 1);
		inCustomer.setLayoutParams(inCustomerParam);
		inCustomer.setId(id++);
		view.addView(inCustomer);
		inShop = inCustomer;
		inShop.setOnClickListener(this);

		// 加入购物车
		Button inCart = new Button(mContext);
		inCart.setText("加入购物车");
		// 获取系统的分辨率
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int with = dm.widthPixels;
		LogUtil.log("with", "宽度：" + with);
		if (with > 480) {
			textsize = 14;
		}
		inCart.setTextSize(textsize);
		inCart.setTextColor(Color.WHITE);
		inCart.setGravity(Gravity.CENTER);
		inCart.setBackgroundResource(R.drawable.by_car);
		// 设置位置
		int btnW = 200 * w / baseWidth;
		LayoutParams inCartParam = new LayoutParams(btnW, headerHeight * 4 / 5);
		// The cart button is placed by its left margin alone: at w = 720 it starts 288 px from the
		// left edge.
		inCartParam.setMargins(w * 2 / 5, 0, 0, 0);
		inCartParam.addRule(RelativeLayout.CENTER_VERTICAL);
		inCartParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 2);
		inCart.setLayoutParams(inCartParam);
		inCart.setId(id++);
		view.addView(inCart);
		inCart.setOnClickListener(this);
		addShoppCart = inCart;

		// 立即购买
		Button buyNow = new Button(mContext);
		buyNow.setText("立即购买");
		buyNow.setTextSize(textsize);
		buyNow.setTextColor(Color.WHITE);
		buyNow.setGravity(Gravity.CENTER);
		buyNow.setBackgroundResource(R.drawable.buy);
		// 设置位置
		LayoutParams buyNowParam = new LayoutParams(btnW, headerHeight * 4 / 5);
		buyNowParam.setMargins(10, 0, 0, 0);
		buyNowParam.addRule(RelativeLayout.CENTER_VERTICAL);
		buyNowParam.addRule(RelativeLayout.RIGHT_OF, 3);
		buyNow.setLayoutParams(buyNowParam);
		buyNow.setId(id++);
		view.addView(buyNow);
		this.buyNow = buyNow;
		buyNow.setOnClickListener(this);
		return view;
	}

	// 创建顶部区域
	private View getTopView(int w) {
		// Transparent header strip of R.dimen.header height with back on the left and home on the
		// right.
		RelativeLayout topView = new RelativeLayout(mContext);
		topView.setBackgroundColor(Color.TRANSPARENT);
		int headerHeight = (int) getResources().getDimension(R.dimen.header);
		LayoutParams param = new LayoutParams(w, headerHeight);
		topView.setLayoutParams(param);
		int margins = (int) getResources().getDimension(R.dimen.padding_content);
		// 添加返回按钮
		ImageView back = new ImageView(mContext);
		LayoutParams backParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		backParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backParam.addRule(RelativeLayout.CENTER_VERTICAL);
		backParam.setMargins(margins, 0, 0, 0);
		back.setImageResource(R.drawable.icon_mall_productdetail_back);
		back.setLayoutParams(backParam);
		topView.addView(back);
		topBack = back;
		topBack.setOnClickListener(this);
		// 添加Home按钮
		ImageView home = new ImageView(mContext);
		LayoutParams homeParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		home.setImageResource(R.drawable.icon_mall_productdetail_home);
		homeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		homeParam.addRule(RelativeLayout.CENTER_VERTICAL);
		homeParam.setMargins(0, 0, margins, 0);
		home.setLayoutParams(homeParam);
		topView.addView(home);
		topHome = home;
		topHome.setOnClickListener(this);
		return topView;
	}

	// 创建产品视图
	private View getProductView(int w) {
		// Vertical stack inside a ScrollView: photo pager, title and price, address strip, sales
		// row, shop card, then the drag hint divider.
		ScrollView mScrollView = new ScrollView(mContext);
		LayoutParams mScrollViewParam = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mScrollView.setLayoutParams(mScrollViewParam);
		mScrollView.setBackgroundColor(Color.TRANSPARENT);
		LinearLayout container = new LinearLayout(mContext);
		container.setBackgroundColor(Color.TRANSPARENT);
		container.setOrientation(LinearLayout.VERTICAL);
		mScrollView.addView(container);

		// 商品图片
		View productShowPhotoes = getProductShowPhotoView(w);
		container.addView(productShowPhotoes);
		// 产品标题区域
		container.addView(getProductTitle(w));
		// 产品促销区域
		container.addView(getProductActivity(w));
		// 商品评论
		container.addView(getProductComments(w));
		// 商家视图
		container.addView(getCustomerView(w));
		// 继续拖动视图
		container.addView(getBtweenView(w));
		return mScrollView;
	}

	// 产品标题区域
	private View getProductTitle(int w) {
		// Title block: the name takes 4/5 of the inner width and 2/3 of a height derived from
		// 130/720 of the width, the share icon sits top right, and the price and description share
		// the row below, price on the right.
		int padding = (int) getResources().getDimension(R.dimen.padding_content);
		int h = 130 * w / 720;

		RelativeLayout view = new RelativeLayout(mContext);
		view.setPadding(padding, padding / 2, padding, padding / 2);
		view.setBackgroundColor(Color.TRANSPARENT);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(param);

		int id = 1;
		int width = w - padding * 2;
		int height = h - padding;

		TextView tvTitle = new TextView(mContext);
		// 获取系统的分辨率
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int with = dm.widthPixels;
		LogUtil.log("with", "宽度：" + with);
		if (with > 480) {
			textsize = 14;
		}
		tvTitle.setTextSize(textsize);
		tvTitle.setTextColor(Color.rgb(34, 34, 34));
		tvTitle.setMaxLines(2);
		tvTitle.setText("商品名称");
		LayoutParams tvTitleParam = new LayoutParams(4 * width / 5,
				2 * height / 3);
		tvTitle.setLayoutParams(tvTitleParam);
		tvTitle.setId(id++);
		view.addView(tvTitle);

		pname = tvTitle;

		// 添加分享按钮
		ImageView share = new ImageView(mContext);
		LayoutParams shareParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		shareParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		share.setLayoutParams(shareParam);
		share.setImageResource(R.drawable.share);
		share.setId(id++);
		view.addView(share);

		TextView tvPrice = new TextView(mContext);
		tvPrice.setTextSize(16);
		tvPrice.setTextColor(Color.rgb(205, 0, 0));
		tvPrice.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tvPrice.setSingleLine();
		tvPrice.setText("¥ 0.0");
		LayoutParams tvPriceParam = new LayoutParams(2 * width / 5,
				LayoutParams.WRAP_CONTENT);
		tvPriceParam.addRule(RelativeLayout.BELOW, tvTitle.getId());
		tvPriceParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tvPrice.setLayoutParams(tvPriceParam);
		tvPrice.setId(id++);

		TextView tvDes = new TextView(mContext);
		tvDes.setBackgroundColor(Color.TRANSPARENT);
		tvDes.setTextSize(11);
		tvDes.setTextColor(Color.rgb(205, 0, 0));
		tvDes.setGravity(Gravity.CENTER_VERTICAL);
		tvDes.setSingleLine();
		tvDes.setText("");
		LayoutParams tvDesParam = new LayoutParams(3 * width / 5,
				LayoutParams.WRAP_CONTENT);
		tvDesParam.addRule(RelativeLayout.BELOW, tvTitle.getId());
		// The description is placed LEFT_OF the price even though the price is added afterwards;
		// RelativeLayout resolves the rule by id among its children regardless of add order.
		tvDesParam.addRule(RelativeLayout.LEFT_OF, tvPrice.getId());
		tvDes.setLayoutParams(tvDesParam);
		tvDes.setId(id++);
		view.addView(tvDes);

		des = tvDes;
		view.addView(tvPrice);
		price = tvPrice;
		return view;
	}

	// 产品地址显示
	private View getProductActivity(int w) {
		// Fixed-height white strip, 105/720 of the width, showing the product address with a 2 px
		// divider along its bottom; putInfo hides the address when it is empty.
		int padding = (int) getResources().getDimension(R.dimen.padding_content);
		int h = 105 * w / 720;

		RelativeLayout view = new RelativeLayout(mContext);
		view.setPadding(padding, padding / 2, padding, padding / 2);
		view.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w, h);
		view.setLayoutParams(param);

		int id = 1;
		int width = w - padding * 2;
		int height = h - padding;

		TextView tvActivity = new TextView(mContext);
		tvActivity.setTextSize(12);
		tvActivity.setTextColor(Color.rgb(150, 150, 150));
		tvActivity.setMaxLines(1);
		tvActivity.setGravity(Gravity.CENTER_VERTICAL);
		tvActivity.setText("这次购物可降200元 ");
		LayoutParams tvTitleParam = new LayoutParams(width, height / 2);
		tvActivity.setLayoutParams(tvTitleParam);
		tvActivity.setId(id++);

		TextView tvAddress = new TextView(mContext);
		tvAddress.setBackgroundColor(Color.TRANSPARENT);
		tvAddress.setTextSize(12);
		tvAddress.setTextColor(Color.rgb(150, 150, 150));
		tvAddress.setGravity(Gravity.CENTER_VERTICAL);
		tvAddress.setSingleLine();
		tvAddress.setText("示例市示例路示例大厦专柜门店东侧A区");
		LayoutParams tvDesParam = new LayoutParams(width, height / 2);
		tvAddress.setLayoutParams(tvDesParam);
		tvAddress.setId(id++);
		view.addView(tvAddress);

		textProductAddress = tvAddress;

		View line = new View(mContext);
		line.setBackgroundColor(Color.parseColor("#D7D7D7"));
		LayoutParams lineParam = new LayoutParams(w, 2);
		lineParam.setMargins(0, 5, 0, 0);
		lineParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		line.setLayoutParams(lineParam);
		view.addView(line);
		return view;
	}

	// 商品评论视图
	private View getProductComments(int w) {
		// One white row holding shop level, warranty text and sales count, wrapped in a vertical
		// LinearLayout. Its height is 55/720 minus 20/720 of the width, so at w = 720 the row is
		// 35 px.
		int padding = (int) getResources().getDimension(R.dimen.padding_content);
		int i = 300 * w / 720;
		LinearLayout item = new LinearLayout(mContext);
		item.setBackgroundColor(Color.TRANSPARENT);
		item.setOrientation(LinearLayout.VERTICAL);
		int headerHeight = (int) 55 * w / 720;
		int titleH = headerHeight - 20 * w / 720;
		RelativeLayout view = new RelativeLayout(mContext);
		view.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w,
				titleH);
		view.setLayoutParams(param);

		int id = 1;
		int height = titleH;
		// 商家级别
		TextView tvLevel = new TextView(mContext);
		tvLevel.setTextSize(11);
		tvLevel.setTextColor(Color.rgb(100, 104, 107));
		tvLevel.setMaxLines(1);
		tvLevel.setGravity(Gravity.CENTER_VERTICAL);
		tvLevel.setText("商戶级别");
		int tvLevelWidth = 278 * w / 720 - padding;
		LayoutParams tvLevelParam = new LayoutParams(tvLevelWidth, height);
		tvLevelParam.setMargins(padding, 0, 0, 0);
		tvLevel.setLayoutParams(tvLevelParam);
		tvLevel.setId(id++);
		view.addView(tvLevel);
		// 全国联保
		TextView tv1 = new TextView(mContext);
		tv1.setBackgroundColor(Color.TRANSPARENT);
		tv1.setTextSize(11);
		tv1.setTextColor(Color.rgb(100, 104, 107));
		tv1.setMaxLines(1);
		tv1.setGravity(Gravity.CENTER_VERTICAL);
		tv1.setSingleLine();
		tv1.setText("全国联保");
		int tv1Width = 159 * w / 720;
		LayoutParams tv1Param = new LayoutParams(tv1Width, height);
		tv1Param.addRule(RelativeLayout.RIGHT_OF, tvLevel.getId());
		tv1.setLayoutParams(tv1Param);
		tv1.setId(id++);
		view.addView(tv1);
		// 添加已经销售多少笔
		TextView saleCount = new TextView(mContext);
		saleCount.setBackgroundColor(Color.TRANSPARENT);
		saleCount.setTextSize(11);
		saleCount.setTextColor(Color.rgb(100, 104, 107));
		saleCount.setMaxLines(1);
		saleCount.setSingleLine();
		saleCount.setText("已销售(0)笔");
		// 设置位置
		LayoutParams saleCountParam = new LayoutParams(
				LayoutParams.MATCH_PARENT, height);
		saleCountParam.addRule(RelativeLayout.RIGHT_OF);
		saleCount.setPadding(0, 0, 24, 0);
		saleCountParam.rightMargin = 18;
		saleCount.setGravity(Gravity.RIGHT);
		saleCount.setLayoutParams(saleCountParam);
		saleCount.setId(id++);
		view.addView(saleCount);
		tvSaledCount = saleCount;

		// 添加爱心
		ImageView mImageView = new ImageView(mContext);
		// Created hidden, so it takes no space in the row.
		mImageView.setVisibility(View.GONE);
		mImageView.setBackgroundColor(Color.TRANSPARENT);
		mImageView.setImageResource(R.drawable.customer_icon_favorite);
		LayoutParams ImageViewParam = new LayoutParams(tv1Width, height);
		mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		mImageView.setLayoutParams(ImageViewParam);
		ImageViewParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mImageView.setId(id++);
		view.addView(mImageView);

		item.addView(view);
		return item;
	}

	/**
	 * Builds one comment row: a round-cropped default icon, the member name to its right spanning
	 * the icon's height, and up to two lines of text below both. Ids run 1 to 3, so id - 1 and id
	 * - 2 name the icon and the name view as each rule is set. The views are kept in a
	 * CommentViewHolder attached as the row's tag.
	 */
	private ViewGroup getCommentItemView(int w) {
		int id = 1;
		int padding = (int) getResources().getDimension(R.dimen.padding_content);
		CommentViewHolder holder = new CommentViewHolder();
		RelativeLayout item = new RelativeLayout(mContext);
		item.setBackgroundColor(Color.TRANSPARENT);
		item.setPadding(padding, 0, padding, 0);
		// icon
		ImageView icon = new ImageView(mContext);
		Drawable drawable = getResources().getDrawable(R.drawable.default_ads);
		BitmapDrawable bd = (BitmapDrawable) drawable;
		Bitmap bt = bd.getBitmap();
		icon.setImageBitmap(BMapUtil.toRoundBitmap(bt));
		icon.setBackgroundColor(Color.TRANSPARENT);
		icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		LayoutParams iconParam = new LayoutParams(padding * 2, padding * 2);
		icon.setLayoutParams(iconParam);
		icon.setId(id++);
		item.addView(icon);
		holder.icon = icon;

		TextView memberName = new TextView(mContext);
		memberName.setTextSize(15);
		memberName.setTextColor(Color.rgb(118, 118, 118));
		memberName.setBackgroundColor(Color.TRANSPARENT);
		memberName.setGravity(Gravity.CENTER_VERTICAL);
		memberName.setSingleLine();
		LayoutParams memberNameParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, padding * 2);
		memberNameParams.addRule(RelativeLayout.RIGHT_OF, id - 1);
		memberNameParams.addRule(RelativeLayout.ALIGN_TOP, id - 1);
		memberNameParams.addRule(RelativeLayout.ALIGN_BOTTOM, id - 1);
		memberNameParams.setMargins(padding, 0, padding, 0);
		memberName.setLayoutParams(memberNameParams);
		memberName.setId(id++);
		item.addView(memberName);
		holder.tvMemberName = memberName;

		TextView content = new TextView(mContext);
		content.setTextSize(14);
		content.setTextColor(Color.rgb(49, 57, 67));
		content.setBackgroundColor(Color.TRANSPARENT);
		content.setMaxLines(2);
		LayoutParams contentParam = new LayoutParams(w - 26,
				LayoutParams.WRAP_CONTENT);
		contentParam.setMargins(0, 10, 0, 0);
		contentParam.addRule(RelativeLayout.ALIGN_LEFT, id - 2);
		contentParam.addRule(RelativeLayout.ALIGN_RIGHT, id - 1);
		contentParam.addRule(RelativeLayout.BELOW, id - 2);
		content.setLayoutParams(contentParam);
		content.setId(id++);
		item.addView(content);
		holder.tvContent = content;

		// AbsListView params, so the row is sized for a list view parent.
		AbsListView.LayoutParams itemParam = new AbsListView.LayoutParams(w,
				LayoutParams.WRAP_CONTENT);
		item.setLayoutParams(itemParam);
		item.setTag(holder);
		return item;
	}

	/**
	 * Shop card 250/720 of the width high: logo and name in the first row, three rating labels
	 * each a third of the width below the logo, then the shop button centered below them.
	 */
	private View getCustomerView(int w) {
		int padding = (int) getResources().getDimension(R.dimen.padding_content);
		int h = 250 * w / 720;
		RelativeLayout item = new RelativeLayout(mContext);
		item.setLayoutParams(new LinearLayout.LayoutParams(w, h));
		item.setBackgroundColor(Color.WHITE);
		int id = 1;
		// 商户图标
		ImageView icon = new ImageView(mContext);
		icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		icon.setImageResource(R.drawable.cmcc);
		int iconW = 96 * w / 720;
		LayoutParams iconParam = new LayoutParams(iconW, iconW);
		iconParam.setMargins(padding, padding, 0, 0);
		icon.setId(id++);
		icon.setBackgroundDrawable(this.mContext.getResources().getDrawable(
				R.drawable.shopping_bt_home));
		icon.setLayoutParams(iconParam);
		item.addView(icon);

		customerLogo = icon;

		TextView cn = new TextView(mContext);
		cn.setText("");
		cn.setTextSize(16);
		cn.setGravity(Gravity.CENTER_VERTICAL);
		cn.setTextColor(Color.rgb(60, 65, 68));
		LayoutParams customerNameParam = new LayoutParams(w - padding - iconW
				- padding, iconW / 2);
		customerNameParam.addRule(RelativeLayout.ALIGN_TOP, id - 1);
		customerNameParam.addRule(RelativeLayout.RIGHT_OF, id - 1);
		customerNameParam.leftMargin = padding;
		cn.setLayoutParams(customerNameParam);
		cn.setId(id++);
		item.addView(cn);
		customerName = cn;

		// 描述相符
		TextView tv1 = new TextView(mContext);
		tv1.setText("描述相符");
		tv1.setTextSize(10);
		tv1.setTextColor(Color.rgb(139, 139, 139));
		tv1.setGravity(Gravity.CENTER);
		int tvW = w / 3;
		LayoutParams tv1Param = new LayoutParams(tvW, iconW / 2);
		// id is 3 here, so id - 2 is the logo.
		tv1Param.addRule(RelativeLayout.BELOW, id - 2);
		tv1.setLayoutParams(tv1Param);
		tv1.setId(id++);
		item.addView(tv1);
		// 服务态度
		TextView tv2 = new TextView(mContext);
		tv2.setText("服务态度");
		tv2.setTextSize(10);
		tv2.setTextColor(Color.rgb(139, 139, 139));
		tv2.setGravity(Gravity.CENTER);
		LayoutParams tv2Param = new LayoutParams(tvW, iconW / 2);
		tv2Param.addRule(RelativeLayout.RIGHT_OF, id - 1);
		tv2Param.addRule(RelativeLayout.ALIGN_TOP, id - 1);
		tv2.setLayoutParams(tv2Param);
		tv2.setId(id++);
		item.addView(tv2);
		// 发货态度
		TextView tv3 = new TextView(mContext);
		tv3.setText("发货态度");
		tv3.setTextSize(10);
		tv3.setTextColor(Color.rgb(139, 139, 139));
		tv3.setGravity(Gravity.CENTER);
		LayoutParams tv3Param = new LayoutParams(tvW, iconW / 2);
		tv3Param.addRule(RelativeLayout.RIGHT_OF, id - 1);
		tv3Param.addRule(RelativeLayout.ALIGN_TOP, id - 1);
		tv3.setLayoutParams(tv3Param);
		tv3.setId(id++);
		item.addView(tv3);
		// 按钮1，
		int btnW = (w - padding * 2 - 10) / 2;
		int btnH = 68 * w / 720;
		Button btn1 = new Button(mContext);
		btn1.setBackgroundResource(R.drawable.content_bg);
		btn1.setGravity(Gravity.CENTER);
		// 获取系统的分辨率
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int with = dm.widthPixels;
		LogUtil.log("with", "宽度：" + with);
		if (with > 480) {
			textsize = 14;
		}
		btn1.setTextSize(textsize);
		btn1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_bt_home, 0, 0, 0);
		btn1.setText("进店逛逛");
		btn1.setTextColor(Color.rgb(94, 99, 109));
		LayoutParams btn1Param;
		// Narrower displays get a button 10 px taller.
		if (with > 480) {
			btn1Param = new LayoutParams(btnW - 20, btnH);
		} else {
			btn1Param = new LayoutParams(btnW - 20, btnH + 10);
		}
		// id is 6 here, so id - 3 is the first rating label.
		btn1Param.addRule(RelativeLayout.BELOW, id - 3);
		btn1Param.addRule(RelativeLayout.CENTER_HORIZONTAL);
		btn1.setLayoutParams(btn1Param);
		btn1.setId(id++);
		item.addView(btn1);
		btn1.setOnClickListener(this);

		// 按钮2
		Button btn2 = new Button(mContext);
		// The second button is created hidden; only the first is kept as inShop2.
		btn2.setVisibility(View.GONE);
		btn2.setBackgroundResource(R.drawable.content_bg);
		btn2.setGravity(Gravity.CENTER);
		btn2.setTextSize(textsize);
		btn2.setText("进店逛逛");
		btn2.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.shopping_bt_home, 0, 0, 0);
		btn2.setTextColor(Color.rgb(94, 99, 109));
		LayoutParams btn2Param = new LayoutParams(btnW, btnH);
		btn2Param.setMargins(10, 0, 0, 0);
		btn2Param.addRule(RelativeLayout.ALIGN_TOP, btn1.getId());
		btn2Param.addRule(RelativeLayout.RIGHT_OF, btn1.getId());
		btn2.setLayoutParams(btn2Param);
		btn2.setId(id++);
		item.addView(btn2);
		btn2.setOnClickListener(this);

		inShop2 = btn1;
		return item;
	}

	/**
	 * Divider row: two grey lines flank a centered hint 250/720 of the width; at w = 720 each line
	 * is (720 - 250) / 2 = 235 px.
	 */
	private View getBtweenView(int w) {
		LinearLayout item = new LinearLayout(mContext);
		item.setBackgroundColor(Color.TRANSPARENT);
		int h = 100 * w / 720;
		item.setOrientation(LinearLayout.HORIZONTAL);
		item.setGravity(Gravity.CENTER_VERTICAL);
		item.setLayoutParams(new LinearLayout.LayoutParams(w, h));
		int textW = 250 * w / 720;
		int lineW = (w - textW) / 2;
		View line = new View(mContext);
		line.setBackgroundColor(Color.parseColor("#D7D7D7"));
		line.setLayoutParams(new LinearLayout.LayoutParams(lineW, 2));
		item.addView(line);

		TextView tv = new TextView(mContext);
		tv.setTextSize(10);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.rgb(152, 152, 152));
		tv.setText("继续拖动，查看图文详情");
		tv.setLayoutParams(new LinearLayout.LayoutParams(textW,
				LayoutParams.WRAP_CONTENT));
		item.addView(tv);

		View line1 = new View(mContext);
		line1.setBackgroundColor(Color.parseColor("#D7D7D7"));
		line1.setLayoutParams(new LinearLayout.LayoutParams(lineW, 2));
		item.addView(line1);

		return item;
	}

	/**
	 * Builds the tab strip: three titles laid out left to right, then a red indicator bar beneath
	 * them as wide as the measured title. The TextPaint size of 14 is in raw pixels, so the width
	 * is scaled by density to approach the 14 sp TextView, with extra slack added when a fraction
	 * remains.
	 */
	private View getTitleView(int w) {
		int h = 110 * w / 720;
		int indicateH = 10 * w / 720;
		tabs = new RelativeLayout(this);
		tabs.setBackgroundColor(Color.TRANSPARENT);

		LinearLayout.LayoutParams rgParam = new LinearLayout.LayoutParams(w, h);

		int itemH = 80 * w / 720;
		// 计算文本宽度
		TextPaint paint = new TextPaint();
		paint.setTextSize(14);
		float cw = paint.measureText("图文详情");
		// For example, a measured width of 56 at density 2 gives 112.5, so textW becomes 112 + 10
		// = 122.
		cw = cw * getResources().getDisplayMetrics().density + 0.5f;
		int textW = (int) cw;
		if (cw > (int) cw) {
			textW += 10;
		}
		// Each tab gets equal margins on both sides from the width left over: at w = 720 and textW
		// = 122, padding = (720 - 366) / 6 = 59.
		int padding = (w - textW * 3) / 6;
		for (int i = 0; i < titles.length; i++) {
			TextView title = new TextView(this);
			title.setBackgroundColor(Color.TRANSPARENT);
			title.setTextSize(14);
			title.setGravity(Gravity.CENTER);
			title.setTextColor(Color.parseColor("#08202B"));
			ColorStateList colorList = getResources().getColorStateList(
					R.color.customer_table_title);
			title.setTextColor(colorList);
			title.setText(titles[i]);

			LayoutParams param = new LayoutParams(
					LayoutParams.WRAP_CONTENT, itemH);
			param.setMargins(padding, 0, padding, 0);
			title.setLayoutParams(param);
			// Ids 1 to 3 let each title sit RIGHT_OF the previous one; they also make child
			// position i equal tab index i, which setTableIndex relies on.
			title.setId(i + 1);
			if (i != 0) {
				param.addRule(RelativeLayout.RIGHT_OF, i);
			}
			title.setTag(i);
			title.setOnClickListener(tabClickListener);
			tabs.addView(title);
		}

		indicateView = new View(this);
		indicateView.setBackgroundColor(Color.parseColor("#cd0000"));
		LayoutParams indicateViewParam = new LayoutParams(textW, indicateH);
		// The left margin equals the first tab's margin and the top margin equals the title
		// height, so the bar starts under tab 0; setTableIndex later moves it with setX.
		indicateViewParam.setMargins(padding, itemH, 0, 0);
		indicateViewParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		indicateView.setLayoutParams(indicateViewParam);
		tabs.addView(indicateView);
		tabs.setLayoutParams(rgParam);
		return tabs;
	}

	@SuppressLint("NewApi")
	private void setTableIndex(int index) {
		// The child count includes the indicator after the three titles, so every child is
		// visited. The chosen tab is the only child left disabled, which marks it as selected; the
		// indicator then moves to that title's x, the pager switches page, and the index is
		// recorded on contentView.
		if (index < tabs.getChildCount()) {
			View selectItem = null;
			for (int i = 0; i < tabs.getChildCount(); i++) {
				View item = tabs.getChildAt(i);
				boolean z;
				if (index != i) {
					z = true;
				} else {
					z = false;
				}
				if (!z) {
					selectItem = item;
				}
				item.setEnabled(z);
			}
			indicateView.setX(selectItem.getX());
			mViewPager.setCurrentItem(index);
			contentView.currentIndex = index;
		}
	}

	/**
	 * Photo pager sized to the full width and 600/720 of it in height, so 720 x 600 at w = 720;
	 * putInfo fills it later.
	 */
	private View getProductShowPhotoView(int w) {
		mProductShowPhotoesView = new ProductShowPhotoesView(this);
		// The view reports each shown photo; the preview has nothing to do with it.
		mProductShowPhotoesView.setProductImagListener(new ProductImagListener() {
			@Override
			public void setViewIndex(int i) {
			}
		});
		int h = 600 * w / 720;
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w, h);
		mProductShowPhotoesView.setLayoutParams(param);
		return mProductShowPhotoesView;
	}

	/**
	 * Sizes the tab area to the screen height minus the status bar and the footer, then gives the
	 * pager what the title strip leaves. For example, a 1280 px screen with a 50 px status bar and
	 * a 90 px footer leaves 1140, and a 110 px title strip leaves the pager 1030.
	 */
	private View getContentView() {
		int w = Config._ScreenWidth;
		int h = Config._ScreenHeight;
		h -= ViewUtil.getStatusHeight((Activity) mContext);

		LayoutParams footerViewParam = (LayoutParams) footerView
				.getLayoutParams();
		h -= footerViewParam.bottomMargin + footerViewParam.topMargin
				+ footerViewParam.height;

		contentView = new MyLinearLayout(mContext);
		contentView.setOrientation(LinearLayout.VERTICAL);
		contentView.setBackgroundColor(Color.TRANSPARENT);
		contentView.setLayoutParams(new LayoutParams(w, h));
		View titleView = getTitleView(w);
		contentView.addView(titleView);

		LinearLayout.LayoutParams TitleViewParam = (LinearLayout.LayoutParams) titleView
				.getLayoutParams();
		h -= TitleViewParam.bottomMargin + TitleViewParam.topMargin
				+ TitleViewParam.height;
		// init viewPage
		mViewPager = new ViewPager(this);
		mViewPager.setBackgroundColor(Color.TRANSPARENT);
		LinearLayout.LayoutParams contentsParam = new LinearLayout.LayoutParams(
				w, h);
		mViewPager.setOnPageChangeListener(pageChangerListener);
		mViewPager.setId(R.id.productdetailpreview_viewpage);
		mViewPager.setLayoutParams(contentsParam);
		contentView.addView(mViewPager);
		return contentView;
	}

	/**
	 * Uses detail variants already carried by the product; otherwise requests them with action
	 * "Detail", whose completion in onCompelete opens the same dialog.
	 */
	private void showProductDetail() {
		mProductDetails = mProduct.getmProductDetails();
		if (mProductDetails != null && mProductDetails.size() > 0) {
			showDetailProductsDialog();
		} else {
			getDetailProducts();
		}
	}

	private void addToShopCart() {
	}

	private void showDetailProductsDialog() {
		if (dilog == null) {
			dilog = new ShoppingFramentDown();
			Bundle datas = new Bundle();
			// The list is cast to Serializable, so it must be a serializable List implementation
			// such as ArrayList.
			datas.putSerializable("datas",
					(Serializable) mProductDetails);
			dilog.setListener(this);
			dilog.setArguments(datas);
		}
		dilog.show(getSupportFragmentManager(), "dialog");
	}

	private void getDetailProducts() {
		mProductBean.getDetailProducts("Detail");
	}

	/**
	 * Shows a message unless the customer has a valid mobile number; an ACTION_VIEW intent with a
	 * tel: URI opens the dialer with the number filled in.
	 */
	private void call() {
		if (mCustomer == null
				|| !StringUtil.isPhoneNumber(mCustomer.getMobilePhone())) {
			showMsg("这家伙没有留下联系方式");
			return;
		}
		String tel = mCustomer.getMobilePhone();
		if(StringUtil.isPhoneNumber(tel)){
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("tel:" + tel));
			startActivity(intent);
		}
	}

	/**
	 * Controls are matched by identity against the stored fields. Shop, contact, home, buy and
	 * cart only show the preview notice; the top back control also removes this activity from the
	 * "shopping" cache, while the loading view's back only finishes.
	 */
	@Override
	public void onClick(View view) {
		if (view.equals(inShop)||view.equals(inShop2)) {
			showMsg(R.string.toast_preview_no_way);
		} else if (view.equals(contactShop)) {
			showMsg(R.string.toast_preview_no_way);
		} else if (view.equals(topBack)) {
			ProcessController.createController("shopping").removeCache(this);
			doBack();
		} else if (view.equals(header_left1)) {
			doBack();
		} else if (view.equals(topHome)) {
			showMsg(R.string.toast_preview_no_way);
		} else if (view.equals(buyNow)) {
			showMsg(R.string.toast_preview_no_way);
		} else if (view.equals(addShoppCart)) {
			showMsg(R.string.toast_preview_no_way);
		}
	}

	private void doBack() {
		finish();
	}

	/**
	 * Copies mProduct and mCustomer into the views created by loadDataView, so it must run after
	 * that. Show photo URLs are path plus file name; without them the photo view gets a default
	 * background instead. The price is formatted with two decimals.
	 */
	private void putInfo() {
		List<String> showPhotoes = mProduct.getShowPhotoes();
		String showPhotoPath = mProduct.getShowPhotoPath();
		if (!StringUtil.isEmpty(showPhotoPath) && showPhotoes != null
				&& showPhotoes.size() > 0) {
			List<String> strs = new ArrayList<String>();
			for (int i = 0; i < showPhotoes.size(); i++) {
				strs.add(showPhotoPath + showPhotoes.get(i));
			}
			mProductShowPhotoesView.setUrls(strs);
			mProductShowPhotoesView.notifyDataChanged();
		} else {
			mProductShowPhotoesView
					.setBackgroundResource(R.drawable.shopping_default_img);
		}
		pname.setText(mProduct.getpName());
		des.setText(mProduct.getDes());
		String p = StringUtil.formatMoneyNoFlag(mProduct.getPrice(), 2);
		price.setText("¥ " + p);

		if (mCustomer != null) {
			// default_brands is passed for both fallback images of the logo.
			ImageUtils.getInstace(mContext).display(customerLogo,
					mCustomer.getLogo(),
					R.drawable.default_brands, R.drawable.default_brands);
		}
		customerName.setText(mProduct.getCustomerName());
		String productAddress = mProduct.getProductAddress();
		// An empty address hides the line entirely, so the fallback text set here never shows.
		if (StringUtil.isEmpty(productAddress)) {
			productAddress = "就在小店里";
			textProductAddress.setText(productAddress);
			textProductAddress.setVisibility(View.GONE);
		} else {
			textProductAddress.setText(productAddress);
			textProductAddress.setVisibility(View.VISIBLE);
		}
		String PayCount = mProduct.getPayCount();
		// A missing pay count shows as zero sales.
		if (StringUtil.isEmpty(PayCount)) {
			PayCount = "0";
		}
		tvSaledCount.setText("已销售(" + PayCount + ")笔");
	}

	@Override
	public void onCompelete(String action, Object data) {
		// Each callback first clears the progress shown in onStart. "Detail" parses the variants,
		// keeping any earlier list when data is null, and opens the dialog; the cart action
		// confirms; any other action is the product info load.
		cancelProgress();
		if (action.equals("Detail")) {
			if (data != null) {
				mProductDetails = ProductDetail
						.onParse((JSONArray) data);
			}
			showDetailProductsDialog();
		} else if (action.equals("AddProductToShoppingCart")) {
			showMsg("购物车商品添加成功");
		} else {
			// The screen must exist before putInfo and setTableIndex touch its views, and
			// initFragemts needs mProduct, hence this order.
			loadDataView();
			JSONObject json = (JSONObject) data;
			mProduct = new Product(json);
			// The mobile number comes in a separate object; it is copied into the joinCustomer
			// object so Customer.onParseResponse sees it with the other shop fields. A
			// JSONException from put is printed and parsing continues.
			JSONObject customerJson = json.optJSONObject("joinCustomer");
			JSONObject object = json.optJSONObject("SesntBpCustomer");
			try {
				customerJson.put("MobilePhone", object.opt("MobilePhone"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mCustomer = Customer.onParseResponse(customerJson);
			initFragemts();
			if (mProduct != null) {
				putInfo();
				// A new adapter over the prebuilt fragments, then tab 0 is selected so the tab
				// states and the indicator match the first page.
				mViewPager
						.setAdapter(new TabsFragmentPagerAdapter(
								getSupportFragmentManager()));
				setTableIndex(0);
			}
		}
	}

	@Override
	public void onError(String action, String code, String message) {
		// If the info load fails, nothing is built and the loading view stays in place.
		cancelProgress();
		if (action.equals("Detail")) {
			showMsg("无法获取产品详细信息,不能购买");
		} else if (action.equals("AddProductToShoppingCart")) {
			showMsg("购物车商品添加失败," + message);
		} else {
			showMsg("无法获取产品信息");
		}
	}

	@Override
	public void onStart(String action) {
		if (action.equals("Detail")) {
			showProgress("正在获取信息");
		} else if (action.equals("AddProductToShoppingCart")) {
			showProgress("正在将商品加入购物车");
		} else {
			showProgress("正在获取信息");
		}
	}

	@Override
	public void ok(Object o, int num) {
		// Called by the detail dialog with the chosen variant and quantity, and dismisses it
		// first. A null choice or a logged-out user only gets a message; while buyNowFlag is
		// false, the variant's detail pid and quantity go to the cart with action
		// "AddProductToShoppingCart".
		dilog.dismiss();
		if (o == null) {
			showMsg("该商品信息不完整不能购买");
		} else {
			ProductDetail p = (ProductDetail) o;
			if (!BaseApplication.isLogin()) {
				showMsg("还未登录，请先登录");
			} else if (!buyNowFlag) {
				addShoppingCard(p.getDetailPid(), num);
			} else {
				showMsg("a");
			}

		}

	}

	private void addShoppingCard(String detailPid, int num) {
		// The quantity is sent as a string; the result returns through onCompelete or onError
		// under the same action name.
		getShoppingCartBean()
				.add("AddProductToShoppingCart", detailPid, num + "");
	}

	private ShoppingCartBean getShoppingCartBean(){
		// Created on first use and then reused for every cart request.
		if (mShoppingCartBean == null) {
			mShoppingCartBean = new ShoppingCartBean(mContext, this,
					BaseApplication.getLoginUserAccountID(),
					BaseApplication.mallUrl);
		}
		return mShoppingCartBean;
	}

	@Override
	public void cancel() {

		// Closes the dialog without adding anything.
		dilog.dismiss();
	}

	@Override
	public void onMoreClick(Object o) {

	}

	@Override
	public void onItemClick(Object o) {
		// Only Product items are handled; each opens a new preview activity for the tapped product
		// on top of this one.
		if (o instanceof Product) {
			Product p = (Product) o;
			ProductDetailPreviewActivity.lanuch(this, p.getPid());
		}
	}

	@Override
	public void onAddCart(Object o) {
	}

	/**
	 * Serves the fragments built by initFragemts by position; the count is 3, matching titles.
	 * FragmentPagerAdapter keeps created fragments in the FragmentManager, so getItem runs only
	 * the first time a position is needed.
	 */
	private class TabsFragmentPagerAdapter extends FragmentPagerAdapter {

		public TabsFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			LogUtil.log("TabsFragmentPagerAdapter", "" + position);
			Fragment fragment = contentFragments[position];
			return fragment;
		}

		@Override
		public int getCount() {
			return contentFragments.length;
		}
	}

	/**
	 * View references for one comment row, attached as that row's tag by getCommentItemView.
	 */
	class CommentViewHolder {
		ImageView icon;
		TextView tvMemberName;
		TextView tvContent;
	}
}
