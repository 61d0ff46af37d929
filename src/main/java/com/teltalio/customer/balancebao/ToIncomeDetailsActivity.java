/*
 * Shows the result of a transfer-in and returns RESULT_OK to the launching activity when closed.
 * The launcher passes a JSON string, a type and an amount as extras. For type "0", onCreate hides
 * the rt view and reads two date fields from the JSON. It writes each date into its own text view
 * as day-month and weekday, and writes the amount into a success sentence.
 */
package com.teltalio.customer.balancebao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ToIncomeDetailsActivity extends WeijinBaseActivity {
	TextView CountProfitTime_tv, GetProfitTime_tv, failInfo_tv;
	String json, type, money;
	String failInfo, GetProfitTime, CountProfitTime;

	/**
	 * The request code is passed to startActivityForResult, so the caller sees RESULT_OK under
	 * that code in onActivityResult.
	 */
	public static void onpuseToIncomeDetailsActivity(Activity context,
			String objecto, String type, int code, String money) {
		Intent intent = new Intent(context, ToIncomeDetailsActivity.class);
		intent.putExtra("json", objecto);
		intent.putExtra("type", type);
		intent.putExtra("money", money);
		context.startActivityForResult(intent, code);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		json = getIntent().getStringExtra("json");
		type = getIntent().getStringExtra("type");
		money = getIntent().getStringExtra("money");
		// The layout must be set before init, because init looks up the text views it holds.
		setContentView(R.layout.activity_to_income_details);
		init();

		// The type extra must be present, since equals is called on it. Any other type leaves the
		// layout as inflated.
		if (type.equals("0")) {

			findViewById(R.id.rt).setVisibility(View.GONE);
			JSONObject obj;
			try {
				obj = new JSONObject(json);
				// optString yields an empty string for an absent key. That string fails to parse
				// in data or data2, so that text view keeps its layout text.
				failInfo = obj.optString("failInfo");
				GetProfitTime = obj.optString("GetProfitTime");
				CountProfitTime = obj.optString("CountProfitTime");
				// data and data2 are called only after init, because they write into the text
				// views that init assigned.
				data(CountProfitTime);
				data2(GetProfitTime);
				failInfo_tv.setText("成功转入"
						+ StringUtil.formatMoneyNoFlag(money, 2) + "元");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Parses a yyyy-MM-dd string and writes it as "MM-dd" plus two spaces, then appends the full
	 * weekday name in the default locale. A ParseException is printed and leaves
	 * CountProfitTime_tv unchanged.
	 */
	public void data(String d) {
		@SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			java.util.Date d1 = sdf.parse(d);
			long dd = d1.getTime();
			Date d2 = new Date(dd);
			SimpleDateFormat format1 = new SimpleDateFormat("MM-dd");

			System.out.println("time1=" + format1.format(d2));
			CountProfitTime_tv.setText(format1.format(d2) + "  ");
			@SuppressLint("SimpleDateFormat") SimpleDateFormat format2 = new SimpleDateFormat("EEEE");
			System.out.println("time5=" + format2.format(d2));
			CountProfitTime_tv.append(format2.format(d2));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same conversion as data, but for GetProfitTime_tv.
	 */
	public void data2(String d) {
		@SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			java.util.Date d1 = sdf.parse(d);
			long dd = d1.getTime();
			Date d2 = new Date(dd);
			SimpleDateFormat format1 = new SimpleDateFormat("MM-dd");

			System.out.println("time1=" + format1.format(d2));
			GetProfitTime_tv.setText(format1.format(d2) + "  ");
			@SuppressLint("SimpleDateFormat") SimpleDateFormat format2 = new SimpleDateFormat("EEEE");
			System.out.println("time5=" + format2.format(d2));
			GetProfitTime_tv.append(format2.format(d2));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	void init() {
		CountProfitTime_tv = (TextView) findViewById(R.id.CountProfitTime_tv);
		GetProfitTime_tv = (TextView) findViewById(R.id.GetProfitTime_tv);
		failInfo_tv = (TextView) findViewById(R.id.failInfo_tv);
		// The header's right button closes the screen with RESULT_OK, in the same way as the back
		// key.
		findViewById(R.id.tvHeaderRight11).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				setResult(RESULT_OK);
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 acts only on the first back event of a held key. Returning true
		// keeps the default back handling from running as well.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			setResult(RESULT_OK);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
