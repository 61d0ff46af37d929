/*
 * Lets the seller record how an order ships: by courier, which needs a carrier name and tracking
 * number, or without one. init shows the consignee parsed from the order bean's address JSON; the
 * two option views set type and swap the visible form, and the OK button submits through
 * getlogistic or getlogisticNull according to type. A successful reply sets result code 2 and
 * closes; an error shows the server's message.
 */
package com.teltalio.customer.shopping;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teltalio.bean.BeanListener;
import com.teltalio.bean.union.shopping.bean.OrderAllBean;
import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.model.mall.ShoppingMyOrderBean;
import com.teltalio.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LogisticActivity extends WeijinBaseActivity implements View.OnClickListener, BeanListener{
	Context context;
	ShoppingMyOrderBean bean;
	/**
	 * 1 selects courier delivery (page22), 2 no courier (page24); the default matches the colours
	 * init applies.
	 */
	int type = 1; 
	private TextView article,tvName,tvPhone,tvAddress;
	private TextView null_article;
	private EditText  logisticsNO,logisticsName;
	OrderAllBean orderAllBean;
	String orderid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orderid  = getIntent().getStringExtra("orderid");
		// Read before setContentView; init later needs it non-null to call getAddress.
		bean = (ShoppingMyOrderBean) getIntent().getSerializableExtra("ShoppingMyOrderBean");
		setContentView(R.layout.logistics);
		setCenter("选择发货方式");
		context = this;
		orderAllBean  = new  OrderAllBean(this,this,BaseApplication.getLoginUserAccount(),BaseApplication.mallUrl);
		init();
	}
	private void init() {
		findViewById(R.id.ok).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.page22).setOnClickListener(this);
		findViewById(R.id.page24).setOnClickListener(this);
		article  = (TextView)findViewById(R.id.article);
		null_article = (TextView)findViewById(R.id.null_article);
		null_article.setTextColor(getResources().getColor(R.color.textcolor_content));
		article.setTextColor(getResources().getColor(R.color.blue));
		tvName = (TextView) findViewById(R.id.consigneeName);
		tvPhone = (TextView) findViewById(R.id.consigneePhone);
		tvAddress = (TextView) findViewById(R.id.consigneeAddress);
		if(bean.getAddress()!=null){
			try {
				// optString returns "" for a missing key, so absent fields show blank; malformed
				// JSON is only printed and all three stay empty.
				JSONObject jsonObject = new JSONObject(bean.getAddress());
				tvName.setText(jsonObject.optString("ConsigneeName"));
				tvPhone.setText(jsonObject.optString("ConsigneePhone"));
				tvAddress.setText(jsonObject.optString("ConsigneeAddress"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.page22:
				type = 1;
				// Highlights the chosen option, dims the other, and shows the courier form Mshopp
				// instead of none_shop.
				findViewById(R.id.page22).setBackgroundDrawable(getResources().getDrawable(R.drawable.onsk));
				findViewById(R.id.page24).setBackgroundDrawable(getResources().getDrawable(R.drawable.gray));
				null_article.setTextColor(getResources().getColor(R.color.textcolor_content));
				article.setTextColor(getResources().getColor(R.color.blue));
				findViewById(R.id.Mshopp).setVisibility(View.VISIBLE);
				findViewById(R.id.none_shop).setVisibility(View.GONE);
				break;
			case R.id.page24:
				type = 2;
				findViewById(R.id.page22).setBackgroundDrawable(getResources().getDrawable(R.drawable.gray));
				findViewById(R.id.page24).setBackgroundDrawable(getResources().getDrawable(R.drawable.onsk));
				null_article.setTextColor(getResources().getColor(R.color.blue));
				article.setTextColor(getResources().getColor(R.color.textcolor_content));
				// Hides the courier form, so senddate reads none of its fields in this mode.
				findViewById(R.id.Mshopp).setVisibility(View.GONE);
				findViewById(R.id.none_shop).setVisibility(View.VISIBLE);
				break;
			case R.id.back:
				finish();
				break;
			case R.id.ok:
				senddate();
				break;
		}
	}
	private void senddate() {
		if(type==1){
			  // Views are looked up on each submit; the carrier name is checked before the
			  // tracking number, so only the first empty one is reported.
			  logisticsName = (EditText) findViewById(R.id.logisticsName);
			  logisticsNO = (EditText) findViewById(R.id.logisticsNO);
			String  Name = logisticsName.getText().toString();
				String	NO = logisticsNO.getText().toString();
				if(StringUtil.isEmpty(Name)){
					showMsg("物流公司名称不能为空");
				}else{
					if(StringUtil.isEmpty(NO)){
						showMsg("物流单号不能为空");
					}else{
						// Argument order is order ID, tracking number, then carrier name.
						orderAllBean.getlogistic(orderid, NO , Name, 0+"");
					}
				}
		}else{
			// No fields are read here; only the order ID and a fixed string are sent.
			orderAllBean.getlogisticNull(orderid, 1+"");
		}
	}
	@Override
	public void onStart(String key) {
		
		
	}
	@Override
	public void onCompelete(String key, Object result) {
		showMsg("提交发货成功");
		// Result code 2 with no data intent.
		setResult(2, null);
		finish();
	}
	@Override
	public void onError(String key, String code, String message) {
		showMsg(message);
	}
}
