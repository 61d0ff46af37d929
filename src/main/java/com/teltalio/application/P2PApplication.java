/*
 * Keeps process-wide session state in static fields: screen size, service URLs built from a host
 * prefix, the current customer and account ids, and a cached login record. start resets the user,
 * builds the preference key from account type and customer id, restores the account id from the
 * private "P2P" preferences if none was passed, then launches MainActivity. init only sets the
 * context, screen size and URLs. Preference access needs mContext, so start or init must run
 * before any lookup. Stored user JSON is keyed by the current p2pAccountID, so that id must be
 * settled before the user is read or saved.
 */
package com.teltalio.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.teltalio.enity.LoginEnity;
import com.teltalio.p2p.MainActivity;
import com.teltalio.util.StringUtil;

import org.json.JSONObject;

public class P2PApplication {

	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;
	public static String Url_agreement;
	public static String  baseUrl, PayUrl, advertisementUrl;
	private static LoginEnity mUser;
	public static String p2pAccountID;
	public static String customerID;
	private static Context mContext;
	private static SharedPreferences mSharedPreferences;
	public static String accountType;
	/**
	 * Stays empty until start gets past its checks; saved account ids live under
	 * "<accountType>_<customerID>", e.g. type "2" and id "100" give "2_100".
	 */
	private static String UserKey = "";

	public static void start(String cid, String atype, String pid, String ip, Context context) {

		mUser = null;
		customerID = cid;
		p2pAccountID = pid;
		accountType = atype;

		// Returning here leaves mContext, the URLs and screen size unchanged and launches nothing,
		// though mUser and the three ids have already been overwritten.
		if (StringUtil.isEmpty(customerID)||StringUtil.isEmpty(accountType))
			return;

		UserKey = accountType + "_" + customerID;

		mContext = context;

		// Must come after UserKey and mContext are set, since getOpenedInfo reads preferences
		// through both.
		if (StringUtil.isEmpty(p2pAccountID))
			p2pAccountID = getOpenedInfo();

		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

		SCREEN_WIDTH = dm.widthPixels;
		SCREEN_HEIGHT = dm.heightPixels;

		baseUrl = ip + "/P2PServiceHandel.ashx?";
		advertisementUrl = ip + "/advertisementHandle.ashx?";
		PayUrl = ip + "/Deal.ashx?";

		// Started for a result when called from an Activity; any other Context gets a plain start.
		Intent intent = new Intent(context, MainActivity.class);
		if (context instanceof Activity)
			((Activity) context).startActivityForResult(intent, 0);
		else
			context.startActivity(intent);

	}

	public static void init(String ip, Context context) {
		mContext = context;

		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

		SCREEN_WIDTH = dm.widthPixels;
		SCREEN_HEIGHT = dm.heightPixels;

		baseUrl = ip + "/P2PServiceHandel.ashx?";
		advertisementUrl = ip + "/advertisementHandle.ashx?";
		Url_agreement = ip + "/joincustomer.ashx?";


	}

	/**
	 * Opens the private "P2P" preferences once and reuses them; fails if mContext is still null.
	 */
	private static SharedPreferences getSharedPreferences() {
		if (mSharedPreferences==null)
			mSharedPreferences = mContext.getSharedPreferences("P2P", Context.MODE_PRIVATE);
		return mSharedPreferences;
	}

	public static boolean isOpened() {
		return !StringUtil.isEmpty(p2pAccountID);
	}


	/**
	 * Reads storage only while the in-memory id is empty and writes what it finds back into
	 * p2pAccountID; a missing key yields "".
	 */
	public static String getOpenedInfo() {
		if (StringUtil.isEmpty(p2pAccountID)) {
			SharedPreferences mSharedPreferences = getSharedPreferences();
			p2pAccountID = mSharedPreferences.getString(UserKey, "");
		}
		return p2pAccountID;
	}

	public static void saveOpenedInfo(String P2PAccountID) {
		p2pAccountID = P2PAccountID;
		SharedPreferences mSharedPreferences = getSharedPreferences();
		// commit writes synchronously, so the id is on disk before this returns.
		mSharedPreferences.edit().putString(UserKey, P2PAccountID).commit();
	}

	public static boolean isLogin() {

		return (getCurrentUser() != null && !StringUtil.isEmpty(getCurrentUser().getMemberId()));
	}

	// 是会员(后台审核)
	public static boolean isMember() {

		LoginEnity mLoginEnity = getCurrentUser();
		String accountType = "1";

        return !(mLoginEnity != null && !StringUtil.isEmpty(mLoginEnity.getMemberId()) && "1".equals(accountType));

    }

	/**
	 * A parsed user is cached in mUser, but the empty and failed-parse cases return a fresh parse
	 * of null without caching, so storage is read again on the next call.
	 */
	public static LoginEnity getCurrentUser() {
		if (mUser == null) {
			SharedPreferences mSharedPreferences = getSharedPreferences();
			String jsonString = mSharedPreferences.getString("P2Puser_" + p2pAccountID, null);
			if (TextUtils.isEmpty(jsonString))
				return LoginEnity.onParseResponse(null);
			try {
				JSONObject josnObject = new JSONObject(jsonString);
				mUser = LoginEnity.onParseResponse(josnObject);
			} catch (Exception e) {
				return LoginEnity.onParseResponse(null);
			}

		}
		return mUser;
	}

	public static String getP2PMemberID() {
		mUser = getCurrentUser();
		if (mUser == null)
			return "";
		else
			return mUser.getMemberId();
	}

	public static void onSaveCurrentUser(LoginEnity user, JSONObject jsonObject) {

		mUser = user;

		// saveOpenedInfo sets p2pAccountID to the member id first, so the JSON below is stored
		// under that id.
		saveOpenedInfo(user.getMemberId());

		SharedPreferences mSharedPreferences = getSharedPreferences();
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putString("P2Puser_" + p2pAccountID, jsonObject.toString());
		mEditor.commit();
	}

	public static void logout() {
		mUser = null;

		SharedPreferences mSharedPreferences = getSharedPreferences();
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		// Putting null removes the key, so the next getCurrentUser finds nothing; the account id
		// under UserKey is kept.
		mEditor.putString("P2Puser_" + p2pAccountID, null);
		mEditor.commit();


	}

	/**
	 * True as soon as any network from getAllNetworkInfo is CONNECTED; false when the manager is
	 * missing or the list is null or empty.
	 */
	public static boolean NetWorkIsAlive(Context context){
		boolean flag=false;
		ConnectivityManager connectManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectManager != null){
			NetworkInfo[] activeInfos = connectManager.getAllNetworkInfo();
			if (activeInfos != null && activeInfos.length > 0)
			{
				for (NetworkInfo info : activeInfos)
				{
					if (info.getState() == NetworkInfo.State.CONNECTED)
					{
						flag=true;
						break;
					}
				}
			}
		}
		return flag;
	}
}
