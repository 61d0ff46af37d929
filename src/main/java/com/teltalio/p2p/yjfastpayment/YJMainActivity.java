package com.teltalio.p2p.yjfastpayment;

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
		// logs this and closes.
		Global.initGlobal(getIntent());
		if(!Global.globalIsOk()) {
			LogUtil.log("yjFastPayment", "param is not compelete");
			finish();
		}
		
	}
		
}
