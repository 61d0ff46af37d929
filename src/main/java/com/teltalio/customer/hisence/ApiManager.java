/*
 * Singleton that handles request intents from an external POS payment flow, each keyed by a flow
 * id. processRequest parses the intent into a HisenseProcess, stores it and dispatches on the
 * action code to login, pay, order query, main screen, customer info or version lookups. A handler
 * either sets the response at once or starts a screen or background task that sets it later.
 * ResponseProcess removes the stored process and builds the reply intent, so a flow id is answered
 * and dropped in one step. The Context from the most recent processRequest is kept and used by
 * every later handler.
 */
package com.teltalio.customer.hisence;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.fragment.ProductsActivity;
import com.teltalio.customer.login.LoginActivity;
import com.teltalio.customer.login.ResponseLogin;
import com.teltalio.pay.http.PayException;
import com.teltalio.payplugin.PayManager;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiManager {
	/**
	 * Action codes as read from the request; processRequest treats -1 as a request with no action
	 * at all.
	 */
	private final static int ACTION_LOGIN = 1;
	private final static int ACTION_PAY = 2;
	private final static int ACTION_QUERYORDER = 4;
	private final static int ACTION_LOGIN_MAINACTIVITY = 6;
	private final static int ACTION_GETCUSTOMERINFO = 98; // 获取客户信息
	private final static int ACTION_GETVERSION = 99; // 获取APK版本号

	/**
	 * Overwritten on each processRequest call, so handlers and background tasks use whichever
	 * context arrived last.
	 */
	private Context mContext;

	private static ApiManager instance = null;

	public static ApiManager getInstance() {
		if (instance == null) {
			instance = new ApiManager();
		}
		return instance;
	}

	/**
	 * The next getInstance builds a fresh manager with an empty map, so pending processes are no
	 * longer found.
	 */
	public static void reset() {
		instance = null;
	}

	/**
	 * Pending processes by flow id; entries are added only in processRequest and removed only in
	 * ResponseProcess.
	 */
	private Map<String, HisenseProcess> processes;

	private ApiManager() {
		processes = new HashMap<String, HisenseProcess>();
	}

	/**
	 * 处理Intent api请求
	 */
	public synchronized HisenseProcess processRequest(Context mContext, Intent intent) {
		this.mContext = mContext;
		HisenseProcess process = HisenseProcess.onParseRequest(intent);
		// A request without a flow id is answered with an error at once and never stored, because
		// it could not be looked up later.
		if (StringUtil.isEmpty(process.flowId)) {
			process.putResponse(-1, "错误的请求,请求中不存在请求流水号", null);
			return process;
		} else if (processes.containsKey(process.flowId)) {
			return processes.get(process.flowId);
		} else {
			// The process is stored before dispatch so that handlers finishing later, such as the
			// order query task, can find it by flow id.
			processes.put(process.flowId, process);
			try {
				switch (process.request.action) {
				case -1:
					// 请求中没有action
					process.putResponse(-1, "请求中不存在action_type " + process.request.data, "");
					return process;
				case ACTION_LOGIN:
					login(process);
					return process;
				case ACTION_PAY:
					pay(process);
					return process;
				case ACTION_QUERYORDER:
					queryOrder(process);
					return process;
				case ACTION_LOGIN_MAINACTIVITY:
					loginMainActivity(process);
					return process;
				case ACTION_GETCUSTOMERINFO:
					getCustomerIfon(process);
					return process;
				case ACTION_GETVERSION:
					getApkVersion(process);
					return process;
				default:
					// 请求中没有需要的action信息
					process.putResponse(-1, "不识别的请求action_type " + process.request.data, "");
					return process;
				}
			} catch (Exception e) {
				// Any exception thrown by a handler becomes a -1 response carrying the message and
				// the raw request data; the process stays in the map until ResponseProcess removes
				// it.
				process.putResponse(-1, e.getMessage() + "   " + process.request.data, "");// 携带错误数据
				return process;
			}
		}
	}

	private void loginMainActivity(HisenseProcess process) {
		// 打开主界面
		Intent intent = new Intent("com.pay.action.index");
		// FLAG_ACTIVITY_NEW_TASK is required because mContext may be a broadcast receiver context
		// rather than an Activity. No response is set for this action.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
		return;
	}

	/**
	 * 校验交易串和mac不为空
	 */
	private void checkMac(String data, String mac) throws Exception {
		if (TextUtils.isEmpty(data)) {
			throw new Exception("data不能为空");
		}
		if (TextUtils.isEmpty(mac)) {
			throw new Exception("mac不能为空");
		}
		return;
	}

	public synchronized void processResponse(String flowId, int retCode, String msg, String data) {
		// 如果当前流水号的请求不存在则无需处理
		if (processes.containsKey(flowId)) {
			HisenseProcess process = processes.get(flowId);
			process.putResponse(retCode, msg, data);
		}
	}

	/**
	 * 返回响应
	 * 
	 * @param flowId
	 * @return
	 */
	public synchronized Intent ResponseProcess(String flowId) {
		if (processes.containsKey(flowId)) {
			HisenseProcess process = processes.get(flowId);
			return ResponseProcess(process);
		}
		// An unknown flow id yields no reply intent at all.
		return null;
	}

	public synchronized Intent ResponseProcess(HisenseProcess process) {
		// 如果当前流水号的请求不存在则无需处理
		if (processes.containsValue(process)) {
			// Removal happens only when the process is stored, but onResponse is called in every
			// case, so a process that was never stored can still be answered.
			processes.remove(process.flowId);
		}
		return process.onResponse();
	}

	/**
	 * 校验token，目前总是通过
	 */
	public static boolean checkToken(String data) {
		return true;
	}

	/**
	 * 此处应校验用户Id是否合法，目前总是通过
	 */
	public static boolean checkCustomer(String CustomerID) {
		return true;
	}

	public HisenseProcess getProcess(String flowId) {
		return (processes.containsKey(flowId)) ? processes.get(flowId) : null;
	}

	private void login(HisenseProcess process) throws Exception {
		if (BaseApplication.isLogin()) {
			// 当前已登录，直接返回当前用户信息
			ResponseLogin userInfo = BaseApplication.getLoginUser();
			// Already logged in: the stored login response is returned as the data.
			process.putResponse(0, "获取用户信息成功", userInfo.responseDate);
		} else {
			// 当前未登录，启动登陆界面
			Intent intent = new Intent(mContext, LoginActivity.class);
			// The flow id travels with the login screen, and the action code is used as the
			// request code when an Activity can receive the result; no response is set here.
			intent.putExtra("flowId", process.flowId);
			if (mContext instanceof Activity) {
				((Activity) mContext).startActivityForResult(intent, process.request.action);
			} else {
				mContext.startActivity(intent);
			}
		}
	}

	/**
	 * 按PayType进行支付：空为选择支付方式，86为账户充值，35为微信支付
	 * 
	 * @param process
	 * @throws Exception
	 */
	private void pay(HisenseProcess process) throws Exception {
		// Money is read as a string; when the key is absent the default "" leads to the error
		// branch at the end.
		String money = String.valueOf(getParam(process.request.params, "Money", true, ""));
		Object obj = null;
		String type = "";
		obj = getParam(process.request.params, "PayType");
		if (obj != null) {
			// A missing PayType leaves type as "", which means "let the user choose the method".
			type = getParam(process.request.params, "PayType").toString();
		}
		if (null != money && money.length() > 0) {
			float tempMoney = 0;
			try {
				// For example, "12.5" parses and continues, "abc" fails to parse and is answered
				// -1, and "0" is caught by the check below.
				tempMoney = Float.parseFloat(money);
			} catch (Exception e) {
				process.putResponse(-1, "支付金额不正确" + money, "");
				return;
			}
			if (tempMoney <= 0) {
				// 错误的参数
				process.putResponse(-1, "支付金额必须大于0", "");
				return;
			} else {
				// 充值缴费

				if (type.equals("")) {
					// 选择支付方式
					if (BaseApplication.isLogin()) {
						// 目前已登陆
						Intent intent = new Intent(mContext, CustomerInfoData.class);
						intent.putExtra("money", money);
						intent.putExtra("payOrderNumber", process.flowId);
						if (mContext instanceof Activity) {
							((Activity) mContext).startActivityForResult(intent, process.request.action);
						} else {
							mContext.startActivity(intent);
						}
						return;
					} else {
						// 当前未登录，登录之后跳转
						Bundle params = new Bundle();
						params.putString("code", "5,13");
						params.putString("money", money);
						params.putString("payOrderNumber", process.flowId);
						LoginActivity.lanuch(mContext, CustomerInfoData.class, params);
						return;
					}
				} else if (type.equals("86")) {
					// 跳转账户充值
					if (BaseApplication.isLogin()) {
						HisenceProductsActivity.open(mContext, "5", "充值金额", money, process.flowId);
					} else {
						// 当前未登录，登录之后跳转
						Bundle params = new Bundle();
						params.putString("money", money);
						params.putString("payOrderNumber", process.flowId);
						params.putString("content", "充值金额");
						// Here the login target gets code "5" and the content label, whereas the
						// chooser path uses "5,13".
						params.putString("code", "5");
						LoginActivity.lanuch(mContext, HisenceProductsActivity.class, params);
					}
				} else if (type.equals("35")) {
					if (BaseApplication.isLogin()) {
						// 跳转微信支付界面进行支付
						// 扫一扫
						HisenceProductsActivity.open(mContext, "22", "", "充值金额", money, process.flowId);
					} else {
						// 进行登录
						Bundle params = new Bundle();
						params.putString("money", money);
						params.putString("payOrderNumber", process.flowId);
						params.putString("content", "充值金额");
						params.putString("code", "22");
						LoginActivity.lanuch(mContext, HisenceProductsActivity.class, params);
					}
				} else {
					// Any PayType other than "", "86" or "35" is rejected.
					process.putResponse(-1, "不支持的支付方式" + type, "");
				}
			}
		} else {
			// 错误的参数
			process.putResponse(-1, "支付金额不能小于0", "");
			return;
		}

	}

	/**
	 * 获取客户信息
	 * 
	 * @param process
	 */
	private void getCustomerIfon(HisenseProcess process) throws Exception {
		if (BaseApplication.isLogin()) {
			// 当前已登录，直接返回用户信息
			ResponseLogin userInfo = BaseApplication.getLoginUser();

			JSONObject json = new JSONObject();

			try {

				// The reply is shaped like a login result (action_type 1, retCode 0) and carries
				// the customer fields of the logged-in user.
				json.put("action_type", 1);

				json.put("retCode", 0);

				json.put("msg", "");

				json.put("CustomerID", userInfo.getCustomerID());

				json.put("POSSerial", userInfo.getSNID());

				json.put("DeviceModel", userInfo.getDeviceModel());

				json.put("CustomerName", userInfo.getCustomerName());

				json.put("MobilePhone", userInfo.getMobilePhone());

				json.put("Balance", userInfo.getBalance());

			} catch (JSONException e) {
				// On a JSONException the partly filled object is still sent with a success code.
				e.printStackTrace();
			}
			process.putResponse(0, "获取用户信息成功", json.toString().toString());

		} else {
			// 当前未登录，启动登陆界面
			Bundle params = new Bundle();
			params.putString("code", "5,13");
			// Not logged in: login is started with no response set and no flow id passed along.
			LoginActivity.lanuch(mContext, ProductsActivity.class, params);
		}

	}

	/**
	 * 获取APK版本信息
	 * 
	 * @param process
	 */
	private void getApkVersion(HisenseProcess process) {

		JSONObject json = new JSONObject();

		PackageManager packageManager = mContext.getPackageManager();

		PackageInfo packageInfo;

		try {
			// Looks up this app's own package; either failure is answered -1 with null data.
			packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);

			String versionInfo = "APK版本号:" + packageInfo.versionName;

			json.put("PayApkVersion", versionInfo);

			process.putResponse(0, "请求成功", json.toString());

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			process.putResponse(-1, "请求失败找不到版本号", null);
			return;

		} catch (JSONException e) {
			e.printStackTrace();
			process.putResponse(-1, "请求失败找不到版本号", null);
			return;
		}

	}

	/**
	 * 查询缴费订单
	 * 
	 * @param process
	 * @throws Exception
	 */
	private void queryOrder(final HisenseProcess process) throws Exception {
		mContext.getResources().getString(R.string.zyht_key);
		ResponseLogin customerInfo = BaseApplication.getLoginUser();
		final String customerId = customerInfo.getCustomerID();
		// If DealTime or TerminalFlowId is missing, getParam returns null and toString throws,
		// which processRequest turns into a -1 response.
		final String dealTime = getParam(process.request.params, "DealTime").toString();
		final String flowID = getParam(process.request.params, "TerminalFlowId").toString();
		final String requestFlowId = process.flowId;
		CustomerAsyncTask payTask = new CustomerAsyncTask(mContext) {

			com.teltalio.pay.http.Response res = null;

			@Override
			public void doInBack() {
				try {
					res = new PayManager(BaseApplication.baseUrl).hisenceQueryOrder(ApiManager.this.mContext,
							BaseApplication.baseUrl, customerId, flowID, dealTime, requestFlowId);
				} catch (PayException e) {
					// A failed call is replaced by a flag-0 response that still carries the
					// request flow id, so onPosExcute can find the process.
					res = new com.teltalio.pay.http.Response();
					res.flag = 0;
					res.flowId = requestFlowId;
					res.errorMsg = "请求失败";
				}
			}

			@Override
			public void onPosExcute() {
				super.onPosExcute();
				// 获取流水号
				String flowId = res.flowId;
				// The process is looked up again by the response's flow id; if it has already been
				// answered and removed, only a log line is written.
				HisenseProcess process = getProcess(flowId);
				if (process == null) {
					LogUtil.log("ApiManager", "找不到请求");
					return;
				} else {
					if (res.flag == 1) {
						// 请求成功
						process.putResponse(0, "请求成功", res.data.toString());
					} else {
						// 请求失败
						process.putResponse(-1, "请求失败", res.errorMsg);
					}
					// Answering removes the process from the map before the activity is notified
					// of the result.
					ResponseProcess(process);
					ApiManagerActivity.NotifyResult(ApiManager.this.mContext, flowId, false, res.errorMsg,
							String.valueOf(res.data));
				}
			}
		};
		payTask.excute();
	}

	/**
	 * Missing keys give null here; only the four-argument form called with canNull false throws.
	 */
	private Object getParam(JSONObject params, String name) throws Exception {
		return getParam(params, name, true);
	}

	private Object getParam(JSONObject params, String name, boolean canNull) throws Exception {
		return getParam(params, name, true, null);
	}

	private int getIntParam(JSONObject params, String name) throws Exception {
		return getIntParam(params, name, true);
	}

	private int getIntParam(JSONObject params, String name, boolean canNull) throws Exception {
		return getIntParam(params, name, true, 0);
	}

	/**
	 * A present key is read with optInt, so a non-numeric value gives 0; a missing key throws only
	 * when canNull is false, otherwise defValue is returned.
	 */
	private int getIntParam(JSONObject params, String name, boolean canNull, int defValue) throws Exception {
		if (params.has(name)) {
			return params.optInt(name);
		} else if (!canNull) {
			throw new Exception("缺少必要的参数" + name);
		}
		return defValue;
	}

	/**
	 * Same rule as getIntParam but returns the raw value, which may be a string, number or JSON
	 * object.
	 */
	private Object getParam(JSONObject params, String name, boolean canNull, Object defValue) throws Exception {
		if (params.has(name)) {
			return params.opt(name);
		} else if (!canNull) {
			throw new Exception("缺少必要的参数" + name);
		}
		return defValue;
	}

}
