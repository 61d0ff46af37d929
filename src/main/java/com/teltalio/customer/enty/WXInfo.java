/*
 * Holds four strings as a serializable bean; each has a plain getter and setter, and nothing here
 * validates or derives them.
 */
package com.teltalio.customer.enty;

import java.io.Serializable;

public class WXInfo implements Serializable {

	private String APPID;
	private String APPKey;
	private String MID;// 微信商户号
	private String MKEY;

	public String getAPPKey() {
		return APPKey;
	}

	public void setAPPKey(String aPPKey) {
		APPKey = aPPKey;
	}

	public String getMID() {
		return MID;
	}

	public void setMID(String mID) {
		MID = mID;
	}

	public String getMKEY() {
		return MKEY;
	}

	public void setMKEY(String mKEY) {
		MKEY = mKEY;
	}

	public String getAPPID() {
		return APPID;
	}

	public void setAPPID(String aPPID) {
		APPID = aPPID;
	}

}
