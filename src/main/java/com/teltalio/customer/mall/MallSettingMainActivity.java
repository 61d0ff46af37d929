package com.teltalio.customer.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.MallClassityTypeEntity;
import com.teltalio.customer.enty.MallInfoEntity;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;

import org.json.JSONObject;

/**
 * 商铺设置: shows the shop's name, category, return address, postage and business hours, and opens
 * the screen that edits each of them, and the spec templates. A saved value comes back as "data"
 * and is shown at once; this screen then answers RESULT_OK.
 */
public class MallSettingMainActivity extends WeijinBaseActivity implements View.OnClickListener {

	private static final int REQUEST_NAME = 1;
	private static final int REQUEST_CLASSITY = 2;
	private static final int REQUEST_BACK_ADDRESS = 3;
	private static final int REQUEST_POSTAGE = 4;
	private static final int REQUEST_TIME = 5;
	/**
	 * The updatecustomerinfo types: 1 the shop name, 3 the return address (SettingClassityActivity
	 * sends 2, the category).
	 */
	private static final int TYPE_NAME = 1;
	private static final int TYPE_BACK_ADDRESS = 3;

	private TextView tvName, tvClassity, tvBackAddress, tvPostage, tvTime;
	private MallInfoEntity mallInfo;
	private CustomerAsyncTask asyncTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.instance.addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mall_setting_main);
		setLeft(R.drawable.icon_arrow_left);
		setCenter("商铺设置");
		tvName = (TextView) findViewById(R.id.mall_setting_text_name);
		tvClassity = (TextView) findViewById(R.id.mall_setting_text_classity);
		tvBackAddress = (TextView) findViewById(R.id.mall_setting_text_back_address);
		tvPostage = (TextView) findViewById(R.id.mall_setting_text_postage);
		tvTime = (TextView) findViewById(R.id.mall_setting_text_time);
		findViewById(R.id.mall_setting_linear_name).setOnClickListener(this);
		findViewById(R.id.mall_setting_linear_classity).setOnClickListener(this);
		findViewById(R.id.mall_setting_linear_back_address).setOnClickListener(this);
		findViewById(R.id.mall_setting_linear_postage).setOnClickListener(this);
		findViewById(R.id.mall_setting_linear_time).setOnClickListener(this);
		findViewById(R.id.mall_setting_linear_layout).setOnClickListener(this);
		loadData();
	}

	private void loadData() {
		if (asyncTask == null) {
			asyncTask = new CustomerAsyncTask(this) {
				Response response;

				@Override
				public void doInBack() {
					try {
						response = getApiForMall().getcustomerinfo(getApplicationContext(),
								BaseApplication.mallBaseUrl, BaseApplication.getLoginUserAccount());
					} catch (PayException e) {
						e.printStackTrace();
						response = new Response();
						response.flag = 0;
						response.errorMsg = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					if (response.flag == 0) {
						showMsg(response.errorMsg);
					} else {
						mallInfo = MallInfoEntity.parseJ(((JSONObject) response.data).optJSONObject("data"));
						freshText();
					}
				}
			};
			asyncTask.setMessage(getString(R.string.mall_text_loading));
		}
		asyncTask.excute();
	}

	private void freshText() {
		tvName.setText(mallInfo.getCustomerName());
		tvClassity.setText(mallInfo.getTypeName());
		tvBackAddress.setText(mallInfo.getReturnAddress());
		tvPostage.setText(mallInfo.getPostage() == null ? "" : mallInfo.getPostage().getExpressMoney());
		tvTime.setText(mallInfo.getCommercialTime());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.mall_setting_linear_layout) {
			startActivity(new Intent(this, SettingLayoutActivity.class));
			return;
		}
		// The other editors start from the current values.
		if (mallInfo == null) {
			loadData();
			return;
		}
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.mall_setting_linear_name:
			intent.setClass(this, SettingShopsNameActivity.class);
			intent.putExtra("Title", "商铺名称");
			intent.putExtra("type", TYPE_NAME);
			intent.putExtra("hint", "请输入商铺名称");
			intent.putExtra("customerName", mallInfo.getCustomerName());
			startActivityForResult(intent, REQUEST_NAME);
			break;
		case R.id.mall_setting_linear_classity:
			intent.setClass(this, SettingClassityActivity.class);
			intent.putExtra("type", "setting_classity");
			intent.putExtra("content", mallInfo.getTypeID());
			startActivityForResult(intent, REQUEST_CLASSITY);
			break;
		case R.id.mall_setting_linear_back_address:
			intent.setClass(this, SettingBackAddressActivity.class);
			intent.putExtra("Title", "退货地址");
			intent.putExtra("type", TYPE_BACK_ADDRESS);
			intent.putExtra("hint", "请输入退货地址");
			intent.putExtra("backAdress", mallInfo.getReturnAddress());
			startActivityForResult(intent, REQUEST_BACK_ADDRESS);
			break;
		case R.id.mall_setting_linear_postage:
			intent.setClass(this, SettingPostageActivity.class);
			intent.putExtra("Title", "邮费设置");
			intent.putExtra("hint", "请输入邮费");
			if (mallInfo.getPostage() != null) {
				intent.putExtra("content", mallInfo.getPostage().getExpressMoney());
				intent.putExtra("amount", mallInfo.getPostage().getExpressAmount());
			}
			startActivityForResult(intent, REQUEST_POSTAGE);
			break;
		case R.id.mall_setting_linear_time:
			intent.setClass(this, SettingTimeActivity.class);
			intent.putExtra("time", mallInfo.getCommercialTime());
			startActivityForResult(intent, REQUEST_TIME);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || mallInfo == null) {
			return;
		}
		switch (requestCode) {
		case REQUEST_NAME:
			mallInfo.setCustomerName(data.getStringExtra("data"));
			break;
		case REQUEST_CLASSITY:
			MallClassityTypeEntity type = (MallClassityTypeEntity) data.getSerializableExtra("data");
			mallInfo.setTypeID(type.getTypeID());
			mallInfo.setTypeName(type.getTypeName());
			break;
		case REQUEST_BACK_ADDRESS:
			mallInfo.setReturnAddress(data.getStringExtra("data"));
			break;
		case REQUEST_POSTAGE:
			if (mallInfo.getPostage() == null) {
				mallInfo.setPostage(MallInfoEntity.Postage.parseJ(new JSONObject()));
			}
			mallInfo.getPostage().setExpressMoney(data.getStringExtra("data"));
			break;
		case REQUEST_TIME:
			mallInfo.setCommercialTime(data.getStringExtra("data"));
			break;
		default:
			break;
		}
		freshText();
		setResult(RESULT_OK);
	}
}
