/*
 * Lets a signed-in user open a shop by collecting a shop type, a map-picked address and a typed
 * name, then sending them in one registration request. The type and address pickers are separate
 * activities started for a result; onActivityResult stores what they return in entity and locInfo,
 * and those fields feed doRegist. Validation runs inside the background step, so a missing field
 * and a failed request both end as a Response with flag 0 and show its message.
 */
package com.teltalio.customer.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.LocInfoEntity;
import com.teltalio.customer.enty.MallClassityTypeEntity;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.util.StringUtil;

/**
 * 商铺注册
 */
public class MallRegistActivity extends WeijinBaseActivity {
	
	LinearLayout linearType,linearAddr;
	EditText editName;
	TextView tvType,tvAddr;
	private byte[] photodata;
	
	/**
	 * These request codes tell onActivityResult which picker returned: 32 for the shop type, 5 for
	 * the map address.
	 */
	private final int REQUEST_CODE_TYPE = 32;
	public static final int REQUEST_CODE_SHOP_ADDR = 5;
	/**
	 * A single Intent reused by goActivity; only its target class changes between launches.
	 */
	Intent intent;
	MallClassityTypeEntity entity;
	LocInfoEntity locInfo ; //地址信息
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		BaseApplication.instance.addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.mall_register);
		
		setLeft(R.drawable.icon_arrow_left);
		setCenter("开通商铺");
		
		findViewById();
		
	}
	
	private void findViewById() {
		linearType = (LinearLayout)findViewById(R.id.mall_regist_linear_type);
		linearAddr = (LinearLayout)findViewById(R.id.mall_regist_linear_addr);
		editName = (EditText)findViewById(R.id.mall_regist_edit_name);
		
		tvType = (TextView)findViewById(R.id.mall_regist_tv_type);
		tvAddr = (TextView)findViewById(R.id.mall_regist_tv_addr);
		
		linearType.setOnClickListener(clickListener);
		linearAddr.setOnClickListener(clickListener);	
		
		findViewById(R.id.mall_publish_bt_ok).setOnClickListener(clickListener);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent inten ;
			switch (v.getId()) {
			case R.id.mall_publish_bt_ok:
				doRegist();
				break;
			case R.id.mall_regist_linear_type:	
				inten = new Intent();
				inten.setClass(MallRegistActivity.this, SettingClassityActivity.class);
				inten.putExtra("type", "regist_classity");
				// Passes the currently chosen type ID to the picker, or an empty string while
				// nothing has been chosen yet.
				if (entity != null) {
					inten.putExtra("content", entity.getTypeID());
				} else {
					inten.putExtra("content", "");
				}
		        
				startActivityForResult(inten, REQUEST_CODE_TYPE);
				break;
			case R.id.mall_regist_linear_addr:
				goActivity(MapActivity.class,REQUEST_CODE_SHOP_ADDR);
				break;
			default:
				break;
			}
		}
		
	};
	
	
	private CustomerAsyncTask mRegistTask = null;
	/**
	 * Builds the task on the first tap and reuses the same object for later taps, calling excute
	 * each time.
	 */
	private void doRegist() {
		if (mRegistTask == null) {
			mRegistTask = new CustomerAsyncTask(this) {
				Response res = null;
				@Override
				public void onPrepare() {
					super.onPrepare();
				}

				@Override
				public void doInBack() {
					try {
						// Checks run in order (type, then address, then name), so only the first
						// missing item is reported.
						if (entity == null) {
							throw new PayException("请选择商铺类型");
						}
						
						if (locInfo == null) {
							throw new PayException("请选择商铺地址");
						}
						
						String shopName = editName.getText().toString();
						if (StringUtil.isEmpty(shopName)) {
							throw new PayException("请填写商铺名称");
						}
						
						res = getApiForMall().mallRegist(
								MallRegistActivity.this, 
								BaseApplication.mallBaseUrl,
								BaseApplication.getLoginUserAccount(),
								shopName,
								entity.getTypeID(),
								locInfo.getProvince(),	//省份
								locInfo.getCity(),				//城市
								locInfo.getDistrict(),
								locInfo.getStreet(),
								locInfo.getDetailAddr(),
								String.valueOf(locInfo.getLongitude()), 
								String.valueOf(locInfo.getLatitude()),
								photodata
								);
						
					} catch (PayException e) {
						e.printStackTrace();
						// Wraps the exception message in a failure Response so onPosExcute handles
						// both validation errors and request errors through one path.
						res = new Response();
						res.flag = 0;
						res.errorMsg = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					// A flag of 0 means failure and the message is shown. Otherwise the activity
					// returns RESULT_OK to its caller and closes.
					if (res.flag == 0) {
						showMsg(res.errorMsg);
					} else {
						showMsg("开通成功");
						setResult(RESULT_OK);
						finish();
					}
				}
			};
		}
		mRegistTask.excute();
	}

	/**
	 * Starts the given activity for a result with the shared intent field.
	 */
	void goActivity(Class<?> cls, int requestCode) {
		if (intent == null) {
			intent = new Intent();
		}
		intent.setClass(this, cls);
		startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as a cancelled picker, leave earlier selections
		// untouched.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_SHOP_ADDR:
				// A null location leaves locInfo null, so a later registration attempt is rejected
				// with the address message.
				locInfo = (LocInfoEntity)data.getSerializableExtra("data");
				if (locInfo == null) {
					showMsg("定位失败，请重新修改地址");
				} else {
					// Shows the base address followed directly by the detail address, with no
					// separator.
					tvAddr.setText(locInfo.getAddr()+locInfo.getDetailAddr());
				}
				break;
			case REQUEST_CODE_TYPE:
					entity = (MallClassityTypeEntity)data.getSerializableExtra("data");
					tvType.setText(entity.getTypeName());
				break;
				
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A finger lift on the activity's own touch handling hides the keyboard before normal
		// processing continues.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			hideKeybo();
		}
		return super.onTouchEvent(event);
	}

}
