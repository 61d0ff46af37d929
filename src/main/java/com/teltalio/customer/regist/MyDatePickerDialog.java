package com.teltalio.customer.regist;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * The date picker of the registration form (ID card validity dates).
 */
public class MyDatePickerDialog extends DatePickerDialog {

	public MyDatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
		super(context, listener, year, monthOfYear, dayOfMonth);
	}
}
