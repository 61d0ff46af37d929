/*
 * Date picker screen. A caller starts it through one of the lanuch helpers, which pass an initial
 * date and optional min and max bounds as extras under RequestCode. The tapped date is returned as
 * the "date" extra with RESULT_OK.
 */
package com.teltalio.customer.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.teltalio.customer.R;
import com.teltalio.customer.utils.ui.CalendarView;

import java.util.Date;

public class CalendarActivity extends WeijinBaseActivity implements
		CalendarView.OnItemClickListener {
	/**
	 * Both lanuch methods use this same request code, so a caller matches results by it in
	 * onActivityResult.
	 */
	public final static int RequestCode = 1;
	private CalendarView mCalendarView;

	public static void lanuch(Activity activity, Date date) {
		Intent intent = new Intent(activity, CalendarActivity.class);
		intent.putExtra("date", date);
		activity.startActivityForResult(intent, RequestCode);
	}

	/**
	 * Use this variant to bound the selectable range; the three dates go in as separate extras.
	 */
	public static void lanuch(Activity activity, Date date, Date minDate,
			Date maxDate) {
		Intent intent = new Intent(activity, CalendarActivity.class);
		intent.putExtra("date", date);
		intent.putExtra("minDate", minDate);
		intent.putExtra("maxDate", maxDate);
		activity.startActivityForResult(intent, RequestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar);
		Intent i = getIntent();
		Date date = (Date) i.getSerializableExtra("date");
		mCalendarView = ((CalendarView) findViewById(R.id.calendar));
		// Each bound is applied only when its extra key is present in the Intent.
		if (i.hasExtra("minDate")) {
			Date minDate = (Date) i.getSerializableExtra("minDate");
			mCalendarView.setMinDate(minDate);
		}
		if (i.hasExtra("maxDate")) {
			Date maxDate = (Date) i.getSerializableExtra("maxDate");
			mCalendarView.setMaxDate(maxDate);
		}
		// When the caller passed no maxDate extra, a given initial date caps picking at now.
		if (date != null) {
			mCalendarView.setInitDate(date, false);
			Date d=new Date();
			if (!i.hasExtra("maxDate")) {
				mCalendarView.setMaxDate(d);
			}
		}
		// Registered last, after bounds and initial date are set, so taps go to OnItemClick.
		mCalendarView.setOnItemClickListener(this);
		setLeft(R.drawable.icon_arrow_left);
		setCenter("选择日期");
	}

	@Override
	public void OnItemClick(Date date) {
		Intent intent = new Intent();
		intent.putExtra("date", date);
		setResult(RESULT_OK, intent);
		finish();
	}

}
