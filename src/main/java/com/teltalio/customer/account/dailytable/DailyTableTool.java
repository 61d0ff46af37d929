/*
 * Decides once per calendar day whether daily report data should be reloaded, by comparing today's
 * date with the last date saved in the default SharedPreferences. After reloading, a caller
 * records the day with saveCurrentRefreshDate; until that save, every check on a new day returns
 * true.
 */
package com.teltalio.customer.account.dailytable;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @Description: 每日报表刷新日期工具
 * @FileName: DailyTableTool.java
 */
public class DailyTableTool {
	/** 上下文 */
	private  Context mContext;

	/**
	 * 构造函数
	 */
	public DailyTableTool(Context context) {
		mContext = context;
	}

	/**
	 * 判断是否需要重新加载数据（今天尚未刷新过则需要）
	 */
	public Boolean checkIfNeedRefreshData() {

		String currentDay = getCurrentDay();
		String lastDay = getLastRefreshDate();
		Log.e("checkIfNeedRefreshData currentDay", "checkIfNeedRefreshData-currentDay: " + currentDay);
		Log.e("checkIfNeedRefreshData lastDay", "checkIfNeedRefreshData-lastDay: " + lastDay);
		// Both values are yyyy-MM-dd strings, so equal text means the same day; before any save
		// the stored value is the empty default, which never equals a date, so the result is true.
		if (currentDay.equals(lastDay)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 保存当前日期为最后刷新日期
	 */
	public void saveCurrentRefreshDate() {
		String currentDay = getCurrentDay();
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("zyhtribaobiao" + "_currentDay", currentDay);
		// commit writes synchronously, so a check made right after this call sees the new date.
		editor.commit();
	}

	/**
	 * 获取最后一次刷新的日期
	 */
	public String getLastRefreshDate() {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		return sharedPreferences.getString("zyhtribaobiao" + "_currentDay", "");
	}

	/**
	 * 获取当前日期（yyyy-MM-dd）
	 */
	private String getCurrentDay() {

		Date date = new Date();
		// Formats in the default time zone, so the day changes at local midnight.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String currentDay = df.format(date);
		return currentDay;
	}
}
