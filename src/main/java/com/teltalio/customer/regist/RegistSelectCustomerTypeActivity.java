package com.teltalio.customer.regist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;

public class RegistSelectCustomerTypeActivity extends WeijinBaseActivity implements View.OnClickListener{
	private RadioGroup mRadioGroup = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_selectcustomertype);
		setCenter("商户注册");
        setLeft(R.drawable.icon_arrow_left);
		
		mRadioGroup = (RadioGroup)this.findViewById(R.id.rgCustomerTypes);
		this.findViewById(R.id.btnJoin).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btnJoin){
			join();
		}
	}
	/**
	 * 加盟
	 */
	private void join(){
		// Only the no_device option leads to code entry with DTYPE_NODV. Any other choice,
		// including no selection (-1), goes to the device code check, which reads the swiper
		// for the device that the code names.
		if(mRadioGroup.getCheckedRadioButtonId()==R.id.no_device){//无刷卡设备
			Intent it = new Intent(this, RegistCheckDCodeActivity.class);
			it.putExtra("dType", RegistCheckDCodeActivity.DTYPE_NODV);
			startActivity(it);
		}else{
			startActivity(new Intent(this, RegistCheckDCodeActivity.class));
		}
	}
}
