package com.teltalio.p2p.yjfastpayment;

import android.content.Intent;

import com.teltalio.enity.OrderEnity;
import com.teltalio.model.fastpayment.BankCard;
import com.teltalio.p2p.R;
import com.teltalio.util.LogUtil;

import java.util.List;

public class YJMainActivity extends BaseActivity {


	private List<BankCard> mBankCards;
    private final String GetUserBindBankCardTag = "GetUserBindBankCardTag";
    
	@Override
	protected int getLayoutId() {
		return R.layout.p2p_yj_main;
	}
	
	@Override
	protected void initView() {
		super.initView();
		// Global is filled from the launching intent. If the parameters are incomplete, the screen
		// logs this and closes; otherwise the member picks the card that pays.
		Global.initGlobal(getIntent());
		if(!Global.globalIsOk()) {
			LogUtil.log("yjFastPayment", "param is not compelete");
			finish();
		} else {
			startActivityForResult(new Intent(this, BindBankCardActivity.class).putExtra("type", "1"), 1);
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick ends the channel. With a card, its pay screen takes Global's order.
		if(resultCode != RESULT_OK) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		OrderEnity order = new OrderEnity();
		order.setOrderID(Global.mGlobal.getOrderID());
		order.setMoney(Global.mGlobal.getAmount());
		order.setBankNum(data.getStringExtra("bankCardNum"));
		startActivity(new Intent(this, YJPayOrder.class).putExtra("order", order).putExtra("mobileNumber", data.getStringExtra("mobileNumber")));
	}
		
}
