/*
 * Contract for a text-to-speech engine created by reflection: the manager calls init with a
 * context, then setCallBack, before it calls initData, isReady or speech.
 */
package com.teltalio.speechmanager;

import android.content.Context;

/**
 * 语音接口
 * */
public interface SpeechInterface {

	public void init(Context context);

	/**
	 * @param content
	 *            将要播放的文本
	 * */
	public void speech(String content);

	/**
	 * 初始化引擎的本地资源
	 * */
	public void initData();

	/**
	 * 注册回执接口
	 * */
	public void setCallBack(SpeechCallBack callBack);

	/**
	 * 引擎是否可以使用
	 * */
	public boolean isReady();

}
