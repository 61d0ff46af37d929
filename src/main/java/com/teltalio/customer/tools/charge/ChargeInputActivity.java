/*
 * Collects a phone number for a recharge. An on-screen numeric keyboard writes each new value into
 * the number view, and the next button checks that value with StringUtil.isPhoneNumber. A valid
 * number is passed to ChargeActivity along with the product received from the opener. An invalid
 * number shows a hint dialog whose OK button closes it.
 */
package com.teltalio.customer.tools.charge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.teltalio.customer.ProcessBaseActivity;
import com.teltalio.customer.R;
import com.teltalio.customer.enty.Product;
import com.teltalio.payplugin.view.InputNumberKeyBoard;
import com.teltalio.util.KeyBoard.KeyBoradListener;
import com.teltalio.util.StringUtil;

/**
 * 手机充值，输入手机号码
 * 
 */
public class ChargeInputActivity extends ProcessBaseActivity implements
		OnClickListener, KeyBoradListener {
	private InputNumberKeyBoard mKeyBoard;
	private TextView mNumEdit;
	private String mNum;
	private Product product;

	/**
	 * The product travels as a serializable extra under "product"; onCreate reads it back and it
	 * is forwarded unchanged.
	 */
	public static void open(Context context, Product product) {
		Intent intent = new Intent(context, ChargeInputActivity.class);
		intent.putExtra("product", product);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_input);
		product = (Product) getIntent().getSerializableExtra("product");
		findViewById(R.id.next).setOnClickListener(this);
		mKeyBoard = (InputNumberKeyBoard) findViewById(R.id.charge_keyboard);
		mKeyBoard.setListener(this);
		mNumEdit = (TextView) findViewById(R.id.charge_num);

		setTitle(getResources().getString(R.string.charge));

		setLeft(R.drawable.icon_arrow_left);
		setCenter("手机充值");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next:
			// The value is trimmed so that spaces around the number don't make the check fail.
			mNum = mNumEdit.getText().toString().trim();
			if (StringUtil.isPhoneNumber(mNum)) {
				getProducts();
			} else {
				showHintDialog(this, getString(R.string.charge_hint_num));
			}
			break;
		}
	}

	@Override
	public void onKeyBoardClick(String key, String value) {
		// The keyboard passes the whole current value, so the view's text is replaced rather than
		// appended to.
		mNumEdit.setText(value);
	}

	private void showHintDialog(Context context, String messge) {
		/* 创建提示对话框 */
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_style_2);
		TextView dlgMessage = (TextView) window
				.findViewById(R.id.dialog_message);
		dlgMessage.setText(messge);
		TextView ok = (TextView) window.findViewById(R.id.btn_ok);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				dlg.cancel();
			}
		});
	}

	@Override
	public void ok(Object obj) {

	}

	@Override
	public void cancel() {

	}

	/**
	 * Fetches no list; it only opens ChargeActivity with the checked number and the product.
	 */
	private void getProducts() {
		ChargeActivity.open(this, mNum, product);
	}

	@Override
	public void showToast() {
		// Called through the keyboard listener interface. Shows a fixed message with duration 0,
		// which is Toast.LENGTH_SHORT.
		Toast.makeText(this, "输入金额过大", 0).show();
	}
}
