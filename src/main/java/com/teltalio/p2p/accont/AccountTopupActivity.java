/*
 * Recharge screen. Each time it starts, it loads the user's bound bank cards (type "2") and shows
 * one; the user can pick another card in YJBankCardInfoActivity. The next button then places an
 * order for the typed amount with the chosen card. On success it opens YJPayOrder with the parsed
 * order, the card number and the card's mobile number. hasBankCard writes bankCardID, bankNumText
 * and mobileNumber, and loadData reads them. A text watcher keeps the amount to a plain decimal
 * with at most two places.
 */
package com.teltalio.p2p.accont;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teltalio.application.P2PApplication;
import com.teltalio.enity.BindBankCardEnity;
import com.teltalio.enity.LoginEnity;
import com.teltalio.enity.OrderEnity;
import com.teltalio.p2p.R;
import com.teltalio.p2p.base.Base_Activity;
import com.teltalio.p2p.yjfastpayment.YJBankCardInfoActivity;
import com.teltalio.p2p.yjfastpayment.YJPayOrder;
import com.teltalio.pay.http.P2PNetworkInterface;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.util.LogUtil;
import com.teltalio.util.P2PAsyncTask;
import com.teltalio.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：充值
 */
public class AccountTopupActivity extends Base_Activity{
	private TextView bankCardSelect ;//选择银行卡
	private TextView bankName; //选中的银行卡名
	private EditText moneyText ;//充值金额
	private Button nextButton;//下一步
	/**
	 * Set from the loaded card, from the picker's result, or to empty when no card is loaded;
	 * getCard uses it to keep the same card selected across reloads.
	 */
	private String bankCardID = null;//选中的银行卡编号
	/**
	 * Full number of the shown card; passed on with the order so the payment screen gets it.
	 */
	private String bankNumText = null;//选中的银行卡号
	private String mobileNumber = null;
	private BindBankCardEnity bankCard ;//绑定的银行卡
	/**
	 * Order task, built on the first click and rerun on later clicks; its res field is overwritten
	 * each run.
	 */
	private P2PAsyncTask mLoginTask = null;//账户充值下单

	private int cardNumberLength ;
	private P2PAsyncTask mTradeNotesTask = null ;//查询银行卡
	private Resources resources ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_topup_activity);
		resources = getResources();
		initView();
		setLeftButton(R.drawable.fanhuijiantou);
		setTitle(resources.getString(R.string.title_account_recharge));
		getView();
		setClick();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every return to this screen, for example after the card picker or payment screen
		// closes, so the shown card follows the server's list.
		getCard();
	}
	
	
	private void setClick(){
		bankCardSelect.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	private void getView(){
		bankCardSelect = (TextView) findViewById(R.id.accountTopupBankCardSelect);
		bankName  = (TextView) findViewById(R.id.accountTopupBankName);
		moneyText = (EditText) findViewById(R.id.accountTopupMoneyText);
		nextButton = (Button) findViewById(R.id.accountTopupNextButton);
		moneyText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				/** 
				* 有小数点时，小数点后最多保留两位 
				*/
				if (s.toString().contains(".")
						&& s.length() - 1 - s.toString().indexOf(".") > 2) {
					// E.g. "12.345": the point is at 2, and 6-1-2=3 digits follow, so the text
					// becomes "12.34". setText fires this listener again, and the shortened text
					// then passes.
					s = s.toString().subSequence(0,s.toString().indexOf(".") + 3);        
					moneyText.setText(s);    
					moneyText.setSelection(s.length());   
				}
				/**  
				* 只输入小数点时，前面补0  
				*/  
				else if (s.toString().trim().substring(0).equals(".")) {            
					// E.g. "." becomes "0.", and the cursor goes after the point at index 2.
					s = "0" + s;       
					moneyText.setText(s);   
					moneyText.setSelection(2);  
				}
				/**  
				* 如果第一个数字为0，第二个不为点，就不允许输入  
				*/  
				else if (s.toString().startsWith("0")    
						&& s.toString().trim().length() > 1) {           
					// E.g. "05" is cut back to "0", while "0.5" is kept; a lone "0" fails the
					// length test and stays.
					if (!s.toString().substring(1, 2).equals(".")) {     
						moneyText.setText(s.subSequence(0, 1));    
						moneyText.setSelection(1);         
						return;               
					}          
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.accountTopupBankCardSelect:
			Intent intent1 = new Intent(this,YJBankCardInfoActivity.class);
			Bundle bundle = new Bundle();
			// Opens the card list with type "1" and request code 0; the chosen ID comes back
			// through onActivityResult.
			bundle.putString("type", "1");
			intent1.putExtras(bundle);
			startActivityForResult(intent1, 0);
			break;
		case R.id.accountTopupNextButton:
			recoverKeyboard();
			loadData();
			break;

		default:
			// Other clicks, such as the navigation back button, go to the base handler, which
			// hides the keyboard and closes this screen.
			super.onClick(v);
			break;
		}
	}
	
	
	
	private void loadData() {
		if (mLoginTask == null) {
			mLoginTask = new P2PAsyncTask(this) {
				Response res = null;
				@Override
				public void doInBack() {
					try {
						LoginEnity user = new LoginEnity();
						user = P2PApplication.getCurrentUser();
						// A PayException becomes a Response with flag 0 and its message, so
						// onPosExcute shows the error instead of losing it.
						res = P2PNetworkInterface.P2PPlaceAnOrder(AccountTopupActivity.this,
								P2PApplication.baseUrl,user.getMemberId(),
								bankCardID, moneyText.getText().toString());
					} catch (PayException e) {
						e.printStackTrace();
						res = new Response();
						res.flag = 0;
						res.errorMsg = e.getMessage() ;
					}
				}
				
				@Override
				public void onPosExcute() {
					super.onPosExcute();
					if (res.flag == 0) {//失败 显示错误信息
						showMsg(res.errorMsg);
					}else { // 成功 ，跳到支付订单界面
						JSONObject json = ((JSONObject) res.data);
						// On success errorMsg carries the server's notice; showMsg skips it when
						// null or empty.
						showMsg(res.errorMsg); // 显示提示信息
						//获取订单数据
						OrderEnity orderRes = OrderEnity.onParseResponse(json);
						// The card number and mobile number come from the card last shown by
						// hasBankCard, not from the order response.
						orderRes.setBankNum(bankNumText);
						Intent sugg = new Intent(AccountTopupActivity.this,YJPayOrder.class);
						sugg.putExtra("order", orderRes);
						sugg.putExtra("mobileNumber", mobileNumber);
						startActivity(sugg);
					}
				}
			};
			mLoginTask.setMessage(resources.getString(R.string.load_));
		}
		mLoginTask.excute();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked; getCard then looks for this ID when the card list reloads.
		if (resultCode == RESULT_OK)
			bankCardID = data.getStringExtra("bankCardID");
	}
	
	
	/**
	 * Shows the card held in bankCard and copies its ID, number and mobile number into the fields
	 * loadData reads; with no card it empties the ID and shows the select prompt.
	 */
	private void hasBankCard(){
		if(bankCard != null ){
			bankCardID = bankCard.getBankCardID();//获取选中的银行卡ID
			String bankNameText = bankCard.getBankName();
			bankNumText = bankCard.getBankCardNumber();
			String bankBeforeNumText = "";
			// E.g. "123456789" has length 9, so substring(5, 9) gives "6789"; four digits or fewer
			// leave the tail empty.
			if (!StringUtil.isEmpty(bankNumText) && (cardNumberLength = bankNumText.length()) > 4 ) {//如果银行卡号大于4位 取最后四位
				bankBeforeNumText = bankNumText.substring(cardNumberLength - 4, cardNumberLength);
			}
			bankName.setText(bankNameText + resources.getString(R.string._bankcard_end_code) + bankBeforeNumText + resources.getString(R.string._bankcard_end_code1)); // 设置银行名称和卡号尾号
			bankCardSelect.setText("");
			mobileNumber = bankCard.getMobileNumber();
		}else {//清除
			bankCardID = "" ;
			bankName.setText("");
			bankCardSelect.setText(resources.getString(R.string.please_choice_bankcard));// 点击选择银行卡
		}
	}
	
	
	/**
	 * Loads bound cards with type "2" and shows the one shown before or chosen, else the first one
	 * that parses (the last one when that card is gone).
	 */
	private void getCard(){
		if (mTradeNotesTask==null) {
			mTradeNotesTask = new P2PAsyncTask(this) {
				Response res = null;
				@Override
				public void doInBack() {
					try {
						res = P2PNetworkInterface.P2PGetBankCard(AccountTopupActivity.this, P2PApplication.baseUrl, P2PApplication.getCurrentUser().getMemberId(),"2");
					} catch (PayException e) {
						e.printStackTrace();
						res = new Response();
						res.flag = 0;
						res.errorMsg = e.getMessage() ;
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					if (res.flag == 0) {//失败 显示错误信息
						showMsg(res.errorMsg);
						// On failure the view is redrawn from bankCard as last loaded, or cleared
						// if no card has loaded yet.
						hasBankCard();
					}else { // 成功
						JSONObject BankCardsInfoJson = ((JSONObject) res.data);
						if (BankCardsInfoJson != null && BankCardsInfoJson instanceof JSONObject) {
							JSONArray BankCardsInfoJsonArray = (JSONArray) BankCardsInfoJson.opt("Cards");
							if (BankCardsInfoJsonArray != null) {
								LogUtil.log("BankCardsInfo__JSONArray", BankCardsInfoJsonArray.toString());
								// Entries that throw JSONException are skipped. The loop stops at
								// the card shown before or chosen (else the first parsed card, or
								// the last), and an empty list leaves the view as it was.
								for (int i = 0; i < BankCardsInfoJsonArray.length(); i++) {
									try {
										bankCard = BindBankCardEnity.onParseResponse(BankCardsInfoJsonArray.getJSONObject(i));
										// E.g. with cards A, B, C and bankCardID equal to B's ID,
										// the loop stops at B; with an ID not in the list it runs
										// on to C.
										if (StringUtil.isEmpty(bankCardID) || bankCardID.equals(bankCard.getBankCardID()) || i == BankCardsInfoJsonArray.length() - 1) {
											hasBankCard();
											break;
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}


				}
			};
			mTradeNotesTask.setMessage(resources.getString(R.string.loading));
		}
		mTradeNotesTask.excute();
	}


}
