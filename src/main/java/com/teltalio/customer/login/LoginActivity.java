/*
 * First step of merchant login. The user types a phone number, which is checked locally and then
 * sent to CustomerBean to find the customers tied to it. CustomerBean reports back through the
 * BeanListener callbacks: onStart shows progress, onError shows the message, and onCompelete
 * builds a Customer list and opens LoginSelectCustomerActivity. The target class and the extras
 * this screen was launched with are passed on unchanged. The screen is built in code from a phone
 * input row, a next button and a register button, sized from Config's screen dimensions.
 */
package com.teltalio.customer.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalio.bean.BeanListener;
import com.teltalio.bean.CustomerBean;
import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.Config;
import com.teltalio.customer.ProcessBaseActivity;
import com.teltalio.customer.R;
import com.teltalio.customer.enty.Customer;
import com.teltalio.customer.regist.RegistCheckDCodeActivity;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends ProcessBaseActivity implements
		View.OnClickListener, BeanListener {
	private EditText etMobilePhone;
	private String mobilePhone;
	private ViewGroup views;
	private Button btnRegist;
	private Button btnNext;
	private ImageView delView;
	private Bundle params;
	/**
	 * Null when the screen is launched without a target; it is passed on as it stands.
	 */
	private Class targetClass;
	private List<Customer> customers = null;
	private final int tvTiptextColor = Color.parseColor("#8b8b8b");

	/**
	 * The Class travels as a Serializable extra, and the extra params are merged only when the
	 * bundle is non-empty.
	 */
	public static void lanuch(Context context, Class targetClass, Bundle params) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("targetClass", targetClass);
		if (params != null && params.size() > 0) {
			intent.putExtras(params);
		}
		context.startActivity(intent);
	}

	public static void lanuch(Context context, Class targetClass) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("targetClass", targetClass);
		context.startActivity(intent);
	}

	public static void lanuch(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Created on the first lookup and reused for later ones.
	 */
	private CustomerBean mCustomerBean = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent.hasExtra("targetClass")) {
			targetClass = (Class) intent.getSerializableExtra("targetClass");
		}
		// Holds every extra, including targetClass itself, and is forwarded whole to the customer
		// selection screen.
		this.params = intent.getExtras();
		setContentView(R.layout.activity_login);
		initView();
	}

	TextWatcher clearText = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Hidden before each edit; afterTextChanged shows it again only if text remains, so
			// the clear icon appears only while the field has text.
			delView.setVisibility(View.GONE);
		}

		@Override
		public void afterTextChanged(Editable s) {
			String str = etMobilePhone.getText().toString();
			if (StringUtil.isEmpty(str)) {
				delView.setVisibility(View.GONE);
			} else {
				delView.setVisibility(View.VISIBLE);
			}
		}
	};

	private void initView() {
		setCenter("商户登录");
		setLeft(R.drawable.icon_arrow_left);

		views = (ViewGroup) findViewById(R.id.views);

		View view = getInputPhoneView();
		views.addView(view);

		View mLoginView = getLoginView();
		LinearLayout.LayoutParams mLoginViewParam = (LinearLayout.LayoutParams) mLoginView
				.getLayoutParams();
		// The top margin is half the button height; for example a 1920 px tall screen wider than
		// 480 px gives h = 1920 / 15 = 128 and a margin of 64.
		mLoginViewParam.topMargin = mLoginViewParam.height / 2;
		views.addView(mLoginView);

		View mRegistView = getRegistView();
		LinearLayout.LayoutParams mRegistViewParam = (LinearLayout.LayoutParams) mRegistView
				.getLayoutParams();
		// The margin equals the register button height; for a 1920 px screen h = 128 + 64 = 192,
		// so the margin is 192.
		mRegistViewParam.topMargin = mRegistViewParam.height;
		views.addView(mRegistView);

	}

	private View getLoginView() {

		// The button spans 4/5 of the screen width; its height is 1/14 of the screen, or 1/15 with
		// a larger text size when the display is wider than 480 px.
		int w = Config._ScreenWidth * 4 / 5;
		int h = Config._ScreenHeight / 14;

		btnNext = new Button(this);
		int textsize = 16;
		int with = getResources().getDisplayMetrics().widthPixels;
		LogUtil.log("with", "宽度：" + with);
		if (with > 480) {
			textsize = 18;
			h = Config._ScreenHeight / 15;
		}
		btnNext.setTextSize(textsize);
		btnNext.setTextColor(Color.WHITE);
		btnNext.setText("下一步");
		LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(w, h);
		btnNext.setPadding(0, 0, 0, 0);
		btnNext.setGravity(Gravity.CENTER);
		btnNext.setLayoutParams(tipParams);
		btnNext.setBackgroundResource(R.drawable.bg_btn);
		btnNext.setOnClickListener(this);
		return btnNext;
	}

	private View getRegistView() {

		// Half the input row width with integer division, for example 1080 * 4 / 5 = 864 and 864 /
		// 2 = 432.
		int w = Config._ScreenWidth * 4 / 5 / 2;
		int h = Config._ScreenHeight / 15;
		h += h / 2;
		btnRegist = new Button(this);
		btnRegist.setTextSize(18);
		btnRegist.setTextColor(Color.parseColor("#666666"));
		btnRegist.setText(getResources().getString(R.string.reg));
		LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(w, h);
		btnRegist.setGravity(Gravity.CENTER);
		btnRegist.setLayoutParams(tipParams);
		btnRegist.setBackgroundResource(R.drawable.bg_coner_white);
		btnRegist.setOnClickListener(this);
		return btnRegist;
	}

	@Override
	public void onClick(View v) {
		// View.equals is identity, so each branch matches the exact view created in this class.
		if (v.equals(btnNext)) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The soft keyboard is closed before the lookup starts.
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			getCustomers();
		} else if (v.equals(delView)) {
			etMobilePhone.setText("");
		} else if (v.equals(btnRegist)) {
			startActivity(new Intent(this, RegistCheckDCodeActivity.class));
		}
	}

	// 获取用户
	private void getCustomers() {
		mobilePhone = etMobilePhone.getText().toString().trim();
		// 判断手机号码是否合法
		if (StringUtil.isPhoneNumber(mobilePhone) == false) {
			showMsg("请输入正确的手机号码");
			return;
		}
		if (mCustomerBean == null) {

			// This activity is both the context and the listener that receives the results.
			mCustomerBean = new CustomerBean(this, this, "", BaseApplication.baseUrl);
		}

		mCustomerBean.getCustomers("", mobilePhone);

	}

	@Override
	public void onCompelete(String tag, Object result) {
		cancelProgress();
		// A null or empty array means no customer is tied to the number.
		JSONArray ja = (JSONArray) result;
		if (ja != null && ja.length() > 0) {

			customers = new ArrayList<Customer>();
			JSONObject jo;
			for (int i = 0; i < ja.length(); i++) {
				jo = ja.optJSONObject(i);
				Customer customer = new Customer();
				// optString returns "" for a missing key, so a customer may have empty fields.
				customer.setCustomerID(jo.optString("CustomerID"));
				customer.setCustomerName(jo.optString("CustomerName"));
				customers.add(customer);
			}
			LoginSelectCustomerActivity.lanuch(this, targetClass, params,
					customers);
		} else {

			showToast("账户不存在");
		}

	}

	@Override
	public void onError(String tag, String code, String message) {
		cancelProgress();
		showMsg("获取登录用户失败！" + message);
	}

	@Override
	public void onStart(String tag) {
		showProgress("正在获取登录用户");
	}

	private View getInputPhoneView() {

		// Ids 1 and 2 are set so the phone field can be laid out RIGHT_OF the label.
		int id = 1;
		String tip = "手机";
		Drawable del = getResources().getDrawable(R.drawable.loan_image_del);
		RelativeLayout lly = new RelativeLayout(this);
		int w = Config._ScreenWidth * 4 / 5;
		int h = Config._ScreenHeight / 15;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
		lly.setGravity(Gravity.CENTER_VERTICAL);

		TextView tvTip = new TextView(this);
		tvTip.setTextSize(18);
		tvTip.setTextColor(tvTiptextColor);
		tvTip.setText(tip);
		tvTip.setId(id++);
		RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(w / 5, h);
		tvTip.setGravity(Gravity.CENTER);
		tvTip.setLayoutParams(tipParams);

		etMobilePhone = new EditText(this);
		etMobilePhone.setTextSize(18);
		etMobilePhone.setPadding(10, 0, 0, 0);
		etMobilePhone.setTextColor(Color.BLACK);
		etMobilePhone.setInputType(InputType.TYPE_CLASS_PHONE);
		etMobilePhone.setId(id++);
		etMobilePhone.setBackground(null);
		// Field width is the row width minus the label's w / 5, the clear icon's width and a 50 px
		// gap; for example w = 864 gives 864 - 172 - icon - 50.
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(w - w / 5
				- del.getMinimumWidth() - 50, h);
		contentParams.addRule(RelativeLayout.RIGHT_OF, tvTip.getId());
		etMobilePhone.setGravity(Gravity.CENTER_VERTICAL);
		etMobilePhone.setLayoutParams(contentParams);
		etMobilePhone.addTextChangedListener(clearText);
		etMobilePhone
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							getCustomers();
						}
						// Returning false leaves the editor's default handling of the action in
						// place.
						return false;
					}
				});

		delView = new ImageView(this);
		RelativeLayout.LayoutParams delParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		delParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		delParams.addRule(RelativeLayout.CENTER_VERTICAL);
		delParams.setMargins(0, 0, 10, 0);
		delView.setImageDrawable(del);
		// Hidden until the field contains text.
		delView.setVisibility(View.GONE);
		delView.setLayoutParams(delParams);
		delView.setOnClickListener(this);

		lly.addView(tvTip);
		lly.addView(delView);
		lly.addView(etMobilePhone);
		lly.setLayoutParams(params);
		lly.setBackgroundResource(R.drawable.bg_login_et_account);
		return lly;
	}

}
