/*
 * Shows the products a customer can choose for a payment and hands the chosen one to
 * HisenceProductProcessController.process. onCreate reads code, menuCode, content, money and
 * payOrderNumber from the launch intent. It then loads the product list, first from a locally
 * cached JSON string and otherwise from a background server request. getProductsSucess turns the
 * JSON into products whose type depends on code. With one product it is processed at once and the
 * screen closes, with several a list is shown and a tap processes that row, and with none a
 * message is shown and the screen closes.
 */
package com.teltalio.customer.hisence;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teltalio.customer.BaseActivity;
import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.collection.ResponsePayProduct;
import com.teltalio.customer.enty.GameProduct;
import com.teltalio.customer.enty.PhoneRechargeProduct;
import com.teltalio.customer.enty.Product;
import com.teltalio.pay.http.PayException;
import com.teltalio.payplugin.PayManager;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.util.SharedPreferenceUtils;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class HisenceProductsActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView mListView;
	private TextView tvContent;
	private String code;
	
	private String menuCode;

	/**
	 * Stays null until products load; the adapter reports zero rows while it is null.
	 */
	private List<Product> mPayProducts = null;

	private Adapter adapter;

	private String content;

	private String mMoney;

	private String mPayOrderNumber;

	private Bundle params;

	SharedPreferenceUtils shareUtils;

	public final static int PAGE_INDEX = 2;

	/**
	 * Casts context to Activity before starting, so a non-Activity context throws
	 * ClassCastException.
	 */
	public static void open(Context context, String code, String menuCode,
			String content, String money, String payOrderNumber) {
		Intent intent = new Intent(context, HisenceProductsActivity.class);
		intent.putExtra("code", code);
		intent.putExtra("content", content);
		intent.putExtra("menuCode",menuCode);
		intent.putExtra("money", money);
		intent.putExtra("payOrderNumber", payOrderNumber);
		((Activity) context).startActivity(intent);
	}
	
	/**
	 * Sends no menuCode extra; onCreate turns the missing value into "".
	 */
	public static void open(Context context, String code,
			String content, String money, String payOrderNumber) {
		Intent intent = new Intent(context, HisenceProductsActivity.class);
		intent.putExtra("code", code);
		intent.putExtra("content", content);
		intent.putExtra("money", money);
		intent.putExtra("payOrderNumber", payOrderNumber);
		((Activity) context).startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras returns null when the intent carries no extras, and the else branch then reads
		// the same keys, each coming back null.
		params = this.getIntent().getExtras();
		if (params != null) {
			code = params.getString("code");
			menuCode = params.getString("menuCode");
			// Replaces an empty or null menuCode with "", so getProductList receives a non-null
			// value.
			menuCode = StringUtil.isEmpty(menuCode)?"":menuCode;
			content = params.getString("content");
			mMoney = params.getString("money");
			mPayOrderNumber = params.getString("payOrderNumber");
		} else {
			code = getIntent().getStringExtra("code");
			menuCode = getIntent().getStringExtra("menuCode");
			menuCode = StringUtil.isEmpty(menuCode)?"":menuCode;
			content = getIntent().getStringExtra("content");
			mMoney = getIntent().getStringExtra("money");
			mPayOrderNumber = getIntent().getStringExtra("payOrderNumber");
		}
		// No layout is set here; setContentView runs only in getProductsSucess when more than one
		// product must be listed.
		getProductCheckLoca();
	}

	private void init() {
		mListView = (ListView) findViewById(R.id.channels_list);
		mListView.setOnItemClickListener(this);
		tvContent = (TextView) findViewById(R.id.recharge_content);
		tvContent.setText(content);
		adapter = new Adapter();
		mListView.setAdapter(adapter);
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}

	// 先读取本地缓存的产品列表，没有或解析失败时再从服务器获取
	private void getProductCheckLoca() {
		String custoID = BaseApplication.getLoginUser().getCustomerID();
		// The cached list is looked up by customer ID, product code and the customer's product
		// version from PayManager, so a different version finds a different entry.
		String customerProducts = shareUtils.getCustomerProducts(getApplicationContext(), custoID, code, PayManager.getCustomerProductVersion(getApplicationContext(), custoID));
		if(StringUtil.isEmpty(customerProducts)){
			getProduct();
		}else{
			try {
				JSONArray jsonArray= new  JSONArray(customerProducts);
				getProductsSucess(jsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
				// A cached string that is not a valid JSON array falls back to a server request.
				getProduct();
			}
			
		}
	}
	
	private void getProduct() {
		CustomerAsyncTask mTask = new CustomerAsyncTask(this) {
			// Left null when getProductList throws PayException, which onPosExcute then treats as
			// a failure.
			com.teltalio.model.response.Response res = null;

			@Override
			public void onPrepare() {
				setMessage("正在查询产品...");
				super.onPrepare();
			}

			@Override
			public void doInBack() {
				try {
					res = HisenceProductsActivity.this.getApi().getProductList(HisenceProductsActivity.this,
							BaseApplication.getLoginUser().getCustomerID(),
							code,menuCode);
				} catch (PayException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPosExcute() {
				super.onPosExcute();
				// The null check comes first so res.flag is never read on a null response.
				if (res == null || res.flag.equals(com.teltalio.model.response.Response.FLAG.FAIL)) {
					getProductsError(res);
				} else {
					// On success the response data is taken to be a JSONArray of products.
					JSONArray arr = (JSONArray) res.data;
					getProductsSucess(arr);
				}
			}

		};
		mTask.excute();
	}

	private void getProductsSucess(JSONArray jsonArray) {
		// The code chooses the parser: for example "4" builds phone-recharge products, "3" game
		// products, and any other code generic pay products.
		if(code.equals("4")){
			mPayProducts = PhoneRechargeProduct.getProducts(jsonArray);
		}else if(code.equals("3")){
			mPayProducts = GameProduct.getProducts(jsonArray);
		}else {
			mPayProducts = (ArrayList) ResponsePayProduct.getPayProducts(jsonArray);
		}
		if (mPayProducts != null && mPayProducts.size() > 0) {
			// A single product skips the list and goes straight to processing.
			if (mPayProducts.size() == 1) {
				HisenceProductProcessController.process(HisenceProductsActivity.this, this.code,
						mPayProducts.get(0),null, this.content,mMoney,mPayOrderNumber);
				finish();
			} else {
				// The layout and init run only in this branch, so mListView, tvContent and adapter
				// exist only when several products are listed.
				setContentView(R.layout.choice_channel);
				init();
				adapter.notifyDataSetChanged();
			}
		} else {
			showMsg("当前没有可用产品!");
			finish();
		}
	}

	private void getProductsError(com.teltalio.model.response.Response res) {
		if (res != null) {
			showMsg(res.errorCode + ":" + res.errorMessage);
			finish();
		} else {
			showMsg("查询产品失败!");
			finish();
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row i of the adapter is mPayProducts.get(i), so the clicked position indexes the list
		// directly.
		Product p = mPayProducts.get(position);
		HisenceProductProcessController.process(HisenceProductsActivity.this,this.code, p,
				null,this.content,mMoney,mPayOrderNumber);
		finish();
	}

	private class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPayProducts != null ? mPayProducts.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mPayProducts.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new TextView is styled only when created; recycled views keep that style and get
			// only their text reset below.
			if (convertView == null) {
				convertView = new TextView(HisenceProductsActivity.this);
				((TextView) convertView).setTextSize(24);
				((TextView) convertView)
						.setTextColor(Color.parseColor("#313131"));
				((TextView) convertView).setBackgroundColor(Color.WHITE);
				convertView.setPadding(30, 30, 30, 30);
			}
			Product mProduct = (Product) getItem(position);
			((TextView) convertView).setText(mProduct.getpName());
			return convertView;
		}

	}

}
