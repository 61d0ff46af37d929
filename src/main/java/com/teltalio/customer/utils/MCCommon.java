/*
 * Holds app-wide constants and mutable globals: storage paths, server URLs, shared-preference key
 * names, and public static fields for app, device and screen values that other code writes and
 * reads. The paths are built once, when the class is first loaded, from the external storage
 * directory at that moment.
 */
package com.teltalio.customer.utils;

import android.os.Environment;

public class MCCommon {
    public static final boolean TEST_MODE = true;

	// --外存结构
	/** android **/
	public static final String PATH_ANDROID = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/android/";
	/** 根目录 **/
	public static final String PATH_ROOT = PATH_ANDROID + "ZYHT/";
	/** cache **/
	public static final String PATH_CACHE = PATH_ROOT + "cache/";
	/** 图片缓存 **/
	public static final String PATH_IMAGE_CACHE_NEW = PATH_CACHE + "imagecache/";

	/**
	 * The database directory sits under the root directory, with a dot-prefixed name.
	 */
	public static final String PATH_DB = PATH_ROOT + ".db/";
	
	/** ==> 上网相关 **/
	
	// 本地测试服务器URL
	public static final String URL = "http://192.168.1.194:1800//CardCompany.ashx";
	/**
	 * URL_PORT is the base of URL without the handler name.
	 */
	public static final String URL_PORT = "http://192.168.1.194:1800/";

	/** ==> 首选项 **/
	/** 首选项 **/
	public static final String PRE_NAME = MCCommon._Uid + "ZYHT";
	/** 是否已登录 **/
	public final static String PRE_ISLOGIN = "isLogin";
	/** 用户信息 **/
	public final static String PRE_USERINFO = "userinfo";
	/** 签名key **/
	public final static String PRE_SIGN_KEY = "datakey";
	/** TTS -> 预存 **/
	public final static String PRE_SETTING_TTS_CHARGE = "tts_charge";
	/** 打印 -> 开卡 **/
	public final static String PRE_SETTING_PRINT_OPENCARD = "print_opencard";
	/** 打印 -> 赠送 **/
	public final static String PRE_SETTING_PRINT_GIFT = "print_gift";
	/** 打印 -> 预存款 **/
	public final static String PRE_SETTING_PRINT_CHARGE = "print_charge";
	/** 打印 -> 消费 **/
	public final static String PRE_SETTING_PRINT_CONSUME = "print_consume";
	/** 打印 -> 消费撤销 **/
	public final static String PRE_SETTING_PRINT_CONSUME_CANCEL = "print_consume_cancel";
	/** 打印 -> 工单 **/
	public final static String PRE_SETTING_PRINT_PROJECT = "print_project";

	/** 全局设置 **/
	public static int STATUS_BAR_HEIGHT = 0;
	/**
	 * These globals have no setters; any code assigns them directly, and fields without an
	 * initializer read as null or 0 until something does.
	 */
	public static String _AppCode;
	public static String _AppVerName;
	public static int _AppVerCode;
	public static String _SysVer;
	public static String _Uid = "";
	public static String _DeviceId = "";
	public static int _ScreenWidth;
	public static int _ScreenHeight;
	/**
	 * 240 is only the starting value, kept until other code writes the real one.
	 */
	public static float _Density = 240;
	public static String _DataKey = "";
    public static String _phone;

}
