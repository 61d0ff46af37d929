/*
 * Shows a date picker in a dialog and, on confirm, writes the chosen date back to the clicked view
 * as yyyy-MM-dd.
 */
package com.teltalio.p2p.login_register;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.teltalio.p2p.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期选择框，默认显示传入的日期（yyyy-MM-dd，无法解析时为当前日期），确定后写入点击的控件
 */
public class DatePikerView {

	public static void datePiker(Context context, View v, String current) {
		// v must be a TextView or a subclass such as EditText, since the result is written with
		// setText.
		final TextView eidtView = (TextView) v;
		View view = View.inflate(context, R.layout.date_time_dialog, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		Calendar cal = Calendar.getInstance();
		// A null or unparseable current value is caught and ignored, and the calendar keeps
		// today's date.
		try {
			cal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(current));
		} catch (Exception e) {
		}
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH), null);
		new AlertDialog.Builder(context).setView(view).setTitle("选取出生日期")
				.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// DatePicker months are 0-based, hence the +1. Month index 2 and day 5 are
						// written as 03 and 05.
						eidtView.setText(String.format("%d-%02d-%02d", datePicker.getYear(),
								datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
						dialog.cancel();
					}
				}).create().show();
	}
}
