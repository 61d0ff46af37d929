/*
 * Settings screen that opens the about and password-change screens directly. Cache clearing,
 * customer-service phone and email, and update checking go through confirmation popups instead.
 * Each popup branch of onClick stores the window it opened in popWindow and the clicked view id in
 * popID. The popup buttons lead to onConfirm or onCancel, and onConfirm picks its action from
 * popID. Only the phone confirmation does more than close the popup: it starts a call.
 */
package com.teltalio.p2p.accont;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltalio.p2p.R;
import com.teltalio.p2p.base.Base_Activity;
import com.teltalio.util.PromptPopConfirmButtonInterface;
import com.teltalio.util.PromptPopUtil;

/**功能设置及客户服务*/
public class AccountSetActivity extends Base_Activity implements PromptPopConfirmButtonInterface{
	/**关于*/
	private TextView accountSetAbout;
	/**修改密码*/
	private TextView accountSetPasswordChange;
	/**清除缓存*/
	private TextView accountSetClearCache;
	/**客服电话*/
	private Button accountSetCustomerServicePhoneButton;
	/**客服邮箱*/
	private Button accountSetCustomerServiceEmailButton;
	/**版本更新*/
	private Button accountSetEditionButton;
	
	private Resources resources;
	
	private PopupWindow popWindow;
	private PromptPopUtil promptPopUtil;
	/**
	 * Id of the view whose popup was opened last; it is set together with popWindow so the
	 * callbacks act on the same prompt.
	 */
	private int popID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_set_activity);
		initView();
		setLeftButton(R.drawable.fanhuijiantou);
		resources = getResources();
		setTitle(resources.getString(R.string._setting));
		getView();
		setClick();
		initPromptPopUtil();
	}
	private void initPromptPopUtil() {
		promptPopUtil = new PromptPopUtil(this);
		// The instance kept is built with this activity passed twice; the activity implements
		// PromptPopConfirmButtonInterface, whose onConfirm and onCancel are below.
		promptPopUtil = new PromptPopUtil(this, this);
	}
	private void getView(){
		accountSetAbout = (TextView) findViewById(R.id.accountSetAbout);
		accountSetPasswordChange = (TextView) findViewById(R.id.accountSetAlterPassword);
		accountSetClearCache = (TextView) findViewById(R.id.accountSetClearCache);
		accountSetCustomerServicePhoneButton = (Button) findViewById(R.id.accountSetCustomerServicePhoneButton);
		accountSetCustomerServiceEmailButton = (Button) findViewById(R.id.accountSetCustomerServiceEmailButton);
		accountSetEditionButton = (Button) findViewById(R.id.accountSetEditionButton);
	}
	
	private void setClick(){
		// All six views share this activity as their listener, and onClick dispatches by id.
		accountSetAbout.setOnClickListener(this);
		accountSetPasswordChange.setOnClickListener(this);
		accountSetClearCache.setOnClickListener(this);
		accountSetCustomerServicePhoneButton.setOnClickListener(this);
		accountSetCustomerServiceEmailButton.setOnClickListener(this);
		accountSetEditionButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View arg0) {
		int id=arg0.getId();
		if(id==R.id.accountSetAbout){
			Intent intent = new Intent(AccountSetActivity.this, AccountSetAboutActivity.class);
			startActivity(intent);
		}else if(id==R.id.accountSetAlterPassword){
			Intent intent = new Intent(AccountSetActivity.this, AccountSetPasswordChangeFirstActivity.class);
			startActivity(intent);
		}else if(id==R.id.accountSetClearCache){
			// Cache clearing uses the one-button popup; the other three prompts use two buttons.
			popWindow = promptPopUtil.showOneButtonWindow(findViewById(R.id.accountSetScrollView), 
					resources.getString(R.string.clean_up));
			popID = R.id.accountSetClearCache;
		}else if(id==R.id.accountSetCustomerServicePhoneButton){
			popWindow = promptPopUtil.showTwoButtonWindow(findViewById(R.id.accountSetScrollView), 
					resources.getString(R.string.call_customer_service));
			popID = R.id.accountSetCustomerServicePhoneButton;
		}else if(id==R.id.accountSetCustomerServiceEmailButton){
			popWindow = promptPopUtil.showTwoButtonWindow(findViewById(R.id.accountSetScrollView), 
					resources.getString(R.string.mailbox_customer_service));
			popID = R.id.accountSetCustomerServiceEmailButton;
		}else if(id==R.id.accountSetEditionButton){
			popWindow = promptPopUtil.showTwoButtonWindow(findViewById(R.id.accountSetScrollView), 
					resources.getString(R.string.check_update));
			popID = R.id.accountSetEditionButton;
		}else{
			// Ids not matched above go to Base_Activity's handler.
			super.onClick(arg0);
		}
	}
	@Override
	public void onConfirm() {
		// Each branch closes the popup if it is still showing before doing anything else.
		if(popID == R.id.accountSetClearCache){
			if(popWindow.isShowing()){
				popWindow.dismiss();
			}
		}else if(popID == R.id.accountSetCustomerServicePhoneButton){
			if(popWindow.isShowing()){
				popWindow.dismiss();
			}
			// ACTION_CALL dials at once, without the dialer's confirmation step, which Android
			// permits only with the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:400-00-0000"));
			startActivity(intent);
		}else if(popID == R.id.accountSetCustomerServiceEmailButton){
			if(popWindow.isShowing()){
				popWindow.dismiss();
			}
		}else if(popID == R.id.accountSetEditionButton){
			if(popWindow.isShowing()){
				popWindow.dismiss();
			}
		}
	}
	@Override
	public void onCancel() {
		// Cancel closes whichever popup was opened last, regardless of popID.
		if(popWindow.isShowing()){
			popWindow.dismiss();
		}
	}
}
