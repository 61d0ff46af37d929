/*
 * Static helpers that keep app data in private SharedPreferences files. One file holds balance and
 * user name keyed per account prefix, plus the fields of a single bound bank card under fixed
 * keys. A "Scheme" file holds one JSON array. Per-account "Records_" files hold either a cache
 * valid only on the day it was saved or entries keyed by a given date. Per-customer product files
 * hold JSON objects checked against a version string. Every write uses commit, and missing or
 * unparsable data comes back as null, except balance and user name, which fall back to "-1".
 */
package com.teltalio.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.teltalio.enity.BindBankCardEnity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class SharedPreferenceUtils {
	/**
	 * Default returned by getCurrentMoney and getUserName when nothing has been stored for that
	 * prefix.
	 */
	public static final String NOMONEY_IN_SD = "-1";
	/**
	 * These record-type strings are used as the type argument of saveRecor and getRecor and become
	 * part of the stored keys.
	 */
	public static final String TYPE_RECOR_OF_CONSUM = "RecorOfConsumList";
	public static final String TYPE_RECOR_OF_PAYMENT_HISTORY = "RecorOfPaymentHistoryList";
	public static final String TYPE_RECOR_ACCOUNT_DETAIL_ALL = "RecorOfAccountDetailAllList";
	public static final String TYPE_RECOR_ACCOUNT_DETAIL_OUT = "RecorOfAccountDetailOutList";
	public static final String TYPE_RECOR_ACCOUNT_DETAIL_IN = "RecorOfAccountDetailInList";

	/**
	 * These product-type strings serve as the keys inside a customer's product file.
	 */
	public static final String PRODUCTS_PHONE_RECHARGE = "PhoneRechargeProduct";
	public static final String PRODUCTS_GAME = "GameProduct";
	public static final String PRODUCTS_RESPONSE_PAY = "ResponsePayProduct";
	private static final String PRODUCT_NAME_PRE = "CustomerProducts";
	private static final String PRODUCTS_VERSION = "ProductVersion";
	/**
	 * Created lazily by getDate and shared by all calls.
	 */
	private static SimpleDateFormat dateFormat;

	private SharedPreferenceUtils() {

	}

	// 存账户余额
	public static void saveCurrentMoney(Context context,
			String currentMoney, String mi) {
		SharedPreferences mySharedPreferences = context
				.getSharedPreferences("BindBankCardEnity",
						Activity.MODE_PRIVATE);

		// 获取SharedPreferences.Editor对象
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// The key combines the prefix with a fixed suffix, so prefix "123" is stored as
		// "123AccountCurrentMoney" and each prefix keeps its own balance in the same file.
		editor.putString(
				mi + "AccountCurrentMoney",
				currentMoney);
		editor.commit();
	}

	// 取账户余额
	public static String getCurrentMoney(Context context, String mi) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences("BindBankCardEnity",
						Activity.MODE_PRIVATE);

		// A missing entry yields "-1", so callers can tell it apart from a stored "0".
		return sharedPreferences.getString(mi + "AccountCurrentMoney",
				NOMONEY_IN_SD);
	}

	/**
	 * 存用户名
	 */
	public static void saveUserName(Context context, String UserName, String mi) {
		SharedPreferences mySharedPreferences = context
				.getSharedPreferences("BindBankCardEnity",
						Activity.MODE_PRIVATE);

		// 获取SharedPreferences.Editor对象
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString(mi + "UserName", UserName);
		editor.commit();
	}

	/**
	 * 取用户名
	 */
	public static String getUserName(Context context, String mi) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences("BindBankCardEnity",
						Activity.MODE_PRIVATE);

		return sharedPreferences.getString(mi + "UserName", NOMONEY_IN_SD);
	}

	// 保存数据
	@SuppressWarnings("static-access")
	public static void saveBankCardInfo(Context context, BindBankCardEnity enity) {
		// A null entity writes nothing. The keys carry no prefix, so only one card is kept and
		// each save overwrites the previous card's fields.
		if (enity != null) {
			SharedPreferences mySharedPreferences = context
					.getSharedPreferences("BindBankCardEnity",
							Activity.MODE_PRIVATE);

			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString("AccountType", enity.getAccountType());
			editor.putString("BankCardID", enity.getBankCardID());
			editor.putString("BankCode", enity.getBankCode());
			editor.putString("BankName", enity.getBankName());
			editor.putString("BankCardNumber", enity.getBankCardNumber());
			editor.putString("AccountName", enity.getAccountName());
			editor.putString("AccountUserID", enity.getAccountUserID());
			editor.putString("BankSubName", enity.getBankSubName());
			editor.putString("BankFenName", enity.getBankFenName());
			editor.putString("Province", enity.getProvince());
			editor.putString("City", enity.getCity());
			editor.putString("MobileNumber", enity.getMobileNumber());
			editor.putString("EntryTime", enity.getEntryTime());
			editor.commit();
		}
	}

	// 获取数据
	public static BindBankCardEnity getBankCardInfo(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences("BindBankCardEnity",
						Activity.MODE_PRIVATE);

		BindBankCardEnity bindBankCard = null;

		// Whether a card exists is decided by BankCardNumber alone: if it is missing or empty,
		// null is returned even when other card fields are stored.
		if ("".equals(sharedPreferences.getString("BankCardNumber", ""))) {
			// no card bound
		} else {
			bindBankCard = new BindBankCardEnity();
			bindBankCard.setAccountType(sharedPreferences.getString(
					"AccountType", ""));

			bindBankCard.setBankCardID(sharedPreferences.getString(
					"BankCardID", ""));

			bindBankCard.setBankCode(sharedPreferences
					.getString("BankCode", ""));

			bindBankCard.setBankName(sharedPreferences
					.getString("BankName", ""));

			bindBankCard.setBankCardNumber(sharedPreferences.getString(
					"BankCardNumber", ""));

			bindBankCard.setAccountName(sharedPreferences.getString(
					"AccountName", ""));

			bindBankCard.setAccountUserID(sharedPreferences.getString(
					"AccountUserID", ""));

			bindBankCard.setBankSubName(sharedPreferences.getString(
					"BankSubName", ""));

			bindBankCard.setBankFenName(sharedPreferences.getString(
					"BankFenName", ""));

			bindBankCard.setProvince(sharedPreferences.getString("Province", ""));

			bindBankCard.setCity(sharedPreferences.getString("City", ""));

			bindBankCard.setMobileNumber(sharedPreferences.getString(
					"MobileNumber", ""));

			bindBankCard.setEntryTime(sharedPreferences.getString("EntryTime",
					""));
		}

		return bindBankCard;
	}

	@SuppressWarnings("static-access")
	public static void saveSchemeList(Context mContext, JSONArray jsonArray) {
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(
				"Scheme", Activity.MODE_PRIVATE);
		Editor mEditor = mSharedPreferences.edit();
		// The whole array is stored as one string that replaces any earlier list.
		mEditor.putString("SchemeList", jsonArray.toString());
		mEditor.commit();
	}

	public static JSONArray getSchemeList(Context mContext) {
		JSONArray jsonArray = null;
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(
				"Scheme", Activity.MODE_PRIVATE);
		String listStr = mSharedPreferences.getString("SchemeList", null);
		// A missing or empty entry gives null, and a parse failure is swallowed, which also leaves
		// null.
		if (!TextUtils.isEmpty(listStr)) {
			try {
				jsonArray = new JSONArray(listStr);
			} catch (Exception e1) {
			}
		}

		return jsonArray;
	}

	@SuppressWarnings("static-access")
	public static void saveRecor(Context mContext, String AccountID,
			String json, String type) {
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(
				"Records_" + AccountID, Activity.MODE_PRIVATE);
		Editor mEditor = mSharedPreferences.edit();
		// The record is stored under AccountID+type and its save day under type+"Time"; the
		// three-argument getRecor reads both.
		mEditor.putString(AccountID + type, json);
		mEditor.putString(type + "Time", getDate());
		mEditor.commit();
	}

	public static void saveRecorOfConsum(Context mContext, String AccountID,
			JSONArray json, String type) {
		saveRecor(mContext, AccountID, json.toString(), type);
	}

	// returns the record only if it was saved today
	public static String getRecor(Context mContext, String AccountID,
			String type) {
		SharedPreferences preferences = mContext.getSharedPreferences(
				"Records_" + AccountID, Activity.MODE_PRIVATE);
		String date = preferences.getString(type + "Time", "");

		String result;

		// The cache is served only on the same calendar day, so a record saved yesterday returns
		// null while it is still in the file.
		if (getDate().equals(date)) {
			result = preferences.getString(AccountID + type, null);
			// A stored empty string is reported as missing.
			if (TextUtils.isEmpty(result)) {
				result = null;
			}
		} else {
			result = null;
		}
		return result;
	}

	@SuppressWarnings("static-access")
	public static void saveRecor(Context mContext, String AccountID,
			String json, String type, String date) {
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(
				"Records_" + AccountID, Activity.MODE_PRIVATE);
		Editor mEditor = mSharedPreferences.edit();
		// This variant keys the entry by type+date and writes no "Time" stamp, so it never touches
		// the day-checked cache above.
		mEditor.putString(type + date, json);
		mEditor.commit();
	}

	public static String getRecor(Context mContext, String AccountID,
			String type, String date) {
		SharedPreferences preferences = mContext.getSharedPreferences(
				"Records_" + AccountID, Activity.MODE_PRIVATE);
		String result = null;
		result = preferences.getString(type + date, null);
		if (TextUtils.isEmpty(result)) {
			result = null;
		}
		return result;
	}

	public static void saveCustomerProducts(Context context, String customerID,
			String productsType, String products, String process,
			String version) {
		try {
			// Each customer has one file, and each product type within it holds a JSON object with
			// "products", "version" and, optionally, "process".
			String shareName = PRODUCT_NAME_PRE + customerID;
			SharedPreferences sp = context.getSharedPreferences(shareName,
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("products", products);
			jsonObject.put("version", version);
			// When process is null or empty the field is left out, and getCustomerProductsProcess
			// then returns null for this type.
			if (process != null && process.length() > 0) {
				jsonObject.put("process", process);
			}
			// Any exception while building the JSON is swallowed, and in that case nothing is
			// written.
			editor.putString(productsType, jsonObject.toString());
			editor.commit();
		} catch (Exception e) {

		}

	}

	public static String getCustomerProducts(Context context,
			String customerID, String product, String version) {
		String products = null;
		// When the requested version is empty (by StringUtil.isEmpty), no lookup happens and null
		// is returned.
		if (!StringUtil.isEmpty(version)) {
			String shareName = PRODUCT_NAME_PRE + customerID;
			SharedPreferences sp = context.getSharedPreferences(shareName,
					Activity.MODE_PRIVATE);
			String stored = sp.getString(product, null);
			try {
				// A missing entry makes this parse fail, which the catch turns into a null result.
				JSONObject jsonObject = new JSONObject(stored);

				// A stored version that differs from the requested one invalidates the entry:
				// stored "3" and requested "4" gives null.
				if (!jsonObject.has("version")
						|| !jsonObject.optString("version").equals(version)) {
					products = null;
				} else {
					products = jsonObject.getString("products");
				}
			} catch (Exception e) {

			}
		}

		return products;
	}

	public static String getCustomerProductsProcess(Context context,
			String customerID, String product) {
		String products = null;
		String shareName = PRODUCT_NAME_PRE + customerID;
		SharedPreferences sp = context.getSharedPreferences(shareName,
				Activity.MODE_PRIVATE);
		String stored = sp.getString(product, null);
		try {
			// Unlike getCustomerProducts, this read ignores the version, so the stored process is
			// returned even for an outdated entry.
			JSONObject jsonObject = new JSONObject(stored);
			if (jsonObject.has("process")) {
				products = jsonObject.getString("process");
			} else {
				products = null;
			}
		} catch (Exception e) {
		}

		return products;
	}

	@SuppressWarnings("static-access")
	public static void save(Context context, String file, String name,
			String content) {
		SharedPreferences sp = context.getSharedPreferences(file,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(name, content);
		editor.commit();
	}

	public static String getContent(Context context, String file, String name) {
		SharedPreferences sp = context.getSharedPreferences(file,
				Activity.MODE_PRIVATE);
		// Returns null when the name has never been saved in that file.
		String key = sp.getString(name, null);
		return key;
	}

	private static String getDate() {
		if (dateFormat == null) {
			// The "yyyy-MM-dd" text of the device's current day is what the day check in getRecor
			// compares, so changing this pattern makes every record already stored look out of
			// date.
			dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
		}
		String date;
		Calendar mPhoneCalendar = Calendar.getInstance();
		date = dateFormat.format(mPhoneCalendar.getTime());
		return date;
	}

}
