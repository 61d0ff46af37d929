package com.teltalio.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 商户绑定的POS终端：型号（即驱动插件的key）、类型、设备序列号
 */
public class Pos implements Serializable {
	private static final long serialVersionUID = 1L;
	private String model;
	private String posType;
	private String posSerial;

	/**
	 * Reads the device that an activation code names: Model, PosType, POSSerial. A null object
	 * gives null.
	 */
	public static Pos parse(JSONObject json) {
		if (json == null)
			return null;
		Pos pos = new Pos();
		pos.model = json.optString("Model");
		pos.posType = json.optString("PosType");
		pos.posSerial = json.optString("POSSerial");
		return pos;
	}

	/**
	 * Reads the login reply's top-level keys DeviceModel, PosType and SNID.
	 */
	public static Pos parseForLogin(JSONObject json) {
		if (json == null)
			return null;
		Pos pos = new Pos();
		pos.model = json.optString("DeviceModel");
		pos.posType = json.optString("PosType");
		pos.posSerial = json.optString("SNID");
		return pos;
	}

	public String getModel() {
		return model;
	}

	public String getPosType() {
		return posType;
	}

	public String getPosSerial() {
		return posSerial;
	}
}
