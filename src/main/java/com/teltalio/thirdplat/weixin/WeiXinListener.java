package com.teltalio.thirdplat.weixin;

/**
 * Result of a WeChat request made through WeiXinManager.
 */
public interface WeiXinListener {
	void onError(int errorCode, String msg);

	void onCompelete();

	void onCancel();
}
