/*
 * Shows the order the server just created and lets the user pay for it with a password entered on
 * a keyboard dialog. initView reads the launch extras, parses the JSON reply for the order id,
 * name, time, money and fee, and fills labelled views through setContent. Tapping pay opens the
 * dialog. The keyboard reports back through the BaseViewListener callbacks: onCompelete passes the
 * password to payOrder, which sends it with orderId. A successful payment opens SignActivity with
 * the user's mobile number and orderId.
 */
package com.teltalio.customer.tools.trainticket;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.Config;
import com.teltalio.customer.ProcessBaseActivity;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.SignActivity;
import com.teltalio.customer.enty.Passenger;
import com.teltalio.customer.enty.TrainNum;
import com.teltalio.customer.enty.TrainSeat;
import com.teltalio.pay.http.Response;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.p2p.base.BaseViewListener;
import com.teltalio.util.InputPayPasswd;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class TrainTicketOrderActivity extends ProcessBaseActivity implements View.OnClickListener,BaseViewListener{
	private TrainNum mTrainNum;
	private Date date;
	private TrainSeat mTrainSeat;
	private String contactMobile;
	private String contactName;
	private String pid;
	private List<Passenger> passengers;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm");
	private int printCount = 2;
	private String res ;
	private Button payButton;
	private JSONObject json;
	/**
	 * Taken from the "orderId" field of the server reply and needed by both payOrder and
	 * onPayCompelete.
	 */
	private String orderId;
	private String orderName;
	
	private String money;
	private String fee;
	
	private String orderTime;
	
	/**
	 * Created with the password dialog; it stays null until the first pay tap, which is why
	 * onDestroy checks it.
	 */
	private InputPayPasswd keyBoard;

	/**
	 * Extra keys here must match the ones initView reads; res is the raw JSON text of the
	 * create-order reply.
	 */
	public static void lanuch(Context context,String pid,TrainNum trainNum,TrainSeat trainSeat,Date date,ArrayList<Passenger> passengers,String contactName,String contactMobile,String res){
		Intent intent = new Intent(context, TrainTicketOrderActivity.class);
		intent.putExtra("date",date);
		intent.putExtra("pid",pid);
		intent.putExtra("TrainNum", trainNum);
		intent.putExtra("TrainSeat", trainSeat);
		intent.putExtra("contactMobile", contactMobile);
		intent.putExtra("contactName", contactName);
		intent.putParcelableArrayListExtra("passengers", passengers);
		intent.putExtra("res", res);
		context.startActivity(intent);
	}
	
	



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.instance.addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.trainticket_order);
		initView();
	}
	
	
	private void initView(){
		 date = (Date) getIntent().getSerializableExtra("date");
		 pid = getIntent().getStringExtra("pid");
		 passengers = getIntent().getParcelableArrayListExtra("passengers");
		 res = getIntent().getStringExtra("res");
		 // Parse failures are swallowed, leaving the order fields null; setContent skips null
		 // content, so those views keep only their labels.
		 try{
			 JSONObject resoponse = new JSONObject(res);
			 orderId = resoponse.optString("orderId");
			 orderName = resoponse.optString("orderName");
			 orderTime = resoponse.optString("orderTime");
			 money = resoponse.optString("money");
			 fee = resoponse.optString("fee");
		 }catch(Exception e){
			 
		 }

		 mTrainNum = getIntent().getParcelableExtra("TrainNum");
		 mTrainSeat = (TrainSeat) getIntent().getSerializableExtra("TrainSeat");
		 contactMobile = getIntent().getStringExtra("contactMobile");
		 contactName = getIntent().getStringExtra("contactName");
		 this.setLeft(R.drawable.icon_arrow_left);
		 this.setCenter("确认订单");
		 
		 setContent(R.id.orderID, orderId);
		 setContent(R.id.trainCode,mTrainNum.getCode());
		 setContent(R.id.date, format.format(date));
		 setContent(R.id.fromStation,mTrainNum.getDstStation());
		 setContent(R.id.toStation,mTrainNum.getArriveStation());
		 setContent(R.id.seatType, mTrainSeat.getTypeName());
		 
		 payButton = (Button)findViewById(R.id.pay);
		 payButton.setOnClickListener(this);
		 
		 // Names are joined with " |" and the last character is dropped, so ["A","B"] becomes "A
		 // |B ". The passenger type comes from the first passenger only, so the list must not be
		 // empty.
		 StringBuilder sb = new StringBuilder();
		 for(int i=0;i<passengers.size();i++){
			 sb.append(passengers.get(i).getName()+" |");
		 }
		 setContent(R.id.passengers, sb.toString().substring(0,sb.length()-1));
		 setContent(R.id.passengerType, passengers.get(0).getTypeName());
		 setContent(R.id.money, money);
		 setContent(R.id.fee, fee);
		 setContent(R.id.contactName, contactName);
		 setContent(R.id.contactMobile, contactMobile);
		 setContent(R.id.orderTime, orderTime);
		 
		 
	}
	
	/**
	 * Uses the view's current text as the label and appends the grey value, so "Order" with "123"
	 * becomes "Order:  " followed by the grey value. Because the label is read from the view, each
	 * view should be set only once.
	 */
	private void setContent(int id ,String content){
		if(content != null){
			TextView textView = (TextView)findViewById(id);
			String title = textView.getText().toString();
			String html = title + ":" +"  "+  "<font color=#909090>"+content+"</font>";
			textView.setText(Html.fromHtml(html));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.pay) {
			showInputPwdDialog(this,"");
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (keyBoard != null)
			keyBoard.onDestory();

	}
	
	
	
	@Override
	protected void doLeft() {
		super.doLeft();
	}

	
	/**
	 * The pay button is disabled before the request starts so it cannot be tapped again. If the
	 * payment fails, the error is shown and doLeft runs.
	 */
	private void payOrder(String passwd){
		payButton.setEnabled(false);
		final String pwd = passwd;
		CustomerAsyncTask mTask = new CustomerAsyncTask(this) {
			Response res = null;

			@Override
			public void onPrepare() {
				setMessage("正在支付...");
				super.onPrepare();
			}

			@Override
			public void doInBack() {
				try {
					// Exceptions from the call become a failed Response with the exception
					// message, so onPosExcute always has a result to check.
					res = TrainTicketOrderActivity.this.getApi().trainTicketPayOrder(TrainTicketOrderActivity.this,BaseApplication.getLoginUser().getCustomerID(),orderId,pwd);
				} catch (Exception e) {
					e.printStackTrace();
					res = new Response();
					res.flag = 0;
					res.errorMsg = e.getMessage();
				}
			}

			@Override
			public void onPosExcute() {
				super.onPosExcute();
				if (res.flag == 0) {
					TrainTicketOrderActivity.this.showToast(res.errorMsg);
					TrainTicketOrderActivity.this.doLeft();
				} else { 
					onPayCompelete();
				}
			}
		};
		mTask.excute();
	}
	
	private AlertDialog dlg;

	/**
	 * The dialog is built on the first call and reused later. It is shown before its window gets
	 * the keyboard view. The view is the screen width minus 20 wide and plus 20 tall, so a 1080
	 * width gives 1060 by 1100.
	 */
	private void showInputPwdDialog(Context context, String text) {
		if (dlg == null) {
			dlg = new AlertDialog.Builder(context).create();
			dlg.show();
			Window window = dlg.getWindow();
			keyBoard = ((InputPayPasswd) getNewApi().getInputPayPasswd(context, BaseApplication.getLoginUser().getCustomerID(),this));
			window.addContentView(
					keyBoard.getContentView(),
					new ViewGroup.LayoutParams(Config._ScreenWidth - 20,
							Config._ScreenWidth + 20));
			window.setGravity(Gravity.CENTER);
		} else {
			dlg.show();
		}
		
	}
	
	

	@Override
	public void onError(Object o) {
		showToast(o.toString());
		
	}

	/**
	 * The keyboard's result is taken as the password; payOrder starts the request before the
	 * dialog is dismissed.
	 */
	@Override
	public void onCompelete(Object o) {
		String payPasswd = o.toString() ;
		payOrder(payPasswd);
		dlg.dismiss();
	}

	@Override
	public void onCancel(Object o) {
		dlg.dismiss();
		
	}
	
	/**
	 * Moves on to signing, passing the logged-in user's mobile number and the paid orderId.
	 */
	private void onPayCompelete(){
		SignActivity.lanuch(this, 	BaseApplication.getLoginUser().getMobilePhone(),orderId);
	}
	

}
