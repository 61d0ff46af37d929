package com.teltalio.deviceservice;

import android.text.TextUtils;

public class InitConfig {
	private String ip;

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getVerIp() {
		String ip = null;
		if (TextUtils.isEmpty(this.ip)) {
			ip = this.ip;
		}else {
			this.ip = this.ip.toLowerCase();
			if (!this.ip.startsWith("http://") &&
					!this.ip.startsWith("https://")) {
				this.ip = "http://" + this.ip;
			}
			ip = this.ip + "/apk/ds.version";
		}
		return ip;
	}

	private static InitConfig instance = null;

	public static InitConfig getInstance(){
		if (instance == null) {
			instance = new InitConfig();
		}
		return instance;
	}
}
