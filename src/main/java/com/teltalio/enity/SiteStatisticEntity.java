/*
 * Holds site-wide statistics: a money total and a count for each of today, yesterday, month, last
 * month, year and history. parse copies every value from one JSON object with optString, and the
 * accessors expose them; nothing is computed here.
 */
package com.teltalio.enity;

import org.json.JSONObject;

/**
 * 网站统计实体类。
 */
public class SiteStatisticEntity {

	/**
	 * The Money and Count fields come in pairs, one pair per period, and are kept as text, so a
	 * count such as "12" stays a string until a caller parses it.
	 */
	private String TodayMoney;
	private String TodayCount;
	private String YesterdayMoney;
	private String YesterdayCount;
	private String MonthMoney;
	private String MonthCount;
	private String LastMonthMoney;
	private String LastMonthCount;
	private String YearMoney;
	private String YearCount;
	private String HistoryMoney;
	private String HistoryCount;

	/**
	 * Returns null for a null argument. Every key is read with optString, so an absent key yields
	 * an empty string rather than null. Code that converts a count with Integer.parseInt must
	 * handle that empty case, or it gets a NumberFormatException.
	 */
	public static SiteStatisticEntity parse(JSONObject json) {
		if (json == null)
			return null;
		SiteStatisticEntity statisticInformation = new SiteStatisticEntity();

		statisticInformation.TodayMoney = json.optString("TodayMoney");
		statisticInformation.TodayCount = json.optString("TodayCount");
		statisticInformation.YesterdayMoney = json.optString("YesterdayMoney");
		statisticInformation.YesterdayCount = json.optString("YesterdayCount");
		statisticInformation.MonthMoney = json.optString("MonthMoney");
		statisticInformation.MonthCount = json.optString("MonthCount");
		statisticInformation.LastMonthMoney = json
				.optString("LastMonthMoney");
		statisticInformation.LastMonthCount = json
				.optString("LastMonthCount");
		statisticInformation.YearMoney = json.optString("YearMoney");
		statisticInformation.YearCount = json.optString("YearCount");
		statisticInformation.HistoryMoney = json.optString("HistoryMoney");
		statisticInformation.HistoryCount = json.optString("HistoryCount");

		return statisticInformation;
	}
	
	/**
	 * The setters let callers overwrite values after parse; none of them check or convert the
	 * text.
	 */
	public String getTodayMoney() {
		return TodayMoney;
	}

	public void setTodayMoney(String todayMoney) {
		TodayMoney = todayMoney;
	}

	public String getTodayCount() {
		return TodayCount;
	}

	public void setTodayCount(String todayCount) {
		TodayCount = todayCount;
	}

	public String getYesterdayMoney() {
		return YesterdayMoney;
	}

	public void setYesterdayMoney(String yesterdayMoney) {
		YesterdayMoney = yesterdayMoney;
	}

	public String getYesterdayCount() {
		return YesterdayCount;
	}

	public void setYesterdayCount(String yesterdayCount) {
		YesterdayCount = yesterdayCount;
	}

	public String getMonthMoney() {
		return MonthMoney;
	}

	public void setMonthMoney(String monthMoney) {
		MonthMoney = monthMoney;
	}

	public String getMonthCount() {
		return MonthCount;
	}

	public void setMonthCount(String monthCount) {
		MonthCount = monthCount;
	}

	public String getLastMonthMoney() {
		return LastMonthMoney;
	}

	public void setLastMonthMoney(String lastMonthMoney) {
		LastMonthMoney = lastMonthMoney;
	}

	public String getLastMonthCount() {
		return LastMonthCount;
	}

	public void setLastMonthCount(String lastMonthCount) {
		LastMonthCount = lastMonthCount;
	}

	public String getYearMoney() {
		return YearMoney;
	}

	public void setYearMoney(String yearMoney) {
		YearMoney = yearMoney;
	}

	public String getYearCount() {
		return YearCount;
	}

	public void setYearCount(String yearCount) {
		YearCount = yearCount;
	}

	public String getHistoryMoney() {
		return HistoryMoney;
	}

	public void setHistoryMoney(String historyMoney) {
		HistoryMoney = historyMoney;
	}

	public String getHistoryCount() {
		return HistoryCount;
	}

	public void setHistoryCount(String historyCount) {
		HistoryCount = historyCount;
	}

}
