package com.teltalio.customer.enty;

import com.teltalio.model.ShareModel;
import com.teltalio.systemdefine.Define;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystermConfig {
	private String applicationName;
	private String about;
	private String mAndroidPromotionUrl;
	private String mIOSPromotionUrl;
	private String OPCURL;
	private List<ShareModel> shareModels = new ArrayList<ShareModel>();
	private JSONObject json;

	/**
	 * Reads the keys Name, About, Android, IOS, OPCURL and ShareModels. A missing key gives an empty string from
	 * optString, not null.
	 */
	public SystermConfig(JSONObject obj) {
		applicationName = obj.optString("Name");
		about = obj.optString("About");
		mAndroidPromotionUrl = obj.optString("Android");
		mIOSPromotionUrl = obj.optString("IOS");
		OPCURL = obj.optString("OPCURL");
		JSONArray models = obj.optJSONArray("ShareModels");
		for (int i = 0; models != null && i < models.length(); i++) {
			JSONObject m = models.optJSONObject(i);
			shareModels.add(new ShareModel(Define.getShareModelType(m.optString("Type")),
					"1".equals(m.optString("Source")) ? Define.ShareModelSource.Custoemr : Define.ShareModelSource.System,
					m.optString("Content")));
		}
		json = obj;
	}

	/**
	 * Throws JSONException when the text is not a JSON object, so no instance is created.
	 */
	public SystermConfig(String sytermConfig) throws JSONException {
		this(new JSONObject(sytermConfig));
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public String getAbout() {
		return about;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	public String getmAndroidPromotionUrl() {
		return mAndroidPromotionUrl;
	}

	public void setmAndroidPromotionUrl(String mAndroidPromotionUrl) {
		this.mAndroidPromotionUrl = mAndroidPromotionUrl;
	}

	public String getmIOSPromotionUrl() {
		return mIOSPromotionUrl;
	}

	public void setmIOSPromotionUrl(String mIOSPromotionUrl) {
		this.mIOSPromotionUrl = mIOSPromotionUrl;
	}

	/** 付款码地址 */
	public String getOPCURL() {
		return OPCURL;
	}

	/**
	 * The share template of the given type and source, or null when the config has none.
	 */
	public ShareModel getShareModel(Define.ShareModelType type, Define.ShareModelSource source) {
		for (ShareModel m : shareModels) {
			if (m.getType() == type && m.getSource() == source)
				return m;
		}
		return null;
	}

	/**
	 * The JSON it was read from, so the String constructor reads it back.
	 */
	@Override
	public String toString() {
		return json.toString();
	}
}
