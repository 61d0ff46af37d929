/*
 * Shows a wallet withdrawal screen: it loads the account's card, withdrawable amount, settlement
 * date, fee-free quota and fee rule, and lets the user enter an amount and submit it with a
 * payment password. getAccountBalance fills the shared fields, and mTextWatcher then reads them on
 * every edit to enable the submit button and recompute the fee text. Pressing submit opens a
 * password keyboard dialog, whose onCompelete callback sends the deposit request on a worker
 * thread. mTixianHandler routes the result back on the main thread to an error or success screen.
 */
package com.teltalio.customer.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.Config;
import com.teltalio.customer.ProcessBaseActivity;
import com.teltalio.customer.R;
import com.teltalio.customer.enty.Product;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.customer.tools.SearchResultErrorActivity;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.p2p.base.BaseViewListener;
import com.teltalio.util.InputPayPasswd;
import com.teltalio.util.StringUtil;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtractionActivity extends ProcessBaseActivity implements
		View.OnClickListener,BaseViewListener {

	private EditText tixian_size;
	private Button tixian_now;
	/**
	 * Last parsed amount from the input box; starts at -1 and keeps its previous value whenever
	 * the text does not parse, and onClick only proceeds when it is above 0.
	 */
	private Float size_standard = Float.valueOf(-1); // 判断值
	private TextView cardBalance; // 可提现金额
	private TextView mtime; // 上次入账期
	private TextView shuoming, mBalance; // 提现金额说明
	private TextView ToCard;
	private ResponseDepositCard mToCardText;

	private SharedPreferences sp;
	private String BankCardNumber; // 银行卡号
	private String DepositAbleMoney; // 可提现金额
	private String settleTime; // 上次入账期
	private String pid; // 钱包pid
	private LinearLayout allExtraction; // 全部提现 按钮
	public String balance;

	/**
	 * The Product passed here supplies both the title and the wallet pid sent with every request.
	 */
	public static void open(Context context, Product p) {
		Intent i = new Intent(context, ExtractionActivity.class);
		i.putExtra("product", p);
		context.startActivity(i);
	}

	private Product product = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		product = (Product) getIntent().getSerializableExtra("product");
		BaseApplication.instance.addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tixian);
		// These preferences are opened but not read anywhere in this class.
		sp = getSharedPreferences("pre_setting", MODE_PRIVATE);
		tixian_now = (Button) findViewById(R.id.tixian_now);
		tixian_now.setOnClickListener(this);
		ToCard = (TextView) findViewById(R.id.tixian_tocard); // 到账银行卡号
		allExtraction = (LinearLayout) findViewById(R.id.buttixian); // 全部提现
		allExtraction.setOnClickListener(this);
		cardBalance = (TextView) findViewById(R.id.cardBalance); // 可提现金额
		mtime = (TextView) findViewById(R.id.mtime);
		shuoming = (TextView) findViewById(R.id.shuoming);
		tixian_size = (EditText) findViewById(R.id.tixian_size_edit); // 提现金额输入框
		tixian_size.addTextChangedListener(mTextWatcher); // 添加文字改变事件
		// The filter limits the amount to two decimal places, while the watcher above recomputes
		// the fee after each accepted edit.
		tixian_size.setFilters(new InputFilter[] { lengthfilter });
		decimal = new DecimalFormat("######0.00");
		Product p = (Product) getIntent().getSerializableExtra("product");
		if(p!=null)
		{
			// pid stays null when no product extra was passed, and it is sent as is to getCardInfo
			// and deposit.
			pid = p.getPID();
		}
		// 获取账户余额、银行卡号、可提现余额、入账日期
		getAccountBalance();
		setLeft(R.drawable.icon_arrow_left);
		if(product!=null)
		{
			setCenter(product.getpName());
		}
	}

	/**
	 * The fields below are written by getAccountBalance and read by the text watcher: rt picks the
	 * fee rule, rate and fixedFee feed it, and MaxFree is the fee-free quota.
	 */
	private double ServiceCharge;
	private String MaxFrees;
	private double MaxFree;
	private String rt;
	private double rate;
	private double fixedFee;
	private double RT;

	/**
	 * 获取账户余额、银行卡号、可提现金额
	 */
	private void getAccountBalance() {

		// The task is built once and reused, so a second call re-runs the same task object.
		if (mTask == null) {
			mTask = new CustomerAsyncTask(this) {
				Response res;

				@Override
				public void doInBack() {
					try {
						res = ExtractionActivity.this.getApi().getCardInfo(ExtractionActivity.this,BaseApplication.getLoginUser().getCustomerID(), pid);
					} catch (PayException e) {
						e.printStackTrace();

						res = new Response();
						res.flag = 0;
						res.errorMsg = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					// A flag of 0 with data present still fills the fields from capitalised keys
					// and shows failInfo; any other flag reads lower-case keys plus the rate info.
					if (res.flag == 0) {
						if (res.data == null) {
							ExtractionActivity.this.showMsg(res.errorMsg);
							return;
						}
						ExtractionActivity.this.balance = ((JSONObject) (res.data))
								.optString("AccountBanlance");
						ExtractionActivity.this.BankCardNumber = ((JSONObject) (res.data))
								.optString("BankCardNumber");
						ExtractionActivity.this.DepositAbleMoney = ((JSONObject) (res.data))
								.optString("DepositAbleMoney");
						ExtractionActivity.this.settleTime = ((JSONObject) (res.data))
								.optString("SettleTime");
						ExtractionActivity.this.showMsg(((JSONObject) (res.data)).optString("failInfo"));
					} else {
						ExtractionActivity.this.balance = ((JSONObject) (res.data))
								.optString("accountBanlance");
						ExtractionActivity.this.BankCardNumber = ((JSONObject) (res.data))
								.optString("bankCardNumber");
						ExtractionActivity.this.DepositAbleMoney = ((JSONObject) (res.data))
								.optString("depositAbleMoney");
						ExtractionActivity.this.settleTime = ((JSONObject) (res.data))
								.optString("settleTime");
						ExtractionActivity.this.MaxFrees = ((JSONObject) (res.data))
								.optString("MinFree");
						List<Map<String, String>> list = getHospitalForRegistration(res.data
								.toString());
						// Assumes the list has one entry; getHospitalForRegistration returns an
						// empty list when RateInfo is absent.
						rt = list.get(0).get("RT");
						fixedFee = Double.parseDouble(list.get(0).get("F"));
						rate = Double.parseDouble(list.get(0).get("R"));
						RT = Double.parseDouble(list.get(0).get("RT"));
					}
					// An empty or absent quota string counts as a quota of 0.
					if (!TextUtils.isEmpty(MaxFrees)) {
						MaxFree = Double.parseDouble(MaxFrees);
					} else {
						MaxFree = 0;
					}
					ToCard.setText(BankCardNumber);
					cardBalance.setText(StringUtil.formatMoneyNoFlag(
							DepositAbleMoney, 2));
					// The call sets dayOffset as a side effect, and data always runs with the same
					// arguments whatever offset comes back.
					if (istodayOrtomorrow(settleTime) == 0) {
						data(settleTime, dayOffset, MaxFree);
					}
					if (istodayOrtomorrow(settleTime) == 1) {
						data(settleTime, dayOffset, MaxFree);
					} else {
						data(settleTime, dayOffset, MaxFree);
					}
					// By now data has shortened settleTime to its MM-dd form, so that is what is
					// displayed.
					mtime.setText("" + settleTime);
				}
			};
		}
		mTask.excute();
	}

	// 判断當前時間是否是今天或者明天
		public int istodayOrtomorrow(String day) {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			Date nowDate = new Date();
			try {
				Date settleDate = df.parse(day);
				double days = (settleDate.getTime() - nowDate.getTime()) / (24 * 60 * 60 * 1000.0);
				if(days < 0){
					dayOffset = 0;
				}else if(days >= 0 && days < 1){
					dayOffset = 1;
				}else if(days >= 1 && days < 2){
					dayOffset = 2;
				}else{
					dayOffset = 3;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return dayOffset;
		}

		/**
		 * Copies the RT, R and F strings of the "RateInfo" object into one map inside a list; on
		 * any JSON error the map is not added and the list comes back empty.
		 */
		public static List<Map<String, String>> getHospitalForRegistration(String jsonStr) {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			Map<String, String> map = new HashMap<String, String>();
			try {
				JSONObject o = new JSONObject(jsonStr);
				JSONObject detail = o.getJSONObject("RateInfo");
				map.put("RT", detail.getString("RT"));
				map.put("R", detail.getString("R"));
				map.put("F", detail.getString("F"));
				list.add(map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return list;
		}


	int dayOffset = 0;

	/**
	 * 格式化入账日期并显示免手续费提现额度
	 */
	public void data(String d, int dayState, double time) {
		try {
			java.util.Date o = strToDate(d);
			settleTime = dateToStr(o);

			String stimes;
			if (time <= 0) {
				stimes = "<font color='#C1C1C8'><b>当前免于手续费提现额度为</b></font> <font color='#1F99E5'><b>"
						+ time + "元</b></font>";
			} else {
				stimes = "<font color='#C1C1C8'><b>当前免于手续费提现额度为</b></font> <font color='#1F99E5'><b>"
						+ time + "元</b></font>";
			}
			shuoming.setText(Html.fromHtml(stimes.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String dateToStr(Date dateDate) {

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

		String dateString = formatter.format(dateDate);

		int len = dateString.length();

		// Drops the first five characters, the year and its dash, so a ten-character yyyy-MM-dd
		// string becomes MM-dd.
		if (!StringUtil.isEmpty(dateString) && len > 6) {
			dateString = dateString.substring(5, len);
		}

		return dateString;

	}

	/**
	 * 将短时间格式字符串转换为时间 yyyy-MM-dd
	 * 
	 * @param strDate
	 * @return
	 */
	public static Date strToDate(String strDate) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		ParsePosition pos = new ParsePosition(0);
		// Parsing with a ParsePosition returns null on bad input instead of throwing
		// ParseException.
		Date strtodate = formatter.parse(strDate, pos);
		return strtodate;
	}

	private DecimalFormat decimal;

	// 提现金额最多两位小数
	InputFilter lengthfilter = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			{
				// Only checks whether the current text already has a fraction part, not where the
				// cursor is. With "12.34" present and "5" typed, the fraction length 2 gives
				// length 3, so 3 - 2 = 1 character is cut from the end of the insertion and
				// nothing is added; with "12.3" the result is 0 and input passes. A null return
				// keeps the source unchanged.
				if (!"".equals(source.toString())) {
					String str = dest.toString();
					String[] strs = str.split("\\.");
					if (strs.length > 1) {
						String string = strs[1];
						int length = string.length() + 1;
						if (length - 2 > 0) {
							CharSequence c = source.subSequence(start, end
									- (length - 2));
							return c;
						}
					}
				}
				return null;
			}
		}
	};

	private CustomerAsyncTask mTask = null;
	boolean isexcInt;

	private double DepositAbleMoneys;

	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// When DepositAbleMoney does not parse, depositAble stays 0, so any positive amount
			// disables the button.
			Float depositAble = Float.valueOf(0);
			try {
				size_standard = Float.valueOf(s.toString()); // 输入的值

				depositAble = Float.valueOf(DepositAbleMoney);

			} catch (Exception e) {

			}

			// For example, with 100 available and "150" typed, the button is disabled and greyed.
			if (size_standard > depositAble) {
				tixian_now.setEnabled(false);
				tixian_now.setBackgroundColor(getResources().getColor(
						R.color.status_view));
			} else if (s.length() > 0) {
				tixian_now.setEnabled(s.length() > 0);
				tixian_now.setBackgroundColor(getResources().getColor(
						R.color.theme_color));
			} else {
				tixian_now.setEnabled(s.length() > 0);
				tixian_now.setBackgroundColor(getResources().getColor(
						R.color.status_view));
			}

			double amount;
			if (!TextUtils.isEmpty(s.toString())) {
				try {
					amount = Double.parseDouble(s.toString());
				} catch (NumberFormatException e) {
					amount = 0;
				}
			} else {
				amount = 0;
			}
			// Fee rules: "1" charges rate times amount, "2" the fixed fee, and "12" both. For
			// example, with rate 0.001, fixed 2 and amount 500, that gives 0.5, 2 and 2.50. Any
			// other rt leaves ServiceCharge at its previous value.
			switch (rt == null ? "" : rt) {
			case "1":
				ServiceCharge = rate * amount;
				break;

			case "2":
				ServiceCharge = fixedFee;
				break;
			case "12":
				ServiceCharge = rate * amount + fixedFee;
				break;
			}
			DepositAbleMoneys = TextUtils.isEmpty(DepositAbleMoney) ? 0 : Double.parseDouble(DepositAbleMoney);
			if(MaxFree==0){
				DepositAbleMoneys = 0;
			}
			String stimes = "";
			// A quota of 0 or less, or an amount below the quota, shows the computed fee; an
			// amount at or above a positive quota shows a fee of 0. For example, with a quota of
			// 1000, 800 shows the fee and 1200 shows 0.
			if (MaxFree <= 0) {
				stimes = "<font color='#C1C1C8'><b>当前免于手续费提现额度为:</b></font> <font color='#1F99E5'><b>"
						+ MaxFree
						+ "元</b></font>"
						+ "\n  <font color='#C1C1C8'><b>本次提现金额为</b></font> <font color='#1F99E5'><b>"
						+ s.toString()
						+ "元</b></font>"
						+ " <font color='#C1C1C8'><b>,提现手续费:</b></font> <font color='#1F99E5'><b>"
						+ decimal.format(ServiceCharge) + "元</b></font>";

			} else if (amount < MaxFree && MaxFree > 0) {
				stimes = "<font color='#C1C1C8'><b>当前免于手续费提现额度为</b></font> <font color='#1F99E5'><b>"
						+ MaxFree
						+ "元</b></font>"
						+ "\n  <font color='#C1C1C8'><b>本次提现金额为</b></font> <font color='#1F99E5'><b>"
						+ s.toString()
						+ "元</b></font>"
						+ " <font color='#C1C1C8'><b>,提现手续费:</b></font> <font color='#1F99E5'><b>"
						+ decimal.format(ServiceCharge) + "元</b></font>";
			} else if (amount >= MaxFree && MaxFree > 0) {
				stimes = "<font color='#C1C1C8'><b>当前免于手续费提现额度为</b></font> <font color='#1F99E5'><b>"
						+ MaxFree
						+ "元</b></font>"
						+ "\n  <font color='#C1C1C8'><b>本次提现金额为</b></font> <font color='#1F99E5'><b>"
						+ s.toString()
						+ "元</b></font>"
						+ " <font color='#C1C1C8'><b>,提现手续费:</b></font> <font color='#1F99E5'><b>0元</b></font>";
			}
			shuoming.setText(Html.fromHtml(stimes.toString()));
		}

	};

	private AlertDialog pwd;
	private InputPayPasswd keyBoard;

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		// Releases the password keyboard created by showInputPwdDialog.
		if (keyBoard != null) {
			keyBoard.onDestory();
		}

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/**
		 * 全部提現
		 */
		case R.id.buttixian:

			// Fills the input with the withdrawable amount to two decimals, which triggers the
			// watcher, and moves the cursor to the end.
			if (DepositAbleMoney != null
					&& Double.valueOf(DepositAbleMoney) > 0) {
				tixian_size.setText(StringUtil.formatMoneyNoFlag(
						DepositAbleMoney, 2));
				tixian_size.setSelection(tixian_size.getText().length());
			}
			break;
		case R.id.tixian_now: {
			// size_standard comes from the watcher, so this check uses the last value that parsed,
			// not necessarily the current text.
			if (size_standard > 0) {
				showInputPwdDialog(this,"");
			} else {
				// isexcInt is never assigned in this class, so it is false unless set elsewhere.
				if (isexcInt)
					showMsg("提现金额大于账户余额！");
				else {
					showMsg("提现金额大于0!");
				}
			}
			break;

		}
		}
	}

	private void showHintDialog(Context context, String hint) {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_style_2);

		TextView message = (TextView) window.findViewById(R.id.dialog_message);
		message.setText(hint);
		TextView ok = (TextView) window.findViewById(R.id.btn_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	/**
	 * 获取提现银行卡
	 */
	private void getDepositPidAndCard() {
		// Fetches the deposit card and shows its number from ResponseDepositCard; an error flag of
		// 0 only shows the message.
		CustomerAsyncTask task = new CustomerAsyncTask(this) {
			Response res = null;

			@Override
			public void doInBack() {
				try {
					res = ExtractionActivity.this.getApi().getDepositBankcard(ExtractionActivity.this,BaseApplication.getLoginUser()
							.getCustomerID());
				} catch (PayException e) {
					e.printStackTrace();
					res = new Response();
					res.flag = 0;
					res.errorMsg = e.getMessage();
				}
			}

			@Override
			public void onPosExcute() {
				super.onPosExcute();
				if (res.flag == 0) {
					ExtractionActivity.this.showMsg(res.errorMsg);
				} else {
					mToCardText = new ResponseDepositCard(res);
					ToCard.setText(mToCardText.getCardNum());
				}
			}

		};
		task.excute();
	}

	private void showInputPwdDialog(Context context,String text) {

		pwd = new AlertDialog.Builder(context).create();
		pwd.show();

		Window window = pwd.getWindow();

		// Any earlier keyboard is destroyed before a new one is built, so only one is held at a
		// time.
		if (keyBoard != null) {
			keyBoard.onDestory();
		}
		// This activity is passed as the listener, so the keyboard reports back through onCancel,
		// onCompelete and onError.
		keyBoard = (InputPayPasswd) getNewApi()
				.getInputPayPasswd(context,BaseApplication.getLoginUser().getCustomerID(), this);

		// The keyboard view is sized from the screen: 50 px narrower than its width and 120 px
		// taller than half its height.
		window.addContentView(keyBoard.getContentView(),
				new RelativeLayout.LayoutParams(Config._ScreenWidth - 50,
						Config._ScreenHeight / 2 + 120));
		window.setGravity(Gravity.CENTER);
	}

	@Override
	public void onCancel(Object o) {
		try {
			pwd.dismiss();
		} catch (Exception e) {

		}
	}

	@Override
	public void onCompelete(Object o) {
		try {
			pwd.dismiss();
		} catch (Exception e) {
			showMsg(e.toString());
		}

		final String passwd = o.toString();
		String typedAmount;
		try {
			// Re-reads the amount from the input box as a Double, falling back to size_standard
			// when the text does not parse.
			typedAmount = String.valueOf(Double.parseDouble(tixian_size.getText().toString()));
		} catch (NumberFormatException e) {
			typedAmount = String.valueOf(size_standard);
		}
		final String depositAmount = typedAmount;
		showProgress("正在提交申请...");
		// 开启子线程
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Response res = getApi().deposit(ExtractionActivity.this, BaseApplication
							.getLoginUser().getCustomerID(), pid, passwd,
							"" + depositAmount); // 提现金额
					Message msg = new Message(); // 消息对象
					// A flag of 0 routes to the error screen and 1 to the success screen, and a
					// PayException is turned into a flag-0 response so it follows the same path.
					msg.what = res.flag;
					msg.obj = res;
					mTixianHandler.sendMessage(msg);
				} catch (PayException e) {
					Message msg = new Message(); // 消息对象
					Response res = new Response();
					res.flag = 0;
					res.errorMsg = e.getMessage();
					msg.what = res.flag;
					msg.obj = res;
					mTixianHandler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void onError(Object o) {
		showToast(o.toString());
	}

	// 处理提现请求结果
	private android.os.Handler mTixianHandler = new android.os.Handler() {
		// Runs on the main thread, and the progress dialog shown in onCompelete is closed for
		// every flag, including unknown ones.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				SearchResultErrorActivity.open(ExtractionActivity.this,
						(Response) msg.obj);
				break;
			case 1:
				ResponseDeposit result = new ResponseDeposit((Response) msg.obj);
				ExtractionSuccessActivity
						.open(ExtractionActivity.this, result);
				break;
			default:
				break;
			}
			cancelProgress();
		}
	};
	public static final int PAGE_INDEX_TIXIAN = 3;
}
