/*
 * Saves and loads one bank list, shared by all users, as a JSON array string under key "bankList"
 * in the SharedPreferences file "BankList". Loading returns null when nothing is stored, when the
 * stored string is empty, or when parsing fails.
 */
package com.teltalio.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;

/**
 * 银行列表
 */
public class NativeBankList {

	public NativeBankList() {
		
	}
	
	/**
	 * 存储银行列表
	 * 
	 * @param mContext
	 * @param jsonArray
	 */
	public void saveBankList(Context mContext, JSONArray jsonArray) {

		SharedPreferences mSharedPreferences = mContext
				.getSharedPreferences("BankList", mContext.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		// jsonArray must be non-null; commit writes synchronously before returning.
		mEditor.putString("bankList", jsonArray.toString());
		mEditor.commit();
	}

	/**
	 * 得到本地存储的银行列表
	 * 
	 * @param mContext
	 * @return
	 */
	public JSONArray getBankList(Context mContext) {

		JSONArray jsonArray = null;

		SharedPreferences mSharedPreferences = mContext
				.getSharedPreferences("BankList", mContext.MODE_PRIVATE);
		String jsonString = mSharedPreferences.getString("bankList", null);
		// A missing or empty value gives null, not an empty array.
		if (TextUtils.isEmpty(jsonString)) {
			return null;
		} else {
			try {
				return jsonArray = new JSONArray(jsonString);
			} catch (Exception e) {
				return null;
			}
		}

	}
}
