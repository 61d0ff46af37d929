/*
 * Builds a paged grid of app tiles from FunctionController.getApps(0) and shows it in a ViewPager
 * with a row of page dots below. initView sizes the pager to the screen height left after the
 * header, status bar and footer. It then cuts the app list into pages of 4 rows by 3 columns and
 * fills viewList, which the anonymous PagerAdapter serves by position. Tapping a tile hands its
 * App, stored as the view tag, to App.onClick, and selecting a page updates which dot is disabled.
 * A static field holds one shared instance until releaseResource clears it.
 */
package com.teltalio.customer.customer.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalio.customer.App;
import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.BaseFragment;
import com.teltalio.customer.Config;
import com.teltalio.customer.R;
import com.teltalio.customer.controller.FunctionController;
import com.teltalio.customer.login.LoginActivity;
import com.teltalio.customer.enty.SystermConfig;
import com.teltalio.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ToolsFragment extends BaseFragment implements OnClickListener,
		OnPageChangeListener {

	/**
	 * Shared instance handed out by getInstance; releaseResource sets it back to null, so the next
	 * call builds a fresh fragment.
	 */
	private static ToolsFragment mToolsFragment;
	private ViewPager viewPager;

	/**
	 * Pages built by initView, in order. The adapter reads this list directly, so it must be
	 * filled before setAdapter runs.
	 */
	private ArrayList<View> viewList;
	private LinearLayout dots;

	public final static int PAGE_INDEX_CHAXUN = 1;

	/**
	 * Passed as the code argument when queryProducts opens ProductsActivity.
	 */
	private String code = "5";

	/**
	 * Serves prebuilt pages. instantiateItem adds the page view and returns that same view as the
	 * key, which is why isViewFromObject compares identity and destroyItem only removes the view
	 * from the container.
	 */
	PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(viewList.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewList.get(position));
			return viewList.get(position);
		}

	};

	public static ToolsFragment getInstance() {
		if (mToolsFragment == null) {
			mToolsFragment = new ToolsFragment();
		}

		return mToolsFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.tools_activity;
	}

	/**
	 * Sets the title from the system config's application name, or from the app_name string when
	 * no config is loaded, and then builds the grid.
	 */
	@Override
	protected void init() {
		SystermConfig sc = BaseApplication.onGetSystemConfig();

		if (sc != null) {
			setCenter(sc.getApplicationName());
		} else {
			setCenter(getString(R.string.app_name));
		}

		initView();
	}

	@Override
	public void onResume() {
		LogUtil.log("ToolsFragment", "onResume  ........");
		super.onResume();
	}

	/**
	 * The dialog is shown before its window content is replaced with dialog_style_1, and the
	 * buttons are then looked up in that layout. OK runs logOut without cancelling the dialog,
	 * while Cancel only closes it.
	 */
	private void showLogoutDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(activity).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_style_1);
		TextView message = (TextView) window.findViewById(R.id.dialog_message);
		message.setText(activity.getString(R.string.logout_hint));
		TextView ok = (TextView) window.findViewById(R.id.btn_ok);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				logOut();
			}
		});

		TextView cancel = (TextView) window.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	/**
	 * ACTION_DIAL opens the dialer with the companyphone number filled in, so the user still
	 * places the call; the dialog is cancelled after the dialer is started.
	 */
	private void showCallDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(activity).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_style_1);
		TextView message = (TextView) window.findViewById(R.id.dialog_message);
		message.setText(activity.getString(R.string.call_customservice));
		TextView ok = (TextView) window.findViewById(R.id.btn_ok);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String tel = getResources().getString(R.string.companyphone);
				Uri telUri = Uri.parse("tel:" + tel);
				Intent intent = new Intent(Intent.ACTION_DIAL, telUri);
				activity.startActivity(intent);
				dlg.cancel();
			}
		});

		TextView cancel = (TextView) window.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	@Override
	public void releaseResource() {
		mToolsFragment = null;
	}

	/**
	 * Clears the stored login user before opening LoginActivity, then finishes the host activity
	 * so it is not left under the login screen.
	 */
	private void logOut() {
		BaseApplication.delLoginUser();
		activity.startActivity(new Intent(activity, LoginActivity.class));
		activity.finish();
	}

	private void queryProducts(String content) {
		ProductsActivity.open("", activity, code, content);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	/**
	 * Disables only the dot at the selected position and enables the rest, the same pattern
	 * initView sets up for page 0.
	 */
	@Override
	public void onPageSelected(int position) {

		for (int i = 0; i < dots.getChildCount(); i++) {
			View child = dots.getChildAt(i);
			child.setEnabled(i != position);
		}
	}

	/**
	 * Each tile carries its App as the view tag, set in initView; the click is passed to that App
	 * with an empty string argument.
	 */
	private OnClickListener mAppClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			App mApp = (App) v.getTag();
			mApp.onClick(activity, "");
		}
	};

	/**
	 * Order matters here: sizes are computed first, pages are then built into viewList, dots are
	 * made one per page, and only then is the adapter attached.
	 */
	private void initView() {

		Activity context = getActivity();
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);

		int headerH = context.getResources().getDimensionPixelSize(R.dimen.header);
		int tabH = context.getResources().getDimensionPixelSize(R.dimen.footer);

		dots = (LinearLayout) view.findViewById(R.id.tools_bottom);

		int statusBarHeight = BaseApplication.getStatusHeight(activity);

		int width = Config._ScreenWidth;
		// Pager height is the screen height minus header, status bar and footer, for example 1920
		// - 144 - 72 - 150 = 1554 pixels.
		int height = Config._ScreenHeight - headerH - statusBarHeight - tabH;
		int dotsH = 0;

		// dotsH is 0, so the dot row gets zero height even though it is filled with dots below.
		dots.getLayoutParams().height = dotsH;

		viewPager.getLayoutParams().width = width;
		viewPager.getLayoutParams().height = height;

		List<App> apps = FunctionController.getApps(0);

		int row = 4;
		int cols = 3;
		int pageSize = row * cols;
		// Ceiling division: 14 apps with pageSize 12 give 1 + 1 = 2 pages, the second holding 2
		// tiles. With 0 apps there are 0 pages.
		int pageCount = (apps.size() / pageSize)
				+ (apps.size() % pageSize > 0 ? 1 : 0);

		int appWidth = width / cols;
		// Each tile takes a third of the width and a quarter of the pager height, for example 1080
		// / 3 = 360 by 1554 / 4 = 388 with integer division.
		int appHeight = (height / row);

		LogUtil.log("Tool", "Config._ScreenHeight: " + Config._ScreenHeight 
							+ ",statusBarHeight: "+ statusBarHeight + ",headerH: " + headerH + ",tabH: " + tabH 
							+ ",height: " + height + ",appHeight: " + appHeight);

		viewList = new ArrayList<View>();
		for (int i = 0; i < pageCount; i++) {

			RelativeLayout view = new RelativeLayout(context);

			int index = 0;

			for (int j = 0; j < pageSize && (i * pageSize) + j < apps.size(); j++) {

				// index counts across all pages, so ids keep growing from page to page. The
				// literal 12 equals pageSize only while row * cols is 12.
				index = (i * 12) + j;

				App mApp = apps.get(index);

				LinearLayout appView = new LinearLayout(context);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						appWidth, appHeight);

				appView.setBackgroundResource(mApp.backgroundId);
				appView.setGravity(Gravity.CENTER);

				TextView content = new TextView(context);
				content.setGravity(Gravity.CENTER);
				content.setText(mApp.name);
				content.setCompoundDrawablePadding(2);
				content.setSingleLine();
				content.setTextSize(16);
				content.setTextColor(Color.parseColor("#FFFFFF"));
				Drawable icon = getResources().getDrawable(mApp.iconId);
				// Icon width is a third of the tile width, and its height keeps the drawable's
				// aspect ratio: a 360-pixel tile and a 48x64 icon give 120 by 120 * 64 / 48 = 160.
				icon.setBounds(
						0,
						0,
						appWidth / cols,
						(appWidth / cols * icon.getMinimumHeight() / icon
								.getMinimumWidth()));
				content.setCompoundDrawables(null, icon, null, null);

				appView.addView(content);

				// Grid cells are placed relative to their neighbours by view id (index + 1)
				appView.setId(index + 1);
				// A first-column tile goes below the tile cols places earlier, whose id is index -
				// cols + 1, so index 3 goes below id 1. Index 0 points at -2, and the first tile
				// of a later page points at an id from an earlier page that is not in this layout,
				// so those tiles sit at the top.
				if (index % cols == 0) {
					if (cols > 0) {
						params.addRule(RelativeLayout.BELOW, index - cols + 1);
					}
				} else {
					// Any other tile sits right of the previous tile, whose id is index, and
					// shares that tile's top and bottom edges.
					params.addRule(RelativeLayout.RIGHT_OF, index);
					params.addRule(RelativeLayout.ALIGN_TOP, index);
					params.addRule(RelativeLayout.ALIGN_BOTTOM, index);
				}
				appView.setLayoutParams(params);
				appView.setTag(mApp);
				appView.setOnClickListener(mAppClickListener);
				view.addView(appView);
			}

			viewList.add(view);
		}

		// Dots are rebuilt one per page. Only the first starts disabled, matching page 0 being
		// shown first.
		dots.removeAllViews();
		for (int i = 0; i < viewList.size(); i++) {
			ImageView dot = new ImageView(context);
			dot.setImageResource(R.drawable.icon_dot);
			dot.setPadding(8, 0, 8, 0);
			if (i == 0) {
				dot.setEnabled(false);
			} else {
				dot.setEnabled(true);
			}
			dots.addView(dot);
		}

		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
	}

	/**
	 * Required by OnClickListener but does nothing; tile clicks go through mAppClickListener
	 * instead.
	 */
	@Override
	public void onClick(View v) {
	}
}
