/*
 * Shows a login screen for a phone number that maps to one or more customer accounts, takes a
 * password and signs in as the chosen account. lanuch packs the target screen, extra parameters
 * and the customer list into the Intent, and onCreate unpacks them before building the views in
 * code. With one customer a read-only row is shown; with several, a ListView of check boxes lets
 * the user pick one, and selectCustomer always points at the customer whose selected flag is set.
 * A login goes through CustomerBean, whose callbacks save the user and then sync plugins through
 * PluginManager. Every plugin path ends in doInitPlugin followed by loginSuccess, which opens the
 * target screen or MainActivity.
 */
package com.teltalio.customer.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalio.bean.BeanListener;
import com.teltalio.bean.CustomerBean;
import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.Config;
import com.teltalio.customer.ProcessBaseActivity;
import com.teltalio.customer.R;
import com.teltalio.customer.controller.ProcessController;
import com.teltalio.customer.enty.Customer;
import com.teltalio.customer.main.MainActivity;
import com.teltalio.message.MessageControll;
import com.teltalio.plugin.Plugin;
import com.teltalio.plugin.PluginManager;
import com.teltalio.plugin.UpdateListener;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LoginSelectCustomerActivity extends ProcessBaseActivity implements
		View.OnClickListener, BeanListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Screen to open after login; null means MainActivity.
	 */
	private Class targetClass;
	private Button btnLogin;
	private ViewGroup views;
	private EditText etPwd;
	private ImageView delView;
	/**
	 * All Intent extras, forwarded to the target screen in loginSuccess.
	 */
	private Bundle params;
	private List<Customer> customers = null;
	private final int maxSize = 3;
	/**
	 * The customer whose ID is sent with the password; initView sets it to the first customer, and
	 * selection changes swap it.
	 */
	private Customer selectCustomer = null;
	private Adapter mAdapter = null;
	/**
	 * 密码
	 */
	private final int ID_PWD = 3857;
	/**
	 * Set only once asyncPliginInfo runs, so onDestroy checks it for null.
	 */
	private PluginManager pm = null;

	public LoginSelectCustomerActivity() {

	}

	/**
	 * 提示文字颜色
	 */
	private final int tvTiptextColor = Color.parseColor("#8b8b8b");

	/**
	 * The customer list is cast to ArrayList so it can travel as a Serializable extra, so the
	 * caller must pass an ArrayList of Serializable Customer objects. The params are merged into
	 * the top level of the extras, so getExtras in onCreate returns them together with the
	 * targetClass and customers entries.
	 */
	public static void lanuch(Context context, Class targetClass, Bundle params,
			List<Customer> mCustomers) {
		Intent intent = new Intent(context, LoginSelectCustomerActivity.class);
		if (targetClass != null)
			intent.putExtra("targetClass", targetClass);
		if (params != null && params.size() > 0)
			intent.putExtras(params);
		intent.putExtra("customers", (ArrayList) mCustomers);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		targetClass = (Class) intent.getSerializableExtra("targetClass");
		params = intent.getExtras();
		// Unchecked cast of the list sent by lanuch; it must be non-empty, since
		// initCustsomersView reads element 0.
		customers = (List<Customer>) intent.getSerializableExtra("customers");
		setContentView(R.layout.activity_login_selectcustomer);
		initView();
	}

	/**
	 * Views are stacked as customer row or list, then password row, then login button. Example:
	 * with a screen height of 1920, rows are 128 px high, so the password row gets a 25 px top
	 * margin and the button a 64 px one.
	 */
	private void initView() {
		setLeft(R.drawable.icon_arrow_left);
		setCenter("登录");
		views = (ViewGroup) findViewById(R.id.views);
		views.addView(initCustsomersView());
		View view = getPwdView("密码", ID_PWD, "");
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view.getLayoutParams();
		param.topMargin = param.height / 5;
		views.addView(view);

		View mLoginView = getLoginView();
		LayoutParams mLoginViewParam = (LayoutParams) mLoginView
				.getLayoutParams();
		mLoginViewParam.topMargin = mLoginViewParam.height / 2;
		views.addView(mLoginView);
	}

	private View initCustsomersView() {
		View showCustomerView;
		// The first customer is preselected, so a login can proceed without the user touching the
		// list.
		selectCustomer = customers.get(0);
		selectCustomer.selected = true;
		if (customers.size() == 1) {
			showCustomerView = getShowCustomerView("商户", 1, customers.get(0)
					.getCustomerName());
		} else {// 多个商户数据
			LinearLayout layout = new LinearLayout(this);
			showCustomerView = layout;
			// Every row uses four fifths of the screen width, e.g. 864 px on a 1080 px wide
			// screen.
			int w = Config._ScreenWidth * 4 / 5;
			LinearLayout.LayoutParams params = new LayoutParams(w,
					LayoutParams.WRAP_CONTENT);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			layout.setLayoutParams(params);
			layout.setBackgroundResource(R.drawable.bg_login_et_account);

			TextView tip = new TextView(this);
			tip.setTextSize(18);
			tip.setSingleLine();
			tip.setTextColor(tvTiptextColor);
			tip.setWidth(w);
			tip.setHeight(Config._ScreenHeight / 15);
			tip.setGravity(Gravity.CENTER);
			tip.setText("该手机号对应多个账户，请选择");
			layout.addView(tip);

			View view = new View(this);
			LayoutParams lineParams = new LayoutParams(w, 1);
			view.setBackgroundColor(tvTiptextColor);
			view.setLayoutParams(lineParams);
			layout.addView(view);

			ListView list = new ListView(this);
			list.setDivider(new ColorDrawable(tvTiptextColor));
			list.setDividerHeight(1);
			list.setCacheColorHint(0);
			View v = null;
			// This row is built only to read its height; the adapter creates the rows that are
			// actually shown.
			v = getSelectCustomerView();
			AbsListView.LayoutParams itemViewParams = (AbsListView.LayoutParams) v
					.getLayoutParams();
			int listHight = LayoutParams.WRAP_CONTENT;
			// Three or more customers cap the list at three rows and let it scroll, e.g. 3 × 128 =
			// 384 px; fewer use wrap content.
			if (customers != null && customers.size() >= 3) {
				listHight = itemViewParams.height * 3;
			}
			LayoutParams listParams = new LayoutParams(w, listHight);
			list.setLayoutParams(listParams);
			mAdapter = new Adapter();
			list.setAdapter(mAdapter);
			layout.addView(list);
		}
		return showCustomerView;
	}

	/**
	 * 密码输入
	 */
	private View getPwdView(String tip, int contentId, String content) {
		// Builds a row with the label on the left, the masked password field to its right, and a
		// delete icon pinned to the right edge that starts hidden. The id values 1 and 2 let the
		// RIGHT_OF rule find the label.
		int id = 1;
		Drawable del = getResources().getDrawable(R.drawable.loan_image_del);
		RelativeLayout lly = new RelativeLayout(this);
		int w = Config._ScreenWidth * 4 / 5;
		int h = Config._ScreenHeight / 15;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w,
				h);
		lly.setGravity(Gravity.CENTER_VERTICAL);

		TextView tvTip = new TextView(this);
		tvTip.setTextSize(18);
		tvTip.setTextColor(tvTiptextColor);
		tvTip.setText(tip);
		tvTip.setId(id);
		RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(
				w / 5, h);
		tvTip.setGravity(Gravity.CENTER);
		tvTip.setLayoutParams(tipParams);
		id++;

		etPwd = new EditText(this);
		etPwd.setTextSize(18);
		etPwd.setPadding(10, 0, 0, 0);
		etPwd.setTextColor(Color.BLACK);
		etPwd.setId(id);

		etPwd.setText(content);
		etPwd.setSingleLine();
		etPwd.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		etPwd.setBackgroundDrawable(null);
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
				w - w / 5 - del.getMinimumWidth() - 50, h);
		contentParams.addRule(RelativeLayout.RIGHT_OF, tvTip.getId());
		etPwd.setGravity(Gravity.CENTER_VERTICAL);
		etPwd.setLayoutParams(contentParams);
		etPwd.addTextChangedListener(clearText);
		etPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The keyboard's Done key logs in just like the button; returning false leaves the
				// system's default handling of the action in place.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					doLogin();
				}
				return false;
			}
		});
		id++;
		delView = new ImageView(this);
		RelativeLayout.LayoutParams delParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		delParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		delParams.addRule(RelativeLayout.CENTER_VERTICAL);
		delParams.setMargins(0, 0, 10, 0);
		delView.setImageDrawable(del);
		delView.setVisibility(View.GONE);
		delView.setLayoutParams(delParams);
		delView.setOnClickListener(this);

		lly.addView(tvTip);
		lly.addView(delView);
		lly.addView(etPwd);
		lly.setLayoutParams(params);
		lly.setBackgroundResource(R.drawable.bg_login_et_account);
		return lly;
	}

	/**
	 * 只读显示框
	 */
	private View getShowCustomerView(String tip, int contentId, String content) {
		// Read-only row: the label takes one fifth of the width and the content the other four
		// fifths, with contentId set on the content view.
		LinearLayout lly = new LinearLayout(this);
		int w = Config._ScreenWidth * 4 / 5;
		int h = Config._ScreenHeight / 15;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
		lly.setOrientation(LinearLayout.HORIZONTAL);
		lly.setGravity(Gravity.CENTER_VERTICAL);

		TextView tvTip = new TextView(this);
		tvTip.setTextSize(18);
		tvTip.setTextColor(tvTiptextColor);
		tvTip.setText(tip);
		LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(
				w / 5, h);
		tvTip.setGravity(Gravity.CENTER);
		tvTip.setLayoutParams(tipParams);

		TextView tvContent = new TextView(this);
		tvContent.setTextSize(18);
		tvContent.setPadding(10, 0, 0, 0);
		tvContent.setTextColor(Color.BLACK);
		tvContent.setId(contentId);
		tvContent.setText(content);
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
				w - w / 5, h);
		tvContent.setGravity(Gravity.CENTER_VERTICAL);
		tvContent.setLayoutParams(contentParams);

		lly.addView(tvTip);
		lly.addView(tvContent);

		lly.setLayoutParams(params);
		lly.setBackgroundResource(R.drawable.bg_login_et_account);

		return lly;
	}

	private View getLoginView() {
		int w = Config._ScreenWidth * 4 / 5;
		int h = Config._ScreenHeight / 15;
		btnLogin = new Button(this);
		btnLogin.setTextSize(18);
		btnLogin.setTextColor(Color.WHITE);
		btnLogin.setText(getResources().getString(R.string.login));
		LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(w,
				h);
		btnLogin.setPadding(0, 0, 0, 0);
		btnLogin.setGravity(Gravity.CENTER);
		btnLogin.setLayoutParams(tipParams);
		btnLogin.setBackgroundResource(R.drawable.bg_btn);
		btnLogin.setOnClickListener(this);
		return btnLogin;
	}
	/**
	 * A list row is a CheckBox whose own button is replaced by a white ColorDrawable, with an icon
	 * drawn on its left instead. setBounds is required because setCompoundDrawables draws with the
	 * drawable's current bounds.
	 */
	private View getSelectCustomerView() {
		int w = Config._ScreenWidth * 4 / 5;
		int h = Config._ScreenHeight / 15;

		AbsListView.LayoutParams cbParams = new AbsListView.LayoutParams(w, h);
		CheckBox cb = new CheckBox(this);
		cb.setGravity(Gravity.CENTER_VERTICAL);
		cb.setTextSize(18);
		Drawable icon = getResources().getDrawable(R.drawable.icon_login_select);
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		cb.setCompoundDrawables(icon, null, null, null);
		cb.setCompoundDrawablePadding(h * 8 / 10);
		cb.setButtonDrawable(new ColorDrawable(Color.WHITE));
		cb.setPadding(h / 3, 0, h / 3, 0);
		cb.setTextColor(Color.BLACK);
		cb.setSingleLine();
		cb.setLayoutParams(cbParams);
		
		return cb;
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden before logging in. The delete icon clears the field, and the
		// watcher then hides the icon again.
		if (v.equals(btnLogin)) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			doLogin();
		} else if (v.equals(delView)) {
			etPwd.setText("");
		}

	}

	/**
	 * Hides the delete icon before each edit and shows it afterwards only if the field still holds
	 * text.
	 */
	TextWatcher clearText = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			delView.setVisibility(View.GONE);
		}

		@Override
		public void afterTextChanged(Editable s) {
			String str = etPwd.getText().toString();
			if (StringUtil.isEmpty(str)) {
				delView.setVisibility(View.GONE);
			} else {
				delView.setVisibility(View.VISIBLE);
			}

		}
	};

	private void doLogin() {
		// The password is trimmed, so a password made only of spaces counts as empty and the
		// message prompts for input instead.
		String pwd = etPwd.getText().toString().trim();
		if (StringUtil.isEmpty(pwd)) {
			showMsg("请输入登录密码");
		} else {
			// The bean is created on first use and reused, with this activity as its listener, so
			// onStart, onCompelete and onError below receive its callbacks.
			if (mCustomerBean == null) {
				mCustomerBean = new CustomerBean(this, this, "",
						BaseApplication.baseUrl);

			}
			mCustomerBean.login("", selectCustomer.getCustomerID(), pwd);
		}
	}

	private CustomerBean mCustomerBean = null;

	@Override
	public void onCompelete(String key, Object result) {
		cancelProgress();
		try {
			BaseApplication.saveLoginUser(result.toString());
		} catch (Exception e) {
			e.printStackTrace();
			showMsg(e.getMessage());
			return;
		}
		asyncPliginInfo();
	}

	@Override
	public void onError(String key, String code, String msg) {
		cancelProgress();
		showMsg("登录失败！" + msg);
	}

	@Override
	public void onStart(String key) {
		showProgress("正在登录...");
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Acts only when a different customer gets checked: the new one's flag goes on and the old
		// one's goes off, so exactly one flag stays set. The redraw then makes the new row
		// unclickable.
		if (isChecked) {
			Customer c = (Customer) buttonView.getTag();
			if (c != null && !selectCustomer.equals(c)) {
				c.selected = !c.selected;
				selectCustomer.selected=!selectCustomer.selected;
				selectCustomer = c;
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	private void doInitPlugin() {
		// If a customer ID is stored and the message controller is ready but not yet connected for
		// that ID, it logs in with the ID as both arguments.
		String CID = BaseApplication.getLoginUserCustromID();
		if (!TextUtils.isEmpty(CID)) {
			MessageControll mc = MessageControll.getInstance(this);
			if (mc.isReady() && !mc.isConnected(CID)) {
				mc.login(CID, CID);
			}
		}
	}


	private class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return customers.size();
		}

		@Override
		public Object getItem(int position) {
			return customers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are reused. The click listener is attached once, when a row is created, and reads
		 * the customer from the tag, which is reset on every bind so it always matches the shown
		 * row.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getSelectCustomerView();
				convertView.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						CheckBox cb=(CheckBox) v;
						// A CheckBox toggles itself before onClick runs, so isChecked here means
						// the row was just checked. The selected row is not clickable, so it
						// cannot be unchecked.
						if(cb.isChecked()){
							Customer c = (Customer) v.getTag();
							if (!selectCustomer.equals(c)) {
								c.selected = !c.selected;
								selectCustomer.selected=!selectCustomer.selected;
								selectCustomer = c;
								mAdapter.notifyDataSetChanged();
							}
						}
					}
				});
			}
			Customer c = (Customer) getItem(position);
			((CheckBox) convertView).setChecked(c.selected);
			((CheckBox) convertView).setClickable(!c.selected);
			((CheckBox) convertView).setText(c.getCustomerName());
			LogUtil.log("LogSelect","c.selected:"+c.selected+",Name"+c.getCustomerName());
			convertView.setTag(c);
			return convertView;
		}
	}

	/**
	 * If the user is logged in and has a device model, plugins are updated through
	 * mUpdateListener, which then finishes the login. Otherwise PluginManager.init runs, and its
	 * onEnd callback finishes it.
	 */
	private void asyncPliginInfo() {
		pm = PluginManager.getInstance(this);
		pm.setUrl(BaseApplication.serverIP);
		if (BaseApplication.isLogin()) {
			String deviceModel = BaseApplication.getLoginUser()
					.getDeviceModel();
			if (!TextUtils.isEmpty(deviceModel)) {
				pm.registListener(mUpdateListener);
				pm.updatePlugin(deviceModel);
				return;
			}
		}
		pm.setOnInitCalback(new PluginManager.InitCallback() {

			@Override
			public void onEnd() {
				doInitPlugin();
				loginSuccess();
			}
		});
		pm.init();
	}

	/**
	 * index counts the downloads started and labels each progress message; fileSize holds the size
	 * of the latest started download for the percentage.
	 */
	private UpdateListener mUpdateListener = new UpdateListener() {
		private int index = 0;
		private long fileSize = 0;

		@Override
		public void onStartDownloadPlugin(String key, Plugin mPlugin,
				long fileSize) {
			this.fileSize = fileSize;
			index++;
			showProgress("开始更新第" + index + "个本地驱动");
		}

		@Override
		public void onStartUpdatInfo(String key) {
			showProgress("正在同步驱动信息");

		}

		@Override
		public void onStartDownload(String key, int count) {
			// A count of zero means nothing needs updating, so the login finishes at once.
			if (count > 0) {
				showProgress("共" + count + "个驱动需要更新");
			} else {
				cancelProgress();
				doInitPlugin();
				loginSuccess();
			}
		}

		// A failed sync still completes the login, just like a finished one.
		@Override
		public void onError(String key, String error) {
			cancelProgress();
			doInitPlugin();
			loginSuccess();
		}

		@Override
		public void onDownloading(String key, Plugin mPlugin,
				long downloadedFileSize) {
			int profi = 0;
			if (this.fileSize > 0) {
				// Example: 512 of 2048 bytes gives 25%. Without a known positive size the
				// percentage stays 0.
				profi = (int) ((double) downloadedFileSize / this.fileSize * 100);
			}
			showProgress("正在更新第" + index + "个本地驱动  " + profi + "%");

		}

		@Override
		public void onDownloadCompelete(String key, Plugin mPlugin) {
			showMsg("第" + index + "驱动更新完成!");

		}

		@Override
		public void onDownloadError(String key, Plugin mPlugin, String error) {
			showProgress("更新第" + index + "驱动失败!" + error);

		}

		@Override
		public void onAllDownloadCompelete(String key) {
			cancelProgress();
			showMsg("所有驱动更新完成");
			doInitPlugin();
			loginSuccess();

		}

		@Override
		public String[] getKeys() {
			// The update is keyed by the logged-in user's device model, the same value passed to
			// updatePlugin.
			String[] keys = { BaseApplication.getLoginUser().getDeviceModel() };
			return keys;
		}
	};

	private void loginSuccess() {
		// String entries are put one by one, and then the whole bundle is merged in, so values of
		// any type reach the target, including the targetClass and customers entries. The next
		// screen is started before ProcessController.exitProcess is called.
		if (targetClass != null) {
			Intent intent = new Intent(this, targetClass);
			if (params != null && params.size() > 0) {

				Iterator<String> iterator = params.keySet().iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					Object o = params.get(key);
					if (o instanceof String)
						intent.putExtra(key, o.toString());
				}

				intent.putExtras(params);
			}
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		}
		ProcessController.exitProcess();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the update listener only if the plugin sync was reached.
		if (pm != null) {
			pm.unRegistListener(mUpdateListener);
		}
	}
}
