/*
 * Runs a credit card payment as a series of steps driven by the shared ProcessManager. open packs
 * a process id and an action list into the intent, and onCreate hands both to the manager,
 * registers this activity as its listener and asks for the first step. The manager then calls back
 * either showInput, which builds a form of labelled fields, or showSwipe, which hands the content
 * area to a SwipView. A confirmed form or a finished swipe calls processAction again to move to
 * the next step. Request results reach onRequestCompelete, which forwards them to the SwipView if
 * one exists and otherwise shows success or an error.
 */
package com.teltalio.customer.account.credit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.ProcessBaseActivity;
import com.teltalio.customer.R;
import com.teltalio.customer.account.transfer.TransferEnd;
import com.teltalio.customer.controller.ProcessManager;
import com.teltalio.model.ProcessAction;
import com.teltalio.model.response.Response;
import com.teltalio.payplugin.ui.SwipView;
import com.teltalio.util.DataUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CreditCardPayment extends ProcessBaseActivity implements ProcessManager.ProcessManagerListener, SwipView.SwipViewInterface{
	
	private Context mContext; 

	private String pid;
	
	private LinearLayout linearLayout;

	private SwipView mSwipView;
	
	private List<String> strings = new ArrayList<String>();
	private List<ProcessAction> mProcessActions = new ArrayList<ProcessAction>();

	/**
	 * The list is cast to Serializable, so the caller must pass a serializable List such as
	 * ArrayList, or the cast fails at runtime.
	 */
	public static void open(Context context,String pid , List<ProcessAction> data){
		Intent intent = new Intent(context,CreditCardPayment.class);
		intent.putExtra("pid", pid);
		intent.putExtra("ListPA", (Serializable) data);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kaka_transfer);
		setCenter("信用卡还款");
		mContext = this;
		setLeft(R.drawable.icon_arrow_left);
		linearLayout = (LinearLayout)findViewById(R.id.ll_contentView);
		// The extra keys "ListPA" and "pid" must match the ones written by open.
		List<ProcessAction> datas = (List<ProcessAction>) getIntent().getSerializableExtra("ListPA");
		pid = getIntent().getStringExtra("pid");
		// init and setListener run before the first processAction so the manager already has the
		// steps and a listener when it calls back; null arguments request a step without a value.
		ProcessManager.getInstance(this).init(pid,datas);
		ProcessManager.getInstance(this).setListener(this);
		
		try {
			ProcessManager.getInstance(this).processAction(null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void doLeft() {
		super.doLeft();
		// The left button, like the back key, ends the shared manager together with the activity.
		ProcessManager.finish();
		finish();
	}

	@Override
	public void showInput(List<ProcessAction> items, ProcessAction next,final String failInfo) {
		// Each step rebuilds the form from scratch, dropping the previous step's views, values and
		// actions.
		linearLayout.removeAllViews();
		strings.clear();
		mProcessActions.clear();
		mProcessActions.addAll(items);
		showMsg(failInfo);
		// Screen width sizes each input at three quarters of it, for example 810 px on a 1080 px
		// wide display.
		int wdith = getWindowManager().getDefaultDisplay().getWidth();
		if(items != null && items.size() > 0){
			for(int i = 0 ; i < items.size() ;i++){
				final ProcessAction processAction = items.get(i);
				RelativeLayout.LayoutParams paras0 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				paras0.setMargins(0, 50,0 , 0);
				LinearLayout linearLayout0 = new LinearLayout(this);
				linearLayout0.setLayoutParams(paras0);
				linearLayout0.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams paras1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			    paras1.setMargins(10, 20,0 , 0);
			    TextView textView = new TextView(this);
			    textView.setLayoutParams(paras1);
			    textView.setTextSize(18);
			    textView.setText(processAction.getName());
			    textView.setTextColor(Color.BLACK);
			    linearLayout0.addView(textView);
			    LinearLayout.LayoutParams paras2 = new LinearLayout.LayoutParams(wdith*3/4, LinearLayout.LayoutParams.WRAP_CONTENT);
			    paras2.setMargins(5, 20, 0, 0);
			    EditText editText = new EditText(this);
			    editText.setClickable(false);
			    editText.setPadding(5,5,5,5);
			    editText.setLayoutParams(paras2);
			    editText.setBackground(getResources().getDrawable(R.drawable.bg_edittext_normal));
			    editText.setHint(processAction.getTip());
			    editText.setMaxLines(1);//并设置edittext只有一行（只允许输入一行）
			    // The EditText is stored on the action so the click handler can read it back,
			    // because mProcessActions holds these same objects.
			    processAction.ValueObject = editText;
			    linearLayout0.addView(editText);
			    View v = new View(mContext);
			    LinearLayout.LayoutParams paras3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
			    paras3.setMargins(0, 2, 0, 2);
			    v.setLayoutParams(paras3);
			    v.setBackgroundColor(Color.WHITE);
			    linearLayout0.addView(v);
			    
			    linearLayout.addView(linearLayout0);
			}
			
			LinearLayout.LayoutParams paras4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		    paras4.setMargins(50, 10, 50, 0);
		    Button button = new Button(this);
		    button.setLayoutParams(paras4);
		    button.setText("确定");
		    button.setTextColor(Color.WHITE);
		    button.setTextSize(20);
		    button.setGravity(Gravity.CENTER);
		    button.setBackground(getResources().getDrawable(R.drawable.bg_btn));
		    linearLayout.addView(button);
		    
		    button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Fields are checked in order, and each text is copied into its action first;
					// the first empty field shows that action's tip and stops.
					if(mProcessActions == null || mProcessActions.size()<=0){
						return;
					}else{
						//判断EditText里面的值 若有一个值为空则不能点击确定
						for(int i =0 ;i < mProcessActions.size();i++){
							 ProcessAction processAction = mProcessActions.get(i);
							 EditText et = (EditText)processAction.ValueObject;
							 String editTextValue = et.getText().toString();
							 processAction.setValue(editTextValue);
							if(editTextValue.equals("")){
								showMsg(mProcessActions.get(i).getTip());
								return;
							}else{
								// For an "IC" field the last character is split off as a check
								// digit and the rest goes to DataUtil.doLuhn; for example
								// "79927398713" splits into "7992739871" and '3', and it passes
								// only if doLuhn returns 3 or a negative number.
								if(processAction.getArgement().equals("IC")){//银行卡号输入
									int len = editTextValue.length();
									// Input shorter than two characters has no digits left once
									// the check digit is removed, so it is rejected outright.
									if(len<2){
										showMsg("银行卡号输入错误!");
										return;
									}
									char cv = editTextValue.charAt(len-1);
									String cn = editTextValue.substring(0,len-1);
									int count = DataUtil.doLuhn(cn);
									// a negative Luhn result skips the check digit comparison
									if(count >= 0 && (!Character.isDigit(cv) || count != Integer.parseInt(cv+""))){
										showMsg("银行卡号输入错误!");
										return;
									}
								}
									// Any failure returns out of the loop, so this is reached only
									// when every field has passed; message 2 goes to the manager's
									// handler before the process advances.
									if(i == mProcessActions.size()-1){
										Message message = new Message();
										message.what = 2 ;
										ProcessManager.handler.sendMessage(message);
										try {
											ProcessManager.getInstance(mContext).processAction(null, null);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
							}
						}
					}
					
				}
			});
		}
	}
	@Override
	public void onFinish(Object result) {
		
	}
	@Override
	protected void onDestroy() {
		// A SwipView exists only if a swipe step was shown, so it is finished only in that case.
		if(mSwipView != null)
			mSwipView.finish();
		super.onDestroy();
	}
	@Override
	public void showSwipe(List<ProcessAction> items, ProcessAction next) {
		linearLayout.removeAllViews();
		// SwipView builds its own views inside linearLayout from the logged-in user's details and
		// receives next so it can act on the coming step.
		mSwipView = new SwipView(CreditCardPayment.this, BaseApplication.baseUrl, linearLayout, 
				BaseApplication.getLoginUser().getCustomerID(), BaseApplication.getLoginUser().getCustomerName(), 
				"", "", "",
				BaseApplication.getLoginUser().getDeviceModel(), BaseApplication.getLoginUser().getSNID(), "",this,next);
		mSwipView.setListener(this);
	}
	@Override
	public void SwipeCompelete(String pwd) {
		try {
			ProcessManager.getInstance(mContext).processAction(null,pwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void finish(Object result) {
		
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int code = event.getKeyCode();
		switch(code){
		case KeyEvent.KEYCODE_BACK:
			// Back key events end the manager and the activity, but the event is still passed on
			// to super afterwards.
			ProcessManager.finish();
			this.finish();
			break;
		}
		return super.dispatchKeyEvent(event);
	}
	@Override
	public void onRequestCompelete(Object data) {
		// While a swipe step is active, the SwipView handles every result; otherwise only a
		// Response is examined, and any other data is ignored.
		if (null != mSwipView) {
			mSwipView.doResponse(data);
		}else {
			if (null != data && (data instanceof Response)) {
				Response res = (Response)data;
				if (res.flag.equals(Response.FLAG.SUCCESS)) {
					 TransferEnd.Successpen(mContext);
				} else {
					showMsg(((Response) data).errorMessage);
				}
			}
		}
	}

}
