package com.teltalio.p2p.yjfastpayment;

import android.content.Intent;

import com.teltalio.application.P2PApplication;
import com.teltalio.enity.LoginEnity;
import com.teltalio.enity.OrderEnity;
import com.teltalio.model.fastpayment.BankCard;
import com.teltalio.p2p.R;
import com.teltalio.pay.http.P2PNetworkInterface;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.util.LogUtil;
import com.teltalio.util.P2PAsyncTask;

import org.json.JSONObject;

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
		// logs this and closes; otherwise the member picks the card that pays, once the member of
		// the merchant's P2P account is held or loaded.
		Global.initGlobal(getIntent());
		String p2pAccountID = getIntent().getStringExtra("p2pAccountID");
		if(!Global.globalIsOk()) {
			LogUtil.log("yjFastPayment", "param is not compelete");
			finish();
		} else if(P2PApplication.isLogin() && P2PApplication.getP2PMemberID().equals(p2pAccountID)) {
			pickCard();
		} else {
			loadMember(p2pAccountID);
		}
		
	}

	private void pickCard() {
		startActivityForResult(new Intent(this, BindBankCardActivity.class).putExtra("type", "1"), 1);
	}

	/**
	 * Loads and saves the member as the P2P module does. A refusal ends the channel with the
	 * server's code and message.
	 */
	private void loadMember(final String p2pAccountID) {
		new P2PAsyncTask(this) {
			Response res = null;

			@Override
			public void doInBack() {
				try {
					res = P2PNetworkInterface.P2PMemberInformation(YJMainActivity.this, P2PApplication.baseUrl, p2pAccountID);
				} catch (PayException e) {
					res = new Response();
					res.flag = 0;
					res.errorMsg = e.getMessage();
				}
			}

			@Override
			public void onPosExcute() {
				super.onPosExcute();
				if (res.flag == 0) {
					setResult(RESULT_CANCELED, new Intent().putExtra("errorCode", res.errorCode).putExtra("errorMessage", res.errorMsg));
					finish();
				} else {
					JSONObject upData = (JSONObject) res.data;
					P2PApplication.onSaveCurrentUser(LoginEnity.onParseResponse(upData), upData);
					pickCard();
				}
			}
		}.excute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick ends the channel. With a card, its pay screen takes Global's order.
		if(resultCode != RESULT_OK) {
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
