/*
 * Lets the user add a detail address to a location passed in as a LocInfoEntity under the "data"
 * extra. The location's name is shown, and the right title button stores the typed text in the
 * entity and returns it under the same key with RESULT_OK.
 */
package com.teltalio.customer.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.LocInfoEntity;

public class SettingMallAddrActivity extends WeijinBaseActivity {
	LocInfoEntity data;
	EditText editAddr;
	TextView textAddr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.instance.addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mall_set_mall_addr);
		setLeft(R.drawable.icon_arrow_left);
		setCenter("商铺地址");
		setRight("完成");
		findViewById();
	}

	private void findViewById() {
		textAddr = (TextView)findViewById(R.id._label_lbs_text);
		editAddr = (EditText)findViewById(R.id._label_addr_text);
		data = (LocInfoEntity) getIntent().getSerializableExtra("data");
		// Without a location there is nothing to complete, so the screen closes at once; returning
		// also skips setting the label.
		if(data  == null){
			finish();
			return;
		}
		textAddr.setText(data.getName());
	}

	@Override
	protected void doRight() {
		data.setDetailAddr(editAddr.getText().toString());
		Intent intent = new Intent();
		intent.putExtra("data", data);
		setResult(RESULT_OK,intent);
		finish();
	}
	
}
