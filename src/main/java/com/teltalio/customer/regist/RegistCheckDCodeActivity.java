/*
 * Drives the merchant-registration step that checks a phone number together with either a typed or
 * scanned activation/device code or a device serial passed in the intent. With dType "0" the code
 * field is hidden, and the phone plus the incoming POSSerial go straight to RegistActivity.
 * Otherwise a task validates the inputs, asks the server to check the code, parses the returned
 * Pos and syncs the plugins for its model through PluginManager. The update listener then calls
 * toRegstNext, which reads the mPos, mobilePhone and dCodeString fields the task left behind to
 * choose RegistActivity or RegistReadSwiperActivity.
 */
package com.teltalio.customer.regist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.teltalio.bean.CustomerAsyncTask;
import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.ProcessBaseActivity;
import com.teltalio.customer.R;
import com.teltalio.customer.weixinpayment.MipcaActivityCapture;
import com.teltalio.model.Pos;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.PayInterface;
import com.teltalio.pay.http.Response;
import com.teltalio.plugin.Plugin;
import com.teltalio.plugin.PluginManager;
import com.teltalio.plugin.UpdateListener;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RegistCheckDCodeActivity extends ProcessBaseActivity implements View.OnClickListener {

	private static final String TAG = "RegistCheckDCodeActivity"; 
	private EditText etMobilePhone, etJiHuoCode;
	private Button btnNext;
	private ImageView imgDelPho, imgDelJhuo,ivScan;

	CustomerAsyncTask checkCodeTask;
	/**
	 * mobilePhone and dCodeString are filled by the check task and read again by toRegstNext, so
	 * they hold the values of the last check when the plugin listener fires.
	 */
	String mobilePhone, dCodeString, POSType,model,returnPOSSerial;
	private String dType,deviceModel,POSSerial;

	/**
	 * Values of the "dType" extra: DTYPE_DV means the serial arrives in the intent and only a
	 * phone number is asked for, while DTYPE_NODV or no extra at all means the user types or scans
	 * a code.
	 */
	public final static String DTYPE_DV = "0";
	public final static String DTYPE_NODV = "1";

	private PluginManager pm=null;
	private Pos mPos=null;
	
	/**
	 * Also stores targetClass under "targetClass" and copies a non-empty params bundle into the
	 * extras, so keys such as "dType" or "POSSerial" can be passed this way.
	 */
	public static void lanuch(Context context, Class targetClass, Bundle params) {
		Intent intent = new Intent(context, RegistCheckDCodeActivity.class);
		intent.putExtra("targetClass", targetClass);
		if (params != null && params.size() > 0)
			intent.putExtras(params);
		context.startActivity(intent);
	}

	public static void lanuch(Context context) {
		Intent intent = new Intent(context, RegistCheckDCodeActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		initView();
	}

	private void initView() {
		setCenter("商户注册");
		setLeft(R.drawable.icon_arrow_left);

		etMobilePhone = (EditText) findViewById(R.id.regist_eidt_phone);
		etJiHuoCode = (EditText) findViewById(R.id.regist_eidt_jihuo);
		btnNext = (Button) findViewById(R.id.regist_bt_next);

		imgDelPho = (ImageView) findViewById(R.id.regist_img_phone_del);
		imgDelJhuo = (ImageView) findViewById(R.id.regist_img_jihuo_del);
		ivScan=(ImageView) findViewById(R.id.regist_img_jihuo_scan);
		
		Intent it = getIntent();
		dType = it.getStringExtra("dType");
		// Only the device path reads POSSerial; on the other path it stays null and the code field
		// is used instead.
		if(DTYPE_DV.equals(dType)){
			etJiHuoCode.setVisibility(View.GONE);
			POSSerial =it.getStringExtra("POSSerial");
		}
		btnNext.setOnClickListener(this);
		imgDelPho.setOnClickListener(this);
		imgDelJhuo.setOnClickListener(this);
		ivScan.setOnClickListener(this);
		
		// Both watchers show the clear icon only while their field holds text.
		etMobilePhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				String str = etMobilePhone.getText().toString();
				if (StringUtil.isEmpty(str))
					imgDelPho.setVisibility(View.GONE);
				else
					imgDelPho.setVisibility(View.VISIBLE);
			}

		});

		etJiHuoCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				String str = etJiHuoCode.getText().toString();
				if (StringUtil.isEmpty(str))
					imgDelJhuo.setVisibility(View.GONE);
				else
					imgDelJhuo.setVisibility(View.VISIBLE);
			}

		});

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.regist_bt_next:
			// Device path: there is no server check, so the phone is validated here and forwarded
			// with the serial from the intent.
			if(DTYPE_DV.equals(dType)){
				String mobilePhone=etMobilePhone.getText().toString();
				if(StringUtil.isEmpty(mobilePhone)){
					showMsg("请输入手机号码");
				}
				if(!StringUtil.isPhoneNumber(mobilePhone)){
					showMsg("请输入正确的手机号码");
					break;
				}
				setfinish(mobilePhone,POSSerial);
			}else{
				getCustomers();
			}
			break;

		case R.id.regist_img_phone_del:
			etMobilePhone.setText("");
			break;
		case R.id.regist_img_jihuo_scan:
			MipcaActivityCapture.launch(this, 1);
			break;
		case R.id.regist_img_jihuo_del:
			etJiHuoCode.setText("");
			break;
		default:
			break;
		}
	}

	/**
	 * The task is built once and reused by each later tap; its callbacks read the fields again on
	 * each run, so new input is picked up.
	 */
	private void getCustomers() {
		if (checkCodeTask == null) {
			checkCodeTask = new CustomerAsyncTask(this) {
				Response res = null;

				@Override
				public void onPrepare() {
					super.onPrepare();
					setMessage("正在验证激活码或设备号，请稍等...");
				}

				@Override
				public void doInBack() {
					// Every validation failure is thrown as PayException and turned into a
					// Response with flag 0, so onPosExcute shows all errors through one branch.
					try {
						mobilePhone = etMobilePhone.getText().toString();
						dCodeString = etJiHuoCode.getText().toString().trim();

						if (StringUtil.isEmpty(mobilePhone))
							throw new PayException("请输入手机号码");
						if (!StringUtil.isPhoneNumber(mobilePhone)) {
							throw new PayException("请输入正确的手机号码");
						}
						if (StringUtil.isEmpty(dCodeString)) {
							throw new PayException("请输入激活码或设备码");
						}
						// The code must be one or more hex digits: "1A2b" passes, while "G12"
						// fails.
						String regex = "^[0-9a-fA-F]+$";
						Pattern p = Pattern.compile(regex);
						Matcher m = p.matcher(dCodeString);

						boolean result = m.matches();
						if (!result) {
							throw new PayException("请输入正确激活码0到9、A到F");
						}

						res = PayInterface.CheckActCode(RegistCheckDCodeActivity.this, BaseApplication.baseUrl, mobilePhone, dCodeString);

					}catch (PayException e) {
						e.printStackTrace();
						res = new Response();
						res.flag = 0;
						res.errorMsg = e.getMessage();
					}

				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					if (res.flag == 0){
						showMsg(res.errorMsg);
					} else {
						showMsg("验证成功");
						// The success branch treats res.data as the JSON object describing the
						// device.
						JSONObject jsonObject=(JSONObject) res.data;
						
						parsJson(jsonObject);
					}

				}
			};
			checkCodeTask.setTag(getString(R.string.mall_text_loading_up));
		}
		checkCodeTask.excute();
	}
	
	//解析设备信息并同步驱动
	protected void parsJson(JSONObject jsonObject){
		// If parsing gives null, nothing further happens and the user stays on this screen.
		mPos=Pos.parse(jsonObject);
		if(mPos!=null){
			asyncPliginInfo(mPos.getModel());
		}
	}
	
	private void toRegstNext(Pos mPos){
		
		// Pos type "5" skips reading the swiper and goes to RegistActivity with the entered code
		// as POSSerial; every other type must first confirm the device's id on the next screen.
		if("5".equals(mPos.getPosType())){
			setfinish(mobilePhone,dCodeString);
		}else{
			Intent it = new Intent(this,RegistReadSwiperActivity.class);
			it.putExtra("pos", mPos);
			it.putExtra("phoneNum", mobilePhone);
			startActivity(it);
		}
	}
		
	/**
	 * 驱动更新
	 * @param model 型号
	 */
	private void asyncPliginInfo(String model){
		// Kept so getKeys can report the model this update is for.
		deviceModel=model;
		pm = PluginManager.getInstance(this);
		pm.setUrl(BaseApplication.serverIP);
		pm.registListener(mUpdateListener);
		pm.updatePlugin(model);
	}
	
	private UpdateListener mUpdateListener = new UpdateListener() {
		// index counts plugin downloads started over the listener's life and is used in the
		// progress texts; fileSize is the size of the current download.
		private int index=0;
		private long fileSize=0;
		@Override
		public void onStartUpdatInfo(String key) {
			showProgress("正在同步驱动信息");
		}
		
		@Override
		public void onStartDownloadPlugin(String key, Plugin plugin,
				long filesize) {
			fileSize=filesize;
			index=index+1;
			showProgress("正在更新本地所需驱动");
			LogUtil.log(TAG, "开始更新第"+index+"个本地驱动");
		}
		
		// A count of zero means nothing needs downloading, so the flow moves on at once.
		@Override
		public void onStartDownload(String key, int PluginCount) {
			if(PluginCount>0)
				showProgress("共"+PluginCount+"个驱动需要更新");
			else{
				cancelProgress();
				toRegstNext(mPos);
			}
		}
		
		// An update error still moves on to the next step, so a failed sync does not stop
		// registration.
		@Override
		public void onError(String key, String message) {
			cancelProgress();
			toRegstNext(mPos);
		}
		
		@Override
		public String[] getKeys() {
			return new String[]{deviceModel};
		}
		
		@Override
		public void onDownloading(String key, Plugin plugin, long current) {
			int profi=0;
			
			// Guards against a zero size; for example current 512 of fileSize 2048 gives 0.25 *
			// 100 = 25%.
			if(fileSize>0){
				profi=(int)(((double)current/fileSize)*100);
			}
			showProgress("正在更新第"+index+"个本地驱动  "+profi+"%");
		}
		
		@Override
		public void onDownloadError(String key, Plugin plugin, String message) {
			showProgress("更新第"+index+"驱动失败!"+message);
		}
		
		@Override
		public void onDownloadCompelete(String key, Plugin plugin) {
			showMsg("第"+index+"驱动更新完成!");
		}
		
		@Override
		public void onAllDownloadCompelete(String key) {
			cancelProgress();
			showMsg("所有驱动更新完成");
			toRegstNext(mPos);
		}
	};

	/**
	 * dCodeStr is sent as "POSSerial": it is the serial from the intent on the device path and the
	 * checked code for Pos type "5".
	 */
	void setfinish(String mobilePh, String dCodeStr) {
		Intent it = new Intent();
		it.setClass(RegistCheckDCodeActivity.this, RegistActivity.class);
		it.putExtra("phoneNum", mobilePh);
		it.putExtra("POSSerial", dCodeStr);
		startActivity(it);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result with request code 0, RESULT_OK and a non-empty "ScanCode" reaches
		// subScanCode.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				String str = data.getStringExtra("ScanCode");
				if (!StringUtil.isEmpty(str)) {
					subScanCode(str);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	//取扫码结果中最后一个'/'与".aspx"之间的内容作为激活码
	private void subScanCode(String str) {
		if (str.contains(".aspx") && str.contains("/")) {
			int end = str.indexOf(".aspx");
			int head = 0;
			// Leaves head at the last '/' before ".aspx".
			for (int i = 0; i < end; i++) {
				if (str.charAt(i) == '/') {
					head = i;
				}
			}
			etJiHuoCode.setText(str.substring(head + 1, end));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters so the plugin manager no longer calls this listener after the activity is
		// gone.
		if(pm!=null){
			pm.unRegistListener(mUpdateListener);
		}
	}
}
