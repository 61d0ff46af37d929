package com.teltalio.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Day arithmetic of the ticket and report screens.
 */
public class DateUtil {
	private static final String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	/**
	 * "周一" .. "周日".
	 */
	public static String getWeekString(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * Calendar days from the day of from to the day of to, whatever the hours: positive when to is
	 * a later day, 0 on the same day.
	 */
	public static int getDayDistance(Date from, Date to) {
		// A day across a daylight-saving change is an hour short or long; rounding keeps it one.
		return (int) Math.round((startOfDay(to) - startOfDay(from)) / (24.0 * 60 * 60 * 1000));
	}

	private static long startOfDay(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/**
	 * True when date2 is later than date1.
	 */
	public static boolean isDate2Bigger(Date date1, Date date2) {
		return date2.getTime() > date1.getTime();
	}
}
