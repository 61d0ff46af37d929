/*
 * Collects an amount for an in-person collection order and turns it into a server order. The
 * InputMoneyFragment placed in onCreate reports the entered amount through onCompelete, which runs
 * makeOrder. makeOrder calls the API off the main thread and, on success, hands the resulting
 * CollectionOrder to CollectionQRCodeActivity.
 */
package com.teltalio.customer.tools.collection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.customer.fragment.InputMoneyFragment;
import com.teltalio.customer.enty.CollectionOrder;
import com.teltalio.customer.enty.Product;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class CollectionActivity extends WeijinBaseActivity implements InputMoneyFragment.OnCompeleteLisener{
	
	private CustomerAsyncTask makeOrderTask;

	/**
	 * Stores the params list and product as extras; params must be Serializable at runtime or the
	 * cast fails with a ClassCastException. onCreate here does not read either extra.
	 */
	public static void open(Context context,Product product,List<Object> params){
		Intent intent= new Intent(context, CollectionActivity.class);
			intent.putExtra("params", (Serializable) params);
		intent.putExtra("product", product);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fastpayment);
		
		InputMoneyFragment fragment= new InputMoneyFragment();
		fragment.setListener(this);
		FragmentTransaction ft= getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.content, fragment);
		ft.commit();
		setLeft(R.drawable.icon_arrow_left);
		setCenter("当面收");


	}

	@Override
	public void onCompelete(String amount) {
		makeOrder(amount);
	}
	/**
	 * A new task replaces makeOrderTask on every call, so each entered amount creates its own
	 * order request.
	 */
	private void makeOrder(final  String amount) {
		makeOrderTask= new CustomerAsyncTask(this) {
			public Response res=null;
			public void onPrepare() {
				setMessage("正在处理...");
				super.onPrepare();
			}

			public void doInBack() {
				try {
					res=getApi().memberConsumeMakeOrder(CollectionActivity.this, BaseApplication.getLoginUser().getCustomerID(), amount);
				} catch (PayException e) {
					e.printStackTrace();
					res= new Response();
					res.flag=0;
					res.errorMsg=e.getMessage();
				}				
			}

			public void onPosExcute() {
				super.onPosExcute();
				if (res.flag==0) {
					showMsg(res.errorMsg);
				} else {
					// Here res.data is assumed to be a JSONObject; any other type throws
					// ClassCastException.
					CollectionOrder co=new CollectionOrder((JSONObject)res.data);
					CollectionQRCodeActivity.lanuch(CollectionActivity.this,co);
				}

			}

		};
		makeOrderTask.excute();
	}

}
