/*
 * Shows shipping details for the order passed as "orderid": onCreate asks OrderAllBean.getarticle
 * for them, and onCompelete fills the views from the reply and from the "ProdcutInfo" and "Pname"
 * product lists passed in the intent. A null reply shows a notice and leaves the views empty;
 * onError shows nothing.
 */
package com.teltalio.customer.shopping;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teltalio.bean.BeanListener;
import com.teltalio.bean.union.shopping.bean.OrderAllBean;
import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.model.mall.ConfirmGoods;
import com.teltalio.model.mall.Product;
import com.teltalio.model.mall.SpecValues;

import java.util.ArrayList;

import org.json.JSONObject;

public class DeliveryDetails extends WeijinBaseActivity implements View.OnClickListener,BeanListener{

	Context context;
	String orderid;
	private TextView date,expressCompany,no,speci,shopmessage;
	String description,sepc ;
	ArrayList<Product> ProdcutInfo,Pname;
	OrderAllBean orderAllBean; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deliverydetails);
		setCenter("物流详情");
		orderid  = getIntent().getStringExtra("orderid");
		ProdcutInfo=(ArrayList<Product>)getIntent().getSerializableExtra("ProdcutInfo");
		Pname=(ArrayList<Product>)getIntent().getSerializableExtra("Pname");
		context = this;
		findViewById(R.id.back).setOnClickListener(this);
		orderAllBean  = new  OrderAllBean(this,this,BaseApplication.getLoginUserAccount(),BaseApplication.mallUrl);
		orderAllBean.getarticle(orderid);
	}

	@Override
	public void onCompelete(String key, Object result) {
		if(result==null){
			showMsg("暂无物流信息.");
		}else{
		// The reply is cast to JSONObject and parsed by ConfirmGoods.onpuse before either list is
		// read.
		ConfirmGoods good=ConfirmGoods.onpuse((JSONObject)result);
		for (int i = 0; i < ProdcutInfo.size(); i++) {
			
			// Each pass writes the same view, so the specs left showing are those of the last
			// product that has spec values.
			speci=(TextView)findViewById(R.id.Speci);
			if(ProdcutInfo.get(i).getSpecValues()!=null){
			String str = "";
			ArrayList<SpecValues>values=ProdcutInfo.get(i).getSpecValues();
			for (int j = 0; j < values.size(); j++) {
					str += "\r"+values.get(j).getValue();
				}
			speci.setText(str);
			}
		}
		for (int i = 0; i < Pname.size(); i++) {
			
			// Likewise the last non-null product name is the one left showing.
			shopmessage=(TextView)findViewById(R.id.shopmessage);
			String p = Pname.get(i).getpName();
			if(p!=null){
				shopmessage.setText(p);
				
			}
		
			
		}
		
		date=(TextView)findViewById(R.id.date);
		expressCompany=(TextView)findViewById(R.id.ExpressCompany);
		no=(TextView)findViewById(R.id.No);
		// Ship time, carrier and tracking number all come from the parsed reply.
		date.setText(good.getOutTime());
		expressCompany.setText(good.getExpressCompany());
		no.setText(good.getExpressNo());
			
		}
	}

	@Override
	public void onError(String key, String code, String message) {
		
	}

	@Override
	public void onStart(String key) {
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		}
		
	}
	
}
