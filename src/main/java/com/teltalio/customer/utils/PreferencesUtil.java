package com.teltalio.customer.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings (speech on payment, printing, ...) in one preferences file. getInstance
 * must have run once before getData and saveData.
 */
public class PreferencesUtil {
	private static final String FILE = "settings";
	private static PreferencesUtil instance = new PreferencesUtil();
	private static SharedPreferences preferences;

	private PreferencesUtil() {
	}

	/**
	 * Takes the preferences of the context's application (Android keeps one object per file).
	 */
	public static synchronized PreferencesUtil getInstance(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
		return instance;
	}

	/**
	 * The stored value, of the type of defValue (Boolean, Integer, Long, Float, else String);
	 * defValue when the key was never saved.
	 */
	public static Object getData(String key, Object defValue) {
		if (defValue instanceof Boolean) {
			return preferences.getBoolean(key, (Boolean) defValue);
		} else if (defValue instanceof Integer) {
			return preferences.getInt(key, (Integer) defValue);
		} else if (defValue instanceof Long) {
			return preferences.getLong(key, (Long) defValue);
		} else if (defValue instanceof Float) {
			return preferences.getFloat(key, (Float) defValue);
		}
		return preferences.getString(key, defValue == null ? null : defValue.toString());
	}

	/**
	 * Stores the value under its own type (Boolean, Integer, Long, Float, else its text).
	 */
	public static void saveData(String key, Object value) {
		SharedPreferences.Editor editor = preferences.edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			editor.putString(key, value == null ? null : value.toString());
		}
		editor.commit();
	}
}
