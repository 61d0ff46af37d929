/*
 * Creates a quick top-up order for a product and hands its payment details to
 * FastPaymentController. The product comes from the "product" extra in onCreate. After the amount
 * fragment reports a value, makeOrder asks the server for an order and copies its fields, plus the
 * logged-in user's data, into FastPaymentParams. The payment flow's result returns through
 * onActivityResult. There it either opens TopUpSucceedActivity or shows the failure code and
 * reason.
 */
package com.teltalio.customer.tools.fastrecharge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.customer.fragment.InputMoneyFragment;
import com.teltalio.customer.enty.Product;
import com.teltalio.customer.enty.order.FastPaymentOrder;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.fastpayment.FastPaymentController;
import com.teltalio.fastpayment.FastPaymentParams;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONObject;

public class FastpaymentActivity extends WeijinBaseActivity implements InputMoneyFragment.OnCompeleteLisener{
	private CustomerAsyncTask makeOrderTask;
	private Product product;
	/**
	 * Parses the order time string from the server. A value not in this pattern throws
	 * ParseException, which the catch in onPosExcute shows as a message.
	 */
	SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static void open(Context context, List<Object> params, Product product){
		Intent intent= new Intent(context, FastpaymentActivity.class);
		intent.putExtra("params", (Serializable) params);
		intent.putExtra("product", product);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fastpayment);

		product = (Product) getIntent().getSerializableExtra("product");

		if (product == null) {
			showMsg("产品获取错误");
			finish();
		}

		InputMoneyFragment fragment= new InputMoneyFragment();
		fragment.setListener(this);
		FragmentTransaction ft= getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.content, fragment);
		ft.commit();
		setTitle(getResources().getString(R.string.charge));
		setLeft(R.drawable.icon_arrow_left);
		setCenter("快捷充值");
	}

	@Override
	public void onCompelete(String amount) {
		makeOrder(amount);
	}

	private void makeOrder(final String amount) {
		makeOrderTask= new CustomerAsyncTask(this) {
			public Response res=null;
			public void onPrepare() {
				setMessage("正在处理...");
				super.onPrepare();
			}

			public void doInBack() {
				try {
					// The product's PID and the entered amount identify the order. A PayException
					// is turned into a flag-0 Response, as in the other tasks.
					res=getApi().fastPaymentMakeOrder(FastpaymentActivity.this, BaseApplication.getLoginUser().getCustomerID(), product.getPID(),amount);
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
					FastPaymentOrder order=new FastPaymentOrder((JSONObject)res.data);
					// Any exception while copying fields, parsing the time or starting the
					// controller is caught and its message shown, so the payment flow simply does
					// not start.
					try {
						FastPaymentParams fp = new FastPaymentParams();
						fp.setAngencyId(order.getAngencyId());
						fp.setAngencyKey(order.getAngencyKey());
						fp.setAngencyName(order.getAngencyName());
						fp.setMoney(order.getMoney());
						fp.setBackOrderID(order.getBackOrderId());
						fp.setBackUrl(order.getBackUrl());
						fp.setAccountId(BaseApplication.getLoginUserAccountID());
						fp.setUserAccountID(BaseApplication.getLoginUserAccount());
						fp.setCustomerName(BaseApplication.getLoginUser().getCustomerName());
						fp.setGoodsName(order.getOrderName());
						fp.setPlatID(order.getPlatId());
						fp.setShopeName(BaseApplication.getLoginUser().getCustomerName());
						fp.setMoney(order.getMoney());
						fp.setOrderId(order.getOrderId());
						fp.setVerify(order.getVerfify());
						fp.setTag(order.getTag());
						fp.setUrl(BaseApplication.baseUrl);
						fp.setOrderTime(sf.parse(order.getOrderTime()));
						fp.setDeviceModel(BaseApplication.getLoginUser().getDeviceModel());
						fp.setPostUrl(order.getPostUrl());
						fp.setPostData(order.getPostData());
						FastPaymentController.start(FastpaymentActivity.this, fp);
					}catch (Exception e){
						e.printStackTrace();
						showMsg(e.getMessage());
					}
				}

			}

		};
		makeOrderTask.excute();
	}
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		LogUtil.log("FastpaymentActivity", "arg0:"+requestCode+",arg1:"+resultCode);
    	// These defaults survive when the result Intent carries none of the keys below. For
    	// example, RESULT_CANCELED with null data shows a failure with code 9000 and the default
    	// reason.
    	String errorCode="9000";
    	String errMessage="用户取消充值";
		switch(resultCode){
		case Activity.RESULT_OK:
			if(data!=null){
				// Both key pairs are accepted. Because "errorMessage" and "errorCode" are checked
				// after "errDesc" and "errCode", they win when both appear. For example, errCode
				// "1" with errorCode "0" yields "0" and opens the success screen.
				if(data.hasExtra("errCode")){
	    			errorCode=data.getStringExtra("errCode");
	    		}
	    		if(data.hasExtra("errDesc")){
	    			errMessage=data.getStringExtra("errDesc");
	    		}
				if(data.hasExtra("errorMessage")){
					errMessage=data.getStringExtra("errorMessage");
				}
				if(data.hasExtra("errorCode")){
					errorCode=data.getStringExtra("errorCode");
				}
				// Only the code "0" counts as success. Any other code, including the default 9000,
				// shows the failure text with whichever parts are non-empty.
				if ("0".equals(errorCode)) {
					TopUpSucceedActivity.open(this);
				} else {
					String msg="充值失败!";
					if(!StringUtil.isEmpty(errorCode)){
						msg+="\n错误码:"+errorCode;
					}
					if(!StringUtil.isEmpty(errMessage)){
						msg+="\n错误原因:"+errMessage;
					}
					showMsg(msg);
				}
			}
			break;
		// Unlike RESULT_OK with null data, which shows nothing, a cancelled result always shows a
		// failure message, using the defaults if there is no data. Other result codes show
		// nothing.
		case Activity.RESULT_CANCELED:
			if(data!=null){
				if(data.hasExtra("errCode")){
					errorCode=data.getStringExtra("errCode");
				}
				if(data.hasExtra("errDesc")){
					errMessage=data.getStringExtra("errDesc");
				}
				if(data.hasExtra("errorMessage")){
					errMessage=data.getStringExtra("errorMessage");
				}
				if(data.hasExtra("errorCode")){
					errorCode=data.getStringExtra("errorCode");
				}
			}
			String msg="充值失败!";
			if(!StringUtil.isEmpty(errorCode)){
				msg+="\n错误码:"+errorCode;
			}
			if(!StringUtil.isEmpty(errMessage)){
				msg+="\n错误原因:"+errMessage;
			}
			showMsg(msg);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
    }


}
