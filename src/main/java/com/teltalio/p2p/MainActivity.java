/*
 * Hosts the app's main screen as a bottom tab bar of four fragments, and acts as the
 * AccountFragmentInterface callback that fragments use to open activities, switch tabs or close
 * the screen. onCreate builds the tabs from three parallel arrays. When the depository account is
 * already opened but no user profile is cached, it fetches the member profile in the background
 * and stores it through P2PApplication. Both the back key and finishP2P first set an OK result
 * carrying the P2P member ID, so the calling activity receives it.
 */
package com.teltalio.p2p;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.teltalio.application.P2PApplication;
import com.teltalio.enity.LoginEnity;
import com.teltalio.p2p.accont.AccontFragment;
import com.teltalio.p2p.accont.AccountFragmentInterface;
import com.teltalio.p2p.homepage.HomePageFragment;
import com.teltalio.p2p.invest.InvestFragment;
import com.teltalio.p2p.loan.LoanFragment;
import com.teltalio.p2p.login_register.Register;
import com.teltalio.pay.http.P2PNetworkInterface;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.util.P2PAsyncTask;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity implements
		AccountFragmentInterface {
	private FragmentTabHost mTabHost;
	/**
	 * Indexed in parallel with iconArray and titleArray, so entry i of each forms tab i; the tab
	 * loop runs over this array's length, so the other two must be at least as long.
	 */
	private Class[] fragmentArray = { HomePageFragment.class,
			InvestFragment.class, LoanFragment.class, AccontFragment.class };
	private int[] iconArray = { R.drawable.tab_bar_p2p_icon,
			R.drawable.tab_bar_woyaotouzi_icon,
			R.drawable.tab_bar_woyaodaikuan_icon,
			R.drawable.tab_bar_wodezhanghu_icon };
	/**
	 * Each title serves both as the tab's tag and as its visible label.
	 */
	private String[] titleArray = { "理财首页", "我要投资".toString(),
			"我要借款".toString(), "我的账户".toString() };

	/**
	 * Created on the first LoadData call and reused on later calls, so the activity holds a single
	 * task object.
	 */
	private P2PAsyncTask mOneselfInformationTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ViewUtils.inject(this);
		setupTabView();
		if (P2PApplication.isOpened()) {
			// 已经开通存管
			LoginEnity mLoginEnity = P2PApplication.getCurrentUser();
			if (mLoginEnity == null) {
				// 当前没有用户资料，加载个人信息
				LoadData();
			}
		}
	}

	private void LoadData() {
		if (mOneselfInformationTask == null) {
			// doInBack makes the network call and onPosExcute reads res afterwards, so this field
			// carries the response between the two steps.
			mOneselfInformationTask = new P2PAsyncTask(this) {
				Response res = null;

				@Override
				public void doInBack() {
					try {
						res = P2PNetworkInterface.P2PMemberInformation(
								MainActivity.this, P2PApplication.baseUrl,
								P2PApplication.p2pAccountID);
					} catch (PayException e) {
						e.printStackTrace();
						// A failed request is turned into a flag 0 response, so onPosExcute skips
						// the profile save instead of reading a null result.
						res = new Response();
						res.flag = 0;
						res.errorMsg = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					if (res.flag != 0) {
						JSONObject upData = (JSONObject) res.data;
						// 返回了用户个人资料
						LoginEnity user = LoginEnity
								.onParseResponse(upData);
						P2PApplication.onSaveCurrentUser(user, upData);
					}
				}
			};
			mOneselfInformationTask.setMessage(null);
		}
		mOneselfInformationTask.excute();
	}

	/**
	 * 初始化组件
	 */
	private void setupTabView() {
		// 找到TabHost
		mTabHost = (FragmentTabHost) findViewById(R.id.tabhost);
		// 初始化TabHost容器
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		// 取消FragmentTabHost的分割线
		mTabHost.getTabWidget().setDividerDrawable(null);
		// 在TabHost创建标签，然后设置标题／图标／内容
		for (int i = 0; i < fragmentArray.length; i++) {
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(titleArray[i])
					.setIndicator(getTabItemView(i));
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
		}

		// 设置第三个Item的点击监听
		mTabHost.getTabWidget().getChildAt(2)
				.setOnClickListener(new View.OnClickListener() {

					// Replaces the tab widget's own click handling for the loan tab: a logged-out
					// user is sent to Register and the tab stays unchanged, while a logged-in user
					// is switched to index 2.
					@Override
					public void onClick(View v) {
						if (!P2PApplication.isLogin()) {
							//未登录
							doRegist();
						} else {
							mTabHost.setCurrentTab(2);
						}
					}
				});
	}

	LayoutInflater layoutInflater = null;

	/**
	 * 给Tab按钮设置图标和文字
	 */
	private View getTabItemView(int index) {
		// The inflater is created lazily once and shared by all four tab views.
		if (layoutInflater == null) {
			layoutInflater = LayoutInflater.from(this);
		}

		LinearLayout view = (LinearLayout) layoutInflater.inflate(
				R.layout.tab_bottom_nav, null);
		TextView tvName = (TextView) view.findViewById(R.id.name);
		ImageView ivIcon = (ImageView) view.findViewById(R.id.icon);
		int iconId = iconArray[index];
		ivIcon.setImageResource(iconId);

		String name = titleArray[index];
		tvName.setText(name);
		// Keeps each tab at least as tall as the footer dimension.
		view.setMinimumHeight(getResources().getDimensionPixelSize(
				R.dimen.footer));
		return view;
	}

	@Override
	public void doRegist() {
		Intent intent = new Intent(this, Register.class);
		startActivity(intent);
	}

	@Override
	public void goActivity(Class activityClass, Bundle bundle) {
		Intent intent = new Intent(this, activityClass);
		intent.putExtras(bundle);
		startActivity(intent);
	}

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true consumes the back press here and skips the super dispatch, so only the
        // result-and-finish path runs; it acts on the press rather than waiting for the key-up
        // event.
        boolean status = true;
        // 返回键按下（非抬起）时返回结果并关闭
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() != KeyEvent.ACTION_UP) {
            result();
            finish();
        } else {
            status = super.dispatchKeyEvent(event);
        }
        return status;
    }

	@Override
	public void finishP2P() {
		result();
		finish();
	}
	
	/**
	 * Sets RESULT_OK with the current P2P member ID under the key p2pAccountID; callers run it
	 * before finish so the result reaches the activity that started this one.
	 */
	private void result(){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("p2pAccountID", P2PApplication.getP2PMemberID());
		intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
	}

	@Override
	public void setPage(int position) {
		// position is a tab index from 0 to 3 in fragmentArray order; unlike the loan tab's click
		// handler, this does no login check.
		mTabHost.setCurrentTab(position);
	}

}
