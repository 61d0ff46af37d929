/*
 * Screen that takes a payment amount for a Product passed in its Intent and forwards it to
 * AccountRechargeActivity. open puts the product and title into extras. onCreate uses the title
 * for the header, and initView reads the product back. Keypad input updates the shown amount and
 * amountStr. ok checks that the amount is positive, closes this screen and opens the recharge
 * screen with the amount.
 */
package com.teltalio.customer.customer.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.Product;
import com.teltalio.customer.tools.AccountRechargeActivity;
import com.teltalio.util.KeyBoard;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PayActivity extends WeijinBaseActivity implements View.OnClickListener, KeyBoard.KeyBoradListener {

	private KeyBoard mKeyBoradView = null;
	private TextView tvPayMoney;
	private Product product;
	private String amountStr;
    String title = "";
    /**
     * The product is read back with getSerializableExtra, so it travels through the Intent as a
     * Serializable.
     */
    public static void open(Context context, Product product, String title){
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is read before the layout is set, and setCenter then shows it in the header.
        title = getIntent().getStringExtra("title");
        setContentView(R.layout.pay_activity);
        setCenter(title);
        initView();
    }

    private void initView(){
    	product = (Product) getIntent().getSerializableExtra("product");
    	
    	mKeyBoradView = (KeyBoard) findViewById(R.id.keyboard);
    	tvPayMoney = (TextView) findViewById(R.id.pay_money);
    	
    	findViewById(R.id.pay_del).setOnClickListener(this);
    	
    	mKeyBoradView.setListener(this);
    	setLeft(R.drawable.icon_arrow_left, "");
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_del:
			reset();
			break;

		default:
			break;
		}
	}

	private void reset() {
    	mKeyBoradView.reset();
    	tvPayMoney.setText("");
    }
	
	@Override
	public void onResume() {
		super.onResume();
		// Clears the display each time the screen returns, but amountStr keeps its old value.
		reset();
	}

	@Override
	public void onKeyBoardClick(String inputStr, String reslultStr) {
		if (StringUtil.isEmpty(inputStr))
			tvPayMoney.setText("");
		else {
			amountStr = inputStr;
			tvPayMoney.setText(inputStr);
		}
	}

	@Override
	public void ok(Object objValue) {
		double amount = 0;
		try {
			amount = Double.parseDouble(amountStr);
		} catch (Exception e) {
		}
		// The shown-text check stops a stale amountStr left over after reset from passing
		// validation.
		if (amount <= 0
				|| StringUtil.isEmpty(tvPayMoney.getText().toString().trim())) {
			showMsg("付款金额必须大于0!");
			return;
		}
		List<Object> params = new ArrayList<>();
        // The amount is sent as text and is the only parameter, for example "12.5" gives a
        // one-item list.
        params.add("" + amountStr);
		// finish only marks this screen to close, so the recharge screen is still started from
		// this context.
		finish();
		AccountRechargeActivity.open(this,product, params);

	}

	@Override
	public void cancel() {

	}
	@Override
	public void showToast() {
		Toast.makeText(this, "输入金额过大", Toast.LENGTH_SHORT).show();
	}

}
