/*
 * Shows the phone number and product chosen on the previous screen. The next button opens a dialog
 * that holds a pay-password keyboard. When the keyboard reports a finished entry through
 * onCompelete, a background task sends the password, number, product id and a quantity of one to
 * buyProduct. The response's flag then picks the next screen: 0 opens TransactionErrorActivity and
 * any other value opens ChargeResultActivity. The dialog and keyboard are built once and kept in
 * fields, so later taps reshow the same dialog, and onDestroy releases the keyboard.
 */
package com.teltalio.customer.tools.charge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.Config;
import com.teltalio.customer.ProcessBaseActivity;
import com.teltalio.customer.R;
import com.teltalio.customer.collection.TransactionErrorActivity;
import com.teltalio.customer.enty.Product;
import com.teltalio.pay.http.Response;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.p2p.base.BaseViewListener;
import com.teltalio.util.InputPayPasswd;

/**
 * 手机充值，确认号码与产品后输入支付密码
 * 
 */
public class ChargeActivity extends ProcessBaseActivity implements OnClickListener,BaseViewListener {
	private String mNum;
	private String mPName;
	private String mPid;
	private String mPrice;
	/**
	 * Quantity sent to buyProduct, converted with Integer.parseInt; no code here changes this
	 * default.
	 */
	private String mPSize = "1";// 默认为1
	private TextView mNumView;
	private TextView mPNameView;
	private TextView mPSizeView ;
	private InputPayPasswd  keyBoard;
	/**
	 * Stores the number and the serializable product under the keys that onCreate reads back.
	 */
	public static void open(Context context,String mNum,Product product) {
		Intent intent = new Intent(context, ChargeActivity.class);
		intent.putExtra("mNum", mNum);
		intent.putExtra("product", product);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge);

		// If reading the extras fails, the fields not yet assigned stay null and the views below
		// get null text.
		try {
			mNum = getIntent().getStringExtra("mNum");
			Product product = (Product) getIntent().getSerializableExtra(
					"product");
			mPName = product.getpName();
			mPrice = product.getPrice();
			mPid = product.getPID();
		} catch (Exception e) {
		}

		findViewById(R.id.next).setOnClickListener(this);
		mNumView = (TextView) findViewById(R.id.charge_pnum);
		mPNameView = (TextView) findViewById(R.id.charge_pname);
		mNumView.setText(mNum);
		mPNameView.setText(mPName);
		setLeft(R.drawable.icon_arrow_left);
		setCenter("手机充值");
	}

	@Override
	protected void doLeft() {
		super.doLeft();
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if(keyBoard!=null){
			keyBoard.onDestory();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next:
			showInputPwdDialog(this, "");
			break;
		case R.id.back:
			doLeft();
			break;
		default:
			break;
		}
	}
	private AlertDialog dlg;
	private void showInputPwdDialog(Context context,String messge) {
		
		// The dialog is built only on the first tap; later taps reshow the same dialog and
		// keyboard instance. It is shown before the keyboard view is added so that its window is
		// already set up.
		if(dlg==null){
		/* 创建显示密码框对话框*/
		dlg = new AlertDialog.Builder(context).create();
		dlg.show();		
		Window window = dlg.getWindow();
		
		keyBoard = (InputPayPasswd) getNewApi().getInputPayPasswd(context, 
				 BaseApplication.getLoginUser().getCustomerID(), this);

		// The size comes from Config._ScreenWidth; for example, a width of 720 gives a view 700
		// wide and 740 tall.
		window.addContentView(keyBoard.getContentView(), new ViewGroup.LayoutParams(
				Config._ScreenWidth-20, Config._ScreenWidth+20));
		
		window.setGravity(Gravity.CENTER);
		}else{
			dlg.show();
		}
	}

	private void onRechargeSucess(Response res) {
		ChargeResultActivity.open(this, res);
	}

	private void onRechargeFail(Response res) {
		TransactionErrorActivity.open(this, res);
	}


	@Override
	public void onError(Object obj) {
		showToast(obj.toString());
		
	}

	@Override
	public void onCompelete(Object obj) {
		// The string form of the finished entry is used as the pay password for the purchase.
		final String payPasswd=obj.toString();
		CustomerAsyncTask mTask = new CustomerAsyncTask(this) {
			Response res = null;
			@Override
			public void onPrepare() {
				setMessage("正在交易...请稍等");
				super.onPrepare();
			}
			@Override
			public void doInBack() {
				try {
					// Any exception here, including a non-numeric mPSize, is turned into a
					// Response with flag 0 and the exception message, so onPosExcute sends it to
					// the failure screen.
					res = ChargeActivity.this.getApi().buyProduct(ChargeActivity.this,BaseApplication.getLoginUser().getCustomerID(),mNum,mPid,Integer.parseInt(mPSize),payPasswd);			
				} catch (Exception e) {
					e.printStackTrace();
					res = new Response();
					res.flag=0;
					res.errorMsg=e.getMessage();
				}	
				
			}

			@Override
			public void onPosExcute() {
				super.onPosExcute();
				// Runs after doInBack. res is never null here, because the catch always fills it.
				if (res.flag == 0) {
					onRechargeFail(res);
				} else {
					onRechargeSucess(res);
				}
			}
		};
		mTask.excute();
		// The password dialog is hidden as soon as the task starts, not when it finishes.
		dlg.dismiss();
	}

	@Override
	public void onCancel(Object obj) {
		
		// Only hides the dialog; the dialog and keyboard are kept for the next tap on next.
		dlg.dismiss();
	}

}
