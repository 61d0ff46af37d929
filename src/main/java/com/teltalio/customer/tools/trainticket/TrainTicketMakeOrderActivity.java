/*
 * Builds a train-ticket order from a chosen train, seat and date, collects the passengers and the
 * contact person, and sends the order to the server. The launch extras are read in initView and
 * shown by putTrainInfo. The passenger list is filled from other screens through onActivityResult
 * and shown by setPassengerInfo. On submit, makeOrder checks the input, serializes the passengers
 * through getPassengers and runs the request in a CustomerAsyncTask. On success it opens
 * TrainTicketOrderActivity with the same data plus the server's reply.
 */
package com.teltalio.customer.tools.trainticket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.ProcessBaseActivity;
import com.teltalio.customer.R;
import com.teltalio.customer.enty.Passenger;
import com.teltalio.customer.enty.TrainNum;
import com.teltalio.customer.enty.TrainSeat;
import com.teltalio.pay.http.Response;
import com.teltalio.customer.request.CustomerAsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TrainTicketMakeOrderActivity extends ProcessBaseActivity implements View.OnClickListener {
	private TextView fromStation;
	private TextView fromTime;
	private TextView toStation;
	private TextView toTime;
	private TextView trainCode;
	private TextView tvDate;
	
	private EditText etName;
	private EditText etMobile;
	
	
	private TextView ticketPrice;
	private TextView seatType;
	private TextView tvPassengers;
	private TextView tvPollicy;
	private TextView tvPollicyOperaion;
	
	
	/**
	 * Pipe-separated passenger string rebuilt by each getPassengers call; the background task in
	 * makeOrder reads it, so it must be rebuilt just before the task starts.
	 */
	private StringBuilder passengers = null;
	
	/**
	 * Passengers chosen so far; onActivityResult can append one entry or replace the whole list
	 * object.
	 */
	private List<Passenger> listPassengers = new ArrayList<Passenger>();
	
	private TrainNum mTrainNum;
	private Date date;
	private TrainSeat mTrainSeat;

	
	/**
	 * Both formats render the Date values handed in by the caller: one gives the travel day, the
	 * other the departure and arrival clock times.
	 */
	private SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm");
	private String pid;
	
	
	/**
	 * Packs the train, seat, date and pid into the Intent under the keys that initView reads back,
	 * so the key strings must match on both sides.
	 */
	public static void lanuch(Context context,String pid,TrainNum trainNum,TrainSeat trainSeat, Date date) {
		Intent intent = new Intent(context, TrainTicketMakeOrderActivity.class);
		intent.putExtra("date",date);
		intent.putExtra("TrainNum", trainNum);
		intent.putExtra("TrainSeat",   trainSeat);
		intent.putExtra("pid",pid);
		context.startActivity(intent);
	}

	/**
	 * Registers the activity with the application and removes the title bar before setContentView,
	 * because requestWindowFeature must run before content is set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.instance.addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.trainticket_trainticket_passengers);
		initView();
	}

	/**
	 * The seat is read as a Serializable, while the train is read as a Parcelable, matching how
	 * lanuch stored each one.
	 */
	private void initView() {
		Intent intent = getIntent();
		mTrainNum = (TrainNum) intent.getParcelableExtra("TrainNum");
		mTrainSeat = (TrainSeat)intent.getSerializableExtra("TrainSeat");;
		date  = (Date) getIntent().getSerializableExtra("date");
		pid  = getIntent().getStringExtra("pid");
		
		findViewById(R.id.policy_operation).setOnClickListener(this);
		tvPollicyOperaion = (TextView) findViewById(R.id.policy_operation);
		
		findViewById(R.id.add_passenger).setOnClickListener(this);
		findViewById(R.id.submmit).setOnClickListener(this);
		tvPollicy = (TextView) findViewById(R.id.policy);
		tvPassengers = (TextView) findViewById(R.id.passengeres);
		tvPassengers.setOnClickListener(this);
		
		etName = (EditText) findViewById(R.id.name);
		etMobile = (EditText) findViewById(R.id.mobile);
		
		setLeft(R.drawable.icon_arrow_left);
		setCenter("填写订单");
		putTrainInfo();
	}
	
	/**
	 * Fills the trip summary only when a train was passed; mTrainSeat and date are then used
	 * without a null check. The price text depends on how many prices the seat has: 1 price shows
	 * the bare value, 2 or 3 prices are labelled per berth, and any other count, or null, leaves
	 * only " ¥ ". For example, [120.5, 110.0] gives " ¥ 上铺:120.5,下铺:110.0".
	 */
	private void putTrainInfo(){
		fromStation = (TextView) findViewById(R.id.fromStation);
		fromTime = (TextView) findViewById(R.id.fromTime);
		seatType = (TextView) findViewById(R.id.seatType);
		toStation = (TextView) findViewById(R.id.toStation);
		toTime = (TextView) findViewById(R.id.toTime);
		ticketPrice = (TextView)findViewById(R.id.price);
		trainCode = (TextView)findViewById(R.id.trainCode);
		tvDate = (TextView) findViewById(R.id.date);
		if(mTrainNum!=null){
			fromStation.setText(mTrainNum.getDstStation());
			fromTime.setText(formatTime.format(mTrainNum.getDstTime()));
			seatType.setText(mTrainSeat .getTypeName());
			toStation.setText(mTrainNum.getArriveStation());
			toTime.setText(formatTime.format(mTrainNum.getArriveTime()));
			List<Float> prices = mTrainSeat.getPrice();
			StringBuilder sb = new StringBuilder();
			String priceString = "";
			if(prices!=null){
				int size = prices.size();
				switch(size){
				case 1:
					sb.append(String.valueOf(prices.get(0)));
					priceString = sb.toString();
					break;
				case 2:
					sb.append("上铺:").append(String.valueOf(prices.get(0))).append(",下铺:").append(String.valueOf(prices.get(1)));
					priceString = sb.toString();
					break;
				case 3:
					sb.append("上铺:").append(String.valueOf(prices.get(0))).append(",中铺:").append(String.valueOf(prices.get(1))).append(",下铺:").append(String.valueOf(prices.get(2)));
					priceString = sb.toString();
					break;
				}
			}
			
			ticketPrice.setText(" ¥ "+priceString);
			trainCode.setText(mTrainNum.getCode());
			tvDate.setText(format1.format(date));
			
		}
	}

	/**
	 * Adding a passenger opens AddPassengerActivity once the list is non-empty, and otherwise
	 * opens the chooser with the current list. Tapping the shown passengers always reopens the
	 * chooser. The policy action toggles the policy text and swaps its label.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.add_passenger) {
			if(listPassengers.size()>0){
				AddPassengerActivity.lanuch(this, 1, 0);
			}else{
				ChoicePassengerActivity.lanuch(this,(ArrayList<Passenger>)listPassengers, 1, 1);
			}
		} else if (id == R.id.submmit) {
			makeOrder();
		} else if (id == R.id.passengeres) {
			ChoicePassengerActivity.lanuch(this,(ArrayList<Passenger>)listPassengers, 1, 1);
		} else if (id == R.id.policy_operation) {
			if(tvPollicy.getVisibility() == View.GONE){
				tvPollicy.setVisibility(View.VISIBLE);
				tvPollicyOperaion.setText("收起取票,退票,改签政策");
			}else{
				tvPollicy.setVisibility(View.GONE);
				tvPollicyOperaion.setText("查看取票,退票,改签政策");
			}
		}
	}
	
	
	/**
	 * Each passenger becomes "0|typeOrdinal|name|idTypeOrdinal|ids| $", using enum ordinals, so
	 * reordering those enums changes what is sent. For example, one passenger gives "0|0|A|1|X|
	 * $". Returns false for an empty list, which makes makeOrder stop.
	 */
	private boolean getPassengers(){
		passengers = new StringBuilder();
		for (int i = 0; i < listPassengers.size(); i++) {
			Passenger p = listPassengers.get(i);
			passengers.append("0|");
			passengers.append(p.getType().ordinal() + "|");
			passengers.append(p.getName() + "|");
			passengers.append(p.getIdsType().ordinal() + "|");
			passengers.append(p.getIds() + "|");
			passengers.append(" $");
		}
		return  passengers.length()>0;
	}
	
	/**
	 * Validation runs in order: passengers, then contact name, then mobile. The first failure
	 * shows its message and returns without sending.
	 */
	private void makeOrder(){
		if(!getPassengers()){
			showToast("请选择至少一位乘客");
			return;
		}
		final String name = etName.getText().toString();
		if (TextUtils.isEmpty(name)) {
			showEditTextError(etName, "输入联系人姓名！");
			return;
		}
		final String mobilePhone = etMobile.getText().toString();
		if (TextUtils.isEmpty(mobilePhone)) {
			showEditTextError(etMobile, "输入联系人手机号！");
			return;
		}
		CustomerAsyncTask mTask = new CustomerAsyncTask(this) {
			Response res = null;

			@Override
			public void onPrepare() {
				setMessage("正在下单...");
				super.onPrepare();
			}

			@Override
			public void doInBack() {
				try {
					
					// The final character of the passenger string, the last "$", is cut off. The
					// total is the selected price times the passenger count, so 150.0 for 2
					// passengers sends "300.0".
					res = TrainTicketMakeOrderActivity.this.getApi().trainTicketMakeOrder(TrainTicketMakeOrderActivity.this, BaseApplication.getLoginUser().getCustomerID(), pid, mTrainNum.getDstStation(), mTrainNum.getDstTime(), mTrainNum.getArriveStation(), mTrainNum.getArriveTime(), date, mTrainNum.getCode(),passengers.toString().substring(0, passengers.length()-1), name, mobilePhone, "", "", mTrainSeat.getType()+"", mTrainSeat.getSelectPrice()+"", mTrainSeat.getSelectPrice()*listPassengers.size()+"");
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception becomes a failed Response carrying the exception message, so
					// onPosExcute always has a non-null res to check.
					res = new Response();
					res.flag = 0;
					res.errorMsg = e.getMessage();
				}
			}

			@Override
			public void onPosExcute() {
				super.onPosExcute();
				// A flag of 0 means failure and only shows the message. Otherwise res.data is
				// passed on as a string, which the next screen parses as JSON.
				if (res.flag == 0) {
					TrainTicketMakeOrderActivity.this.showToast(res.errorMsg);
				} else {
					TrainTicketOrderActivity.lanuch(TrainTicketMakeOrderActivity.this, pid, mTrainNum, mTrainSeat, date, (ArrayList<Passenger>)listPassengers, name, mobilePhone, res.data.toString());
				}
			}
		};
		mTask.excute();
	}
	
	
	
	
	/**
	 * Shows each passenger as name and type on one line, then id type and number on the next. The
	 * view is hidden when the list is null or empty.
	 */
	private void setPassengerInfo(){
		if (listPassengers != null && listPassengers.size() > 0) {
			StringBuilder  sb = new StringBuilder();
			for (int i = 0; i < listPassengers.size(); i++) {
				Passenger p = listPassengers.get(i);
				String str = p.getName() + " " + p.getTypeName()
						+ " \n" +p.getIdsTypeName() + " "
						+ p.getIds();
				sb.append(str + "\n");
			}
			tvPassengers.setVisibility(View.VISIBLE);
			// drop the trailing line break
			tvPassengers.setText(sb.toString().substring(0, sb.length()-1));
		}else{
			tvPassengers.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 returns one Passenger to append. Request code 1 returns a whole list that
		// replaces listPassengers. Results that are not RESULT_OK are ignored.
		if (requestCode == 0) {
			if (resultCode == Activity.RESULT_OK) {
				Passenger p = data.getParcelableExtra("passenger");
				listPassengers.add(p);
				setPassengerInfo();
			}
		} else if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				listPassengers = data.getParcelableArrayListExtra("passengers");
				setPassengerInfo();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	
	/**
	 * Shows the message on the field and moves focus to it, so the user lands on the first missing
	 * value.
	 */
	private void showEditTextError(EditText et, String error) {
		et.setError(error);
		et.requestFocus();
	}
	

	

}
