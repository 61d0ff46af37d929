/*
 * Saves and loads a bank-card list per user id in SharedPreferences. The preferences file is named
 * by mID and the value is a JSON array string stored under mID + "BankCards". getBankCards returns
 * null when nothing is stored, when the stored string is empty, or when parsing fails, so callers
 * must handle null. bankCardEnityChangeJsonArray builds one JSONObject from a BindBankCardEnity
 * using fixed key names.
 */
package com.teltalio.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.teltalio.enity.BindBankCardEnity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地存储银行卡列表
 */
public class NativeBankCardList {

	public NativeBankCardList() {

	}

	/**
	 * 存储到本地
	 * 
	 * @param mContext
	 * @param jsonArray
	 */
	public void saveBankCards(Context mContext, JSONArray jsonArray, String mID) {

		SharedPreferences mSharedPreferences = mContext
				.getSharedPreferences(mID, mContext.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		// Both the file and the key depend on the id: mID "42" writes key "42BankCards" in file
		// "42". jsonArray must be non-null.
		mEditor.putString(mID + "BankCards", jsonArray.toString());
		// commit writes synchronously before returning; its success flag is not checked here.
		mEditor.commit();
	}

	/**
	 * 得到本地存储的银行卡列表
	 * 
	 * @param mContext
	 * @return
	 */
	public JSONArray getBankCards(Context mContext, String mID) {

		JSONArray jsonArray = null;

		SharedPreferences mSharedPreferences = mContext
				.getSharedPreferences(mID, mContext.MODE_PRIVATE);
		String jsonString = mSharedPreferences.getString(mID + "BankCards",
				null);
		// A missing key and an empty saved string both give null, not an empty array.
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

	/**
	 * 银行卡信息生成一个Json数据对象
	 * 
	 * @param bankCard
	 * @return
	 */
	public JSONObject bankCardEnityChangeJsonArray(BindBankCardEnity bankCard) {

		JSONObject jsonObj = new JSONObject();
		try {
			// Each field goes under a fixed key; a getter that returns null leaves its key out,
			// because JSONObject.put with a null value removes the mapping.
			jsonObj.put("AccountType", bankCard.getAccountType());
			jsonObj.put("BankCardID", bankCard.getBankCardID());
			jsonObj.put("BankCode", bankCard.getBankCode());
			jsonObj.put("BankName", bankCard.getBankName());
			jsonObj.put("BankCardNumber", bankCard.getBankCardNumber());
			jsonObj.put("AccountName", bankCard.getAccountName());
			jsonObj.put("AccountUserID", bankCard.getAccountUserID());
			jsonObj.put("BankSubName", bankCard.getBankSubName());
			jsonObj.put("BankFenName", bankCard.getBankFenName());
			jsonObj.put("Province", bankCard.getProvince());
			jsonObj.put("City", bankCard.getCity());
			jsonObj.put("MobileNumber", bankCard.getMobileNumber());
			jsonObj.put("EntryTime", bankCard.getEntryTime());
		} catch (JSONException e) {
			// If a put throws, the object is returned with only the fields added before the
			// failure.
			e.printStackTrace();
		}
		return jsonObj;

	}

}
