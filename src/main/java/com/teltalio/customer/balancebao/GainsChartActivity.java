/*
 * Shows a yield or income history as a list of horizontal bars, in one of five modes, "0" to "4",
 * picked from a drop-down popup. onCreate reads the Profit extra, wires the views and popup in
 * init, then calls getdata. getdata makes the API call on a new thread and posts the reply, tagged
 * with the mode that made it, to mTixianHandler on the UI thread. The handler drops replies whose
 * tag differs from the current typepop, parses the retLt array into AnnualYieldList (modes 0 and
 * 1) or arrayList (modes 2 to 4), then calls setdata3, setdata2 or setdata to fill tag_nubs and
 * rebuild the bars in lout. typepop, types and day are shared state that a popup selection changes
 * before it starts the next request.
 */
package com.teltalio.customer.balancebao;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.Config;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.mode.customer.balancebao.AnnualYieldBean;
import com.teltalio.mode.customer.balancebao.ToIncomeBean;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.PayException;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GainsChartActivity extends WeijinBaseActivity implements View.OnClickListener {

	TextView tvLeft;
	TextView tvHeaderRight;
	RadioButton title_tv;
	TextView tag_tv;
	TextView tag_nubs;
	LinearLayout lout;
	RelativeLayout tltle_rout;
	/**
	 * Last reply taken from a message, written only by the handler on the UI thread.
	 */
	Response res;
	/**
	 * Sent unchanged to getyuebaoaccountdetails; every popup branch sets it to "10".
	 */
	String types = "10";
	/**
	 * Sent as the day parameter by both API calls: 7 in mode 3, 30 in every other mode.
	 */
	int day = 30;
	/**
	 * Rows for modes 2 to 4; each successful parse replaces the list object.
	 */
	ArrayList<ToIncomeBean> arrayList = new ArrayList<ToIncomeBean>();
	/**
	 * Taken from the launching intent and shown as the total in mode 2, instead of a value summed
	 * from the reply.
	 */
	String Profit = "";
	/**
	 * Current mode code; the default "1" matches the title and tag texts that init sets.
	 */
	String typepop = "1";

	/**
	 * Starts this screen with the amount that mode 2 later shows in tag_nubs.
	 */
	public static void onPuseGainsChartActivity(Context context, String Profit) {
		Intent intent = new Intent(context, GainsChartActivity.class);
		intent.putExtra("Profit", Profit);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Profit = getIntent().getStringExtra("Profit");
		setContentView(R.layout.activity_gains_chart);
		// init must run before getdata so the views that the handler writes into exist when a
		// reply arrives.
		init();
		getdata();
	}

	private void init() {
		title_tv = (RadioButton) findViewById(R.id.title_tv);
		title_tv.setOnClickListener(this);

		tvLeft = (TextView) findViewById(R.id.tvLeft);
		tvLeft.setOnClickListener(this);
		tag_tv = (TextView) findViewById(R.id.tag_tv);
		tag_nubs = (TextView) findViewById(R.id.tag_nubs);
		lout = (LinearLayout) findViewById(R.id.lout);

		tltle_rout = (RelativeLayout) findViewById(R.id.tltle_rout);

		// Any touch on the title bar unchecks title_tv, so its checked state follows the popup
		// being open.
		tltle_rout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (title_tv.isChecked()) {
					title_tv.setChecked(false);
				}
				// Returning false leaves the touch unconsumed, so the bar's own click handling
				// still runs.
				return false;
			}
		});
		tvHeaderRight = (TextView) findViewById(R.id.tvHeaderRight);
		tvHeaderRight.setVisibility(View.GONE);

		title_tv.setText("七日年化收益率");
		tag_tv.setText("近一月平均收益率");
		tag_nubs.setText("0.0000%");
		// The popup reports the chosen mode code as a string; codes outside "0" to "4" change only
		// typepop and still trigger a request.
		chart_POPwindos = new GainsChart_POPwindos(this, new POPWindowListner() {
			@Override
			public void oncli(String v) {
				typepop = v;
				chart_POPwindos.dismiss();
				if (typepop.equals("0")) {
					types = "10";
					title_tv.setText("万份收益");
					tag_tv.setText("近一月平均万份收益(元)");
					day = 30;
				} else if (typepop.equals("1")) {
					types = "10";
					day = 30;
					title_tv.setText("七日年化收益率");
					tag_tv.setText("近一月平均收益率");
				} else if (typepop.equals("2")) {
					types = "10";
					title_tv.setText("累计收益");
					tag_tv.setText("累计收益(元)");
					day = 30;
				} else if (typepop.equals("3")) {
					types = "10";
					title_tv.setText("近一周收益");
					tag_tv.setText("近一周收益(元)");
					day = 7;
				} else if (typepop.equals("4")) {
					types = "10";
					day = 30;
					title_tv.setText("近一月收益");
					tag_tv.setText("近一月收益(元)");
				}
				title_tv.setChecked(false);
				// Each selection starts a new request thread, and earlier ones are not cancelled.
				// A response is drawn only if the mode that made it is still the current typepop.
				getdata();
			}
		});

	}

	GainsChart_POPwindos chart_POPwindos;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvLeft:
			finish();
			break;
		case R.id.title_tv:
			// The popup gets the current mode before it is shown below the title bar.
			chart_POPwindos.setType(typepop);

			chart_POPwindos.showAsDropDown(findViewById(R.id.tltle_rout));
			// Checked while the popup is open; a selection or a touch on the title bar clears it.
			title_tv.setChecked(true);
			break;
		default:
			break;
		}
	}

	/**
	 * 处理请求结果
	 */
	private Handler mTixianHandler = new Handler() {
		// The Handler was built with no Looper argument during construction on the main thread, so
		// this runs on the UI thread and may touch views.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Responses made under an earlier mode are dropped. res is taken from msg.obj, and a
			// PayException result leaves it null.
			if (!typepop.equals(msg.getData().getString("typepop"))) {
				return;
			}
			res = msg.obj instanceof Response ? (Response) msg.obj : null;
			if (res == null) {
				showToast("获取数据失败");
			} else {
				// A non-success flag updates nothing on screen; it only ends the progress display
				// below.
				if (res.flag == Response.FLAG.SUCCESS) {
					// The branch is chosen by the current typepop, which matches the mode that made
					// the request. Modes 0 and 1 parse into AnnualYieldList, and the others parse
					// into arrayList.
					if (typepop.equals("1") || typepop.equals("0")) {
						// res.data is read as text, parsed as a JSON object, and its retLt array
						// becomes beans. On a JSONException the list stays cleared and the
						// previous bars stay on screen.
						try {
							AnnualYieldList.clear();
							JSONObject jsonObject = new JSONObject(res.data
									.toString());
							JSONArray array = new JSONArray(jsonObject
									.optJSONArray("retLt").toString());
							AnnualYieldList = (ArrayList<AnnualYieldBean>) AnnualYieldBean
									.getList(array);
							if (typepop.equals("1")) {
								setdata2();
							}
							if (typepop.equals("0")) {
								setdata3();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						try {
							if (arrayList != null) {
								arrayList.clear();
							}
							JSONObject jsonObject = new JSONObject(res.data
									.toString());
							JSONArray array = new JSONArray(jsonObject
									.optJSONArray("retLt").toString());
							arrayList = (ArrayList<ToIncomeBean>) ToIncomeBean
									.getList(array);
							setdata();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}
				// Runs after every non-null reply, whether or not it succeeded.
				cancelProgress();
			}
		};
	};

	/**
	 * Draws modes 2 to 4 from arrayList and sets tag_nubs, or clears the bars and shows zero when
	 * the list is null or empty.
	 */
	void setdata() {
		if (arrayList != null && arrayList.size() != 0) {
			if (typepop.equals("2")) {
				// Mode 2 shows the Profit extra, not a value from the reply.
				tag_nubs.setText(StringUtil.formatMoneyNoFlag(Profit, 2));
			} else if (typepop.equals("3")) {
				// Each amount is formatted to two places before parsing, so the sum is built from
				// rounded values; for example, rows of 1.20 and 0.35 give 1.55.
				double d = 0;
				for (int i = 0; i < arrayList.size(); i++) {
					d = d
							+ Double.parseDouble(StringUtil.formatMoneyNoFlag(
									arrayList.get(i).getMoney(), 2));
				}
				tag_nubs.setText(StringUtil.formatMoneyNoFlag(d + "", 2));
			} else if (typepop.equals("4")) {
				double d = 0;
				for (int i = 0; i < arrayList.size(); i++) {
					d = d
							+ Double.parseDouble(StringUtil.formatMoneyNoFlag(
									arrayList.get(i).getMoney(), 2));
				}
				tag_nubs.setText(StringUtil.formatMoneyNoFlag(d + "", 2));
			}

			// maximum is the largest amount times 100; d below applies the same factor, so the
			// factor cancels in the ratio.
			double maximum = Double.parseDouble(StringUtil.formatMoneyNoFlag(
					arrayList.get(0).getMoney(), 6)) * 100;
			double Least = Double.parseDouble(StringUtil.formatMoneyNoFlag(
					arrayList.get(0).getMoney(), 6)) * 100;
			for (int i = 1; i < arrayList.size(); i++) {
				double d = Double.parseDouble(StringUtil.formatMoneyNoFlag(
						arrayList.get(i).getMoney(), 6)) * 100;
				if (d > maximum) {
					maximum = d;
				}
				if (d < Least) {
					Least = d;
				}
			}
			// Clearing first makes each call replace the bars instead of adding to them.
			lout.removeAllViews();
			int ds = 10;
			for (int i = 0; i < arrayList.size(); i++) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.gains_chart_item, null);
				HodleView hodleView = new HodleView();
				hodleView.lout_item = (LinearLayout) view
						.findViewById(R.id.lout_item);
				LinearLayout linearLayout = new LinearLayout(this);
				// Bar width runs from half to all of the usable width. With wide = 1000, w = 50
				// and the base is 500; an entry at half of maximum gets d = 5, so 500 + 50 * 5 =
				// 750; the largest entry gets d = 10 and 1000.
				int wide = Config._ScreenWidth
						- BaseApplication.dip2px(this, 20);
				int w = wide / 2 / ds;
				int Cardinal_number_w = wide / 2;
				int d = (int) (Double.parseDouble(StringUtil
						.formatMoneyNoFlag(arrayList.get(i).getMoney(), 6))
						* 100 / maximum * ds);
				android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						Cardinal_number_w + w * d,
						BaseApplication.dip2px(this, 35));
				layoutParams.gravity = Gravity.NO_GRAVITY;
				linearLayout.setPadding(BaseApplication.dip2px(this, 10), 0,
						BaseApplication.dip2px(this, 10), 0);
				// The first row gets its own background color; all later rows share another.
				if (i == 0) {
					linearLayout.setBackgroundColor(Color.parseColor("#fc6337"));
				} else {
					linearLayout.setBackgroundColor(Color.parseColor("#aca8a3"));
				}
				linearLayout.setLayoutParams(layoutParams);
				TextView data = new TextView(this);
				// Width 0 with weight 1 lets the entry time take whatever space the wrap-content
				// value leaves.
				LinearLayout.LayoutParams dataLayoutParams = new LinearLayout.LayoutParams(
						0, BaseApplication.dip2px(this, 35), 1);
				data.setText(arrayList.get(i).getEntryTime());
				data.setGravity(Gravity.CENTER_VERTICAL);
				data.setTextColor(Color.parseColor("#ffffff"));
				data.setTextSize(13);
				data.setLayoutParams(dataLayoutParams);
				linearLayout.addView(data);

				TextView data_nub = new TextView(this);
				LinearLayout.LayoutParams data_nubLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						BaseApplication.dip2px(this, 35));
				data_nub.setText(StringUtil.formatMoneyNoFlag(arrayList.get(i)
						.getMoney(), 2));
				data_nub.setGravity(Gravity.CENTER_VERTICAL);
				data_nub.setTextColor(Color.parseColor("#ffffff"));
				data_nub.setTextSize(13);
				data_nub.setLayoutParams(data_nubLayoutParams);
				linearLayout.addView(data_nub);
				hodleView.lout_item.addView(linearLayout);
				lout.addView(view);
			}

		} else {
			// An empty reply clears the old bars so they don't stay on screen under the new mode.
			lout.removeAllViews();
			tag_nubs.setText("0.0000");
		}

	}

	class HodleView {
		TextView data, data_nub;
		LinearLayout lout_item;
	}

	ArrayList<AnnualYieldBean> AnnualYieldList = new ArrayList<AnnualYieldBean>();

	/**
	 * Draws mode 1 from the getRate values in AnnualYieldList; an empty list clears the bars and
	 * shows a zero percentage.
	 */
	void setdata2() {
		if (AnnualYieldList.size() == 0) {
			lout.removeAllViews();
			tag_nubs.setText("0.0000%");
			return;
		}

		// The average is of rate times 100; for example, rates 0.03 and 0.04 give (3 + 4) / 2 =
		// 3.5, shown to four places with a percent sign.
		double d7 = 0;
		for (int i = 0; i < AnnualYieldList.size(); i++) {
			d7 = d7
					+ (Double.parseDouble(StringUtil.formatMoneyNoFlag(
							AnnualYieldList.get(i).getRate(), 6)) * 100);
		}
		tag_nubs.setText(StringUtil.formatMoneyNoFlag(d7 / AnnualYieldList.size()
				+ "", 4) + "%");
		// maximum is the largest entry, so d is each entry's ratio to it times ds.
		double maximum = 1;
		double Least;
		if (AnnualYieldList.size() != 0) {
			maximum = Double.parseDouble(StringUtil.formatMoneyNoFlag(
					AnnualYieldList.get(0).getRate(), 6)) * 100;
			Least = Double.parseDouble(StringUtil.formatMoneyNoFlag(
					AnnualYieldList.get(0).getRate(), 6)) * 100;
			for (int i = 1; i < AnnualYieldList.size(); i++) {
				double d = Double.parseDouble(StringUtil.formatMoneyNoFlag(
						AnnualYieldList.get(i).getRate(), 6)) * 100;
				if (d > maximum) {
					maximum = d;
				}
				if (d < Least) {
					Least = d;
				}
			}
		}
		double d4 = maximum / 100;
		lout.removeAllViews();
		int ds = 10;
		for (int i = 0; i < AnnualYieldList.size(); i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.gains_chart_item, null);
			HodleView hodleView = new HodleView();
			hodleView.lout_item = (LinearLayout) view
					.findViewById(R.id.lout_item);
			LinearLayout linearLayout = new LinearLayout(this);
			int wide = Config._ScreenWidth - BaseApplication.dip2px(this, 20);
			int w = wide / 2 / ds;
			int Cardinal_number_w = wide / 2;
			// Same width scheme as setdata, but driven by each entry's rate.
			int d = (int) (Double.parseDouble(StringUtil.formatMoneyNoFlag(
					AnnualYieldList.get(i).getRate(), 6))
					* 100 / maximum * ds);
			android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					Cardinal_number_w + w * d, BaseApplication.dip2px(this, 35));
			layoutParams.gravity = Gravity.NO_GRAVITY;
			linearLayout.setPadding(BaseApplication.dip2px(this, 10), 0,
					BaseApplication.dip2px(this, 10), 0);
			if (i == 0) {
				linearLayout.setBackgroundColor(Color.parseColor("#fc6337"));
			} else {
				linearLayout.setBackgroundColor(Color.parseColor("#aca8a3"));
			}
			linearLayout.setLayoutParams(layoutParams);
			TextView data = new TextView(this);
			LinearLayout.LayoutParams dataLayoutParams = new LinearLayout.LayoutParams(
					0, BaseApplication.dip2px(this, 35), 1);
			data.setText(AnnualYieldList.get(i).getEntryTime());
			data.setGravity(Gravity.CENTER_VERTICAL);
			data.setTextColor(Color.parseColor("#ffffff"));
			data.setTextSize(13);
			data.setLayoutParams(dataLayoutParams);
			linearLayout.addView(data);

			TextView data_nub = new TextView(this);
			LinearLayout.LayoutParams data_nubLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, BaseApplication.dip2px(this, 35));
			// Shows rate times 100, so 0.0321 becomes 3.21, formatted to four places with a
			// percent sign.
			data_nub.setText(StringUtil.formatMoneyNoFlag(
					Double.parseDouble(AnnualYieldList.get(i).getRate())
							* 100 + "", 4) + "%");
			data_nub.setGravity(Gravity.CENTER_VERTICAL);
			data_nub.setTextColor(Color.parseColor("#ffffff"));
			data_nub.setTextSize(13);
			data_nub.setLayoutParams(data_nubLayoutParams);
			linearLayout.addView(data_nub);
			hodleView.lout_item.addView(linearLayout);
			lout.addView(view);
		}

	}

	/**
	 * Draws mode 0 from the getWProfit values in AnnualYieldList; unlike setdata2, these values
	 * are not multiplied by 100 for display.
	 */
	void setdata3() {
		if (AnnualYieldList.size() == 0) {
			lout.removeAllViews();
			tag_nubs.setText("0.0000");
			return;
		}
		// Plain average of the per-entry values, each first formatted to four places; for example,
		// 1.2 and 1.4 give 1.3.
		double d7 = 0;
		for (int i = 0; i < AnnualYieldList.size(); i++) {
			d7 = d7
					+ Double.parseDouble(StringUtil.formatMoneyNoFlag(
							AnnualYieldList.get(i).getWProfit(), 4));
		}
		tag_nubs.setText(StringUtil.formatMoneyNoFlag(d7 / AnnualYieldList.size()
				+ "", 4));

		// maximum is the largest entry, so d is each entry's ratio to it times ds.
		double maximum = 1;
		double Least;
		// The factor of 100 is applied to both maximum and d, so it cancels; bar length depends
		// only on each value's ratio to the largest.
		if (AnnualYieldList.size() != 0) {
			maximum = Double.parseDouble(StringUtil.formatMoneyNoFlag(
					AnnualYieldList.get(0).getWProfit(), 6)) * 100;
			Least = Double.parseDouble(StringUtil.formatMoneyNoFlag(
					AnnualYieldList.get(0).getWProfit(), 6)) * 100;
			for (int i = 1; i < AnnualYieldList.size(); i++) {
				double d = Double.parseDouble(StringUtil.formatMoneyNoFlag(
						AnnualYieldList.get(i).getWProfit(), 6)) * 100;
				if (d > maximum) {
					maximum = d;
				}
				if (d < Least) {
					Least = d;
				}
			}
		}
		double d4 = maximum / 100;

		lout.removeAllViews();
		int ds = 10;
		for (int i = 0; i < AnnualYieldList.size(); i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.gains_chart_item, null);
			HodleView hodleView = new HodleView();
			hodleView.lout_item = (LinearLayout) view
					.findViewById(R.id.lout_item);
			LinearLayout linearLayout = new LinearLayout(this);
			int wide = Config._ScreenWidth - BaseApplication.dip2px(this, 20);
			int w = wide / 2 / ds;
			int Cardinal_number_w = wide / 2;
			int d = (int) (Double.parseDouble(StringUtil.formatMoneyNoFlag(
					AnnualYieldList.get(i).getWProfit(), 6))
					* 100 / maximum * ds);
			android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					Cardinal_number_w + w * d, BaseApplication.dip2px(this, 35));
			layoutParams.gravity = Gravity.NO_GRAVITY;
			linearLayout.setPadding(BaseApplication.dip2px(this, 10), 0,
					BaseApplication.dip2px(this, 10), 0);
			if (i == 0) {
				linearLayout.setBackgroundColor(Color.parseColor("#fc6337"));
			} else {
				linearLayout.setBackgroundColor(Color.parseColor("#aca8a3"));
			}
			linearLayout.setLayoutParams(layoutParams);
			TextView data = new TextView(this);
			LinearLayout.LayoutParams dataLayoutParams = new LinearLayout.LayoutParams(
					0, BaseApplication.dip2px(this, 35), 1);
			data.setText(AnnualYieldList.get(i).getEntryTime());
			data.setGravity(Gravity.CENTER_VERTICAL);
			data.setTextColor(Color.parseColor("#ffffff"));
			data.setTextSize(13);
			data.setLayoutParams(dataLayoutParams);
			linearLayout.addView(data);

			TextView data_nub = new TextView(this);
			LinearLayout.LayoutParams data_nubLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, BaseApplication.dip2px(this, 35));

			// 第五位小数不为0时向上进一位
			String docunts = StringUtil.formatMoneyNoFlag(AnnualYieldList
					.get(i).getWProfit(), 5);
			// With five places formatted, the last character is the fifth decimal digit.
			char lastchar = docunts.charAt(docunts.length() - 1);
			System.err.println(String.valueOf(lastchar).equals("0"));
			// A zero fifth digit means four places lose nothing; otherwise 0.0001 is added to the
			// five-place value before it is formatted to four places.
			if (String.valueOf(lastchar).equals("0")) {
				docunts = StringUtil.formatMoneyNoFlag(AnnualYieldList.get(i)
						.getWProfit(), 4);
			} else {
				double d2 = Double.parseDouble(docunts);
				double d1 = d2 + 0.0001;
				docunts = StringUtil.formatMoneyNoFlag(d1 + "", 4);
			}
			data_nub.setText(docunts);

			data_nub.setGravity(Gravity.CENTER_VERTICAL);
			data_nub.setTextColor(Color.parseColor("#ffffff"));
			data_nub.setTextSize(13);
			data_nub.setLayoutParams(data_nubLayoutParams);
			linearLayout.addView(data_nub);
			hodleView.lout_item.addView(linearLayout);
			lout.addView(view);
		}
	}

	/**
	 * Runs the request off the UI thread and posts the result to mTixianHandler. typepop and day
	 * are taken when the request starts; types is read on that thread.
	 */
	void getdata() {
		// The local copies keep a popup selection made during the call from changing this request
		// or the tag sent back with it.
		final String typepop = this.typepop;
		final int day = this.day;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Response res;
					// Modes 0 and 1 read a rate history over day days; every other mode reads
					// account details.
					if (typepop.equals("1") || typepop.equals("0")) {
						res = getApi().getyuebaoratehistory(
								GainsChartActivity.this,
								BaseApplication.getLoginUserAccount(),
								BaseApplication.getLoginUserCustromID(),
								day + "");
					} else {
						// Defaults match mode 2; mode 3 sends count "-1" with HistoryDay "7", and
						// mode 4 sends count "-1" with HistoryDay "30".
						String count = "30";
						String HistoryDay = "-1";
						if (typepop.equals("3")) {
							count = "-1";
							HistoryDay = "7";
						} else if (typepop.equals("4")) {
							count = "-1";
							HistoryDay = "30";
						} else if (typepop.equals("2")) {
							count = "30";
							HistoryDay = "-1";
						}

						res = getApi().getyuebaoaccountdetails(
								GainsChartActivity.this,
								BaseApplication.getLoginUserAccount(),
								BaseApplication.getLoginUserCustromID(), count,
								types, day + "", HistoryDay);
					}

					Message msg = new Message();
					msg.obj = res;
					// The handler compares this tag with the then-current typepop to drop replies
					// from an earlier mode.
					msg.getData().putString("typepop", typepop);
					mTixianHandler.sendMessage(msg);
				} catch (PayException e) {
					Message msg = new Message();
					// The failure reply still carries the mode tag, so a failure in the current
					// mode reaches the handler's toast; flag 0 is also copied into msg.what.
					com.teltalio.pay.http.Response res = new com.teltalio.pay.http.Response();
					res.flag = 0;
					res.errorMsg = e.getMessage();
					msg.what = res.flag;
					msg.getData().putString("typepop", typepop);
					msg.obj = res;
					mTixianHandler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}).start();
	}
}
