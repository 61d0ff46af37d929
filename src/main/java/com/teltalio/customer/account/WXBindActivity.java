/*
 * Lets the logged-in user view or enter four merchant credentials, which are exchanged with the
 * server in encrypted form under a random dataKey made for each screen. onCreate makes the key and
 * starts getWxBindInfo. Whether or not that fetch succeeds, init binds the views and chooses a
 * read-only mode, with the saved values decrypted into the fields, or an editable mode. The OK
 * button checks the four fields, encrypts each with dataKey, and setWeiXInBind posts them together
 * with the key. After a successful post, the fetch runs again to show the stored values. The right
 * button switches back to editable mode.
 */
package com.teltalio.customer.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.WXInfo;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.PayInterface;
import com.teltalio.pay.http.Response;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.util.DataUtil;
import com.teltalio.util.EncrptUtil;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import org.json.JSONObject;

public class WXBindActivity extends WeijinBaseActivity{

	private EditText etAPPID;
	private EditText etAPPKey;
	private EditText etMID;
	private EditText etMKEY;
	private Button ok;
	private String strAppID;
	private String strAppKey;
	private String strMID;
	private String strMKEY;
	private String dataKey=null;
	private String desAPPID;
	private String desAPPKEY;
	private String desMID;
	private String desMKEY;
	private String toStrAPPID;
	private String toStrAPPKEY;
	private String toStrMID;
	private String toStrMKEY;
	private WXInfo info;
	private InputMethodManager manager;
	private Context mContext;

	public static void open(Context mContext){
		Intent intent=new Intent(mContext,WXBindActivity.class);
		mContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxbind);
		setLeft(R.drawable.icon_arrow_left);
		setCenter("微信扫码实名绑定");
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mContext=this;
		// Made once per screen and sent with both requests; replies are decrypted with this same
		// key in getBindedView.
		dataKey=StringUtil.getHexString(8);
		getWxBindInfo();
	}

	private	void	init(){

		etAPPID=(EditText) findViewById(R.id.appid);
		etAPPKey=(EditText) findViewById(R.id.Appkey);
		etMID=(EditText) findViewById(R.id.MID);
		etMKEY=(EditText) findViewById(R.id.MKEY);
		ok=(Button) findViewById(R.id.ok);
		ok.setOnClickListener(onClickListener);
		// A binding counts as existing only when the decrypted-source APPID is non-empty;
		// otherwise the fields stay editable.
		if(info!=null&&!StringUtil.isEmpty(info.getAPPID())) {
			setRightBg(R.drawable.bt_shape_3, "修改");
			getBindedView();
		}else{
			getNoBindView();
		}
	}

	@Override
	protected void doRight() {
		// Re-enables the fields and the OK button; any decrypted values stay in place for editing.
		super.doRight();
		getNoBindView();
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			strAppID = etAPPID.getText().toString();
			strAppKey = etAPPKey.getText().toString();
			strMID = etMID.getText().toString();
			strMKEY = etMKEY.getText().toString();
			// Fields are checked in order, and the first empty one stops the submit with its own
			// message.
			if (StringUtil.isEmpty(strAppID)) {
				showMsg("请输入APPID");
			} else if (StringUtil.isEmpty(strAppKey)) {
				showMsg("请输入APPKEY");
			} else if (StringUtil.isEmpty(strMID)) {
				showMsg("请输入MID");
			} else if (StringUtil.isEmpty(strMKEY)) {
				showMsg("请输入MKEY");
			} else {
				DataUtil.ConverHexStringToByteArray(dataKey);
				try {
					desAPPID = EncrptUtil.DESedeEcode(strAppID, dataKey);
					desAPPKEY = EncrptUtil.DESedeEcode(strAppKey, dataKey);
					desMID = EncrptUtil.DESedeEcode(strMID, dataKey);
					desMKEY = EncrptUtil.DESedeEcode(strMKEY, dataKey);
				}catch (Exception e){
					e.printStackTrace();
					LogUtil.log("Test", e.toString());
					showMsg("数据加密失败");
					return;
					}
				// Clearing setTask makes setWeiXInBind build a fresh task for each submission.
				if(setTask!=null) {
					setTask = null;
				}
				setWeiXInBind();
			}

		}
	};

	/**
	 * Disables editing and hides OK, then decrypts each stored value with this screen's dataKey.
	 * On failure the message is shown and the fields keep their earlier text.
	 */
	private void getBindedView(){
		etAPPID.setEnabled(false);
		etAPPKey.setEnabled(false);
		etMID.setEnabled(false);
		etMKEY.setEnabled(false);
		ok.setVisibility(View.GONE);
		try {
			String ecodeAPPID = EncrptUtil.DESedeDecodeHexString(info.getAPPID(), dataKey);
			String ecodeAPPKEY = EncrptUtil.DESedeDecodeHexString(info.getAPPKey(), dataKey);
			String ecodeMID = EncrptUtil.DESedeDecodeHexString(info.getMID(), dataKey);
			String ecodeMKEY = EncrptUtil.DESedeDecodeHexString(info.getMKEY(), dataKey);
			etAPPID.setText(ecodeAPPID);
			etAPPKey.setText(ecodeAPPKEY);
			etMID.setText(ecodeMID);
			etMKEY.setText(ecodeMKEY);
		}catch (Exception e){
			e.printStackTrace();
			LogUtil.log("Test",e.toString());
			showMsg("解密失败");
		}
	}
	private void getNoBindView(){
		etAPPID.setEnabled(true);
		etAPPKey.setEnabled(true);
		etMID.setEnabled(true);
		etMKEY.setEnabled(true);
		ok.setVisibility(View.VISIBLE);
	}
	/**
	 * Reused while non-null; a successful bind sets it back to null so the refetch builds a new
	 * fetch task.
	 */
	private CustomerAsyncTask task = null;
	private CustomerAsyncTask setTask = null;
	protected void setWeiXInBind() {
		toStrAPPID = new String(desAPPID);
		toStrAPPKEY = new String(desAPPKEY);
		toStrMID = new String(desMID);
		toStrMKEY = new String(desMKEY);
		if (setTask == null) {
			setTask = new CustomerAsyncTask(this) {
				Response res;
				@Override
				public void onPrepare() {
					super.onPrepare();
					showProgress("正在绑定...");
				}
				@Override
				public void doInBack() {
					try {
						res = PayInterface.setWeiXinBind(mContext, BaseApplication.baseUrl, BaseApplication.getLoginUserCustromID(), dataKey, toStrAPPID, toStrAPPKEY, toStrMID, toStrMKEY);
					} catch (PayException e) {
						e.printStackTrace();
						res = new Response();
						res.flag = 0;
						res.errorMsg = e.getMessage();
					}
				}
				@Override
				public void onPosExcute() {
					super.onPosExcute();
					cancelProgress();
					// A flag of 0 means failure; doInBack maps a PayException into the same shape,
					// so both cases show errorMsg.
					if (res.flag == 0) {
						showMsg(res.errorMsg);
					} else {
						showMsg("商户绑定成功");
						task = null;
						getWxBindInfo();
					}
				}
			};
		}
		setTask.excute();
	}

	private void getWxBindInfo() {
		if (task == null) {
			try {
				task = new CustomerAsyncTask(this) {
					Response res;

					@Override
					public void onPrepare() {
						super.onPrepare();
						showProgress("正在获取绑定信息...");
						LogUtil.log("Test", "正在获取绑定信息...");
					}

					@Override
					public void doInBack() {
						try {
							res = PayInterface.getWeiXinBind(mContext, BaseApplication.baseUrl, BaseApplication.getLoginUserCustromID(), dataKey);
						} catch (PayException e) {
							e.printStackTrace();
							res = new Response();
							res.flag = 0;
							res.errorMsg = e.getMessage();
						}
					}

					@Override
					public void onPosExcute() {
						super.onPosExcute();
						cancelProgress();
						if (res.flag == 0) {
							showMsg(res.errorMsg);
							// init still runs on failure, so a first load with no info falls into
							// editable mode.
							init();
						} else {
							JSONObject jsonObject = (JSONObject) res.data;
							parsJson(jsonObject);
						}
					}
				};
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		task.excute();
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch down on the screen outside any view hides the soft keyboard for the focused
		// field.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * optString returns an empty string for a missing key, so a reply without APPID makes init
	 * choose editable mode.
	 */
	protected void parsJson(JSONObject jsonObject) {
		info = new WXInfo();
		info.setAPPID(jsonObject.optString("APPID"));
		info.setAPPKey(jsonObject.optString("APPKey"));
		info.setMID(jsonObject.optString("MID"));
		info.setMKEY(jsonObject.optString("MKEY"));
		init();
	}

}
