/*
 * Collects passengers and contact details for one chosen flight and places a booking for it.
 * lanuch packs the cities, date, pid, flight and child flag into an Intent, and initView reads
 * them back to fill the flight summary from the flight and its shown cabin. The passenger screens
 * return results to onActivityResult, which updates listPassengers, the passenger text and the
 * total price. On submit, makeOrder validates the form, builds the pipe-separated passenger and
 * route strings and copies the form into order. It then calls the booking API in a
 * CustomerAsyncTask and, on success, opens FlightOrderActivity.
 */
package com.teltalio.customer.tools.flightticket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.ProcessBaseActivity;
import com.teltalio.customer.R;
import com.teltalio.customer.enty.Cabin;
import com.teltalio.customer.enty.Flight;
import com.teltalio.customer.enty.Passenger;
import com.teltalio.customer.enty.order.FlightOrder;
import com.teltalio.customer.tools.trainticket.AddPassengerActivity;
import com.teltalio.customer.tools.trainticket.ChoicePassengerActivity;
import com.teltalio.pay.http.Response;
import com.teltalio.customer.request.CustomerAsyncTask;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * onClick below dispatches on view id for the add-passenger button, the policy toggle, the submit
 * button and the passenger list text.
 */
public class FlightMakeOrderActivity extends ProcessBaseActivity implements View.OnClickListener{

	private TextView tvPollicyOperaion,tvPollicy,tvPassengers;
	private EditText etName,etMobile;
	private CheckBox chxPrint;
	private TextView vwPrint,vwAddress,vwMailCode;
	private String fromCity;
	private String toCity;
	private TextView vwDepartPort,vwArrivePort,vwDepartTime,vwArriveTime,vwCabinType;
	private TextView vwPrice,vwDepartDate,vwPlanInfo,vwFlightInfo;
	private TextView vwPriceInfo;
	
	private Flight flight;
	private Cabin cabin; 
	private Date date;
	private String pid;
	private boolean isChild;
	
	/**
	 * Built anew by each getPassengers call and null before the first one; the booking task reads
	 * it, so getPassengers must have filled it before that task is created.
	 */
	private StringBuilder passengers=null;
	/**
	 * Request code 0 in onActivityResult appends one passenger to this list, while request code 1
	 * replaces the whole list with the returned one.
	 */
	private List<Passenger> listPassengers=new ArrayList<Passenger>();
	
	/**
	 * Gives the year-month-day text used as the last field of the route string in makeOrder.
	 */
	private SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm");
	
	 /**
	  * The "#.00" pattern always prints two decimals, so 1050 becomes "1050.00"; with no digit
	  * before the point, 0.5 prints as ".50".
	  */
	 DecimalFormat dataformatter=new DecimalFormat("#.00");
	 
	 /**
	  * Starts empty and is filled by syncOrderEntry just before each booking request.
	  */
	 private FlightOrder order=new FlightOrder(null);
	/**
	 * The extra keys here must match the ones initView reads. The Boolean isChild resolves to the
	 * Serializable overload of putExtra and reads back through getBooleanExtra, where a null value
	 * gives the default false.
	 */
	public static void lanuch(Context context,String pid,String fromCity,String toCity,Date date
			,Flight flight,Boolean isChild)
	{
		Intent intent = new Intent(context,FlightMakeOrderActivity.class);
        intent.putExtra("fromcity", fromCity);
        intent.putExtra("tocity", toCity);
        intent.putExtra("date", date);
        intent.putExtra("pid", pid);
        intent.putExtra("flight", flight);
        intent.putExtra("isChild", isChild);
        context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen in the application's activity list.
		BaseApplication.instance.addActivity(FlightMakeOrderActivity.this);
		// Android requires requestWindowFeature before setContentView; calling it afterwards
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.flightticket_flight_passengers);
		initView();
	}

	private void initView()
	{
		// The flight extra is required: without it getShowCabin throws a NullPointerException, and
		// the resulting cabin is used for every price and policy shown.
		flight=getIntent().getParcelableExtra("flight");
		cabin=flight.getShowCabin();
		date=(Date) getIntent().getSerializableExtra("date");
		pid=getIntent().getStringExtra("pid");
		isChild=getIntent().getBooleanExtra("isChild", false);
		
		tvPollicyOperaion=(TextView)findViewById(R.id.policy_operation);
		tvPollicyOperaion.setOnClickListener(this);
		findViewById(R.id.add_passenger).setOnClickListener(this);
		findViewById(R.id.flightorder_submmit).setOnClickListener(this);
		tvPollicy=(TextView)findViewById(R.id.policy);
		tvPassengers=(TextView)findViewById(R.id.passengeres);
		tvPassengers.setOnClickListener(this);
		etName=(EditText)findViewById(R.id.name);
		etMobile=(EditText)findViewById(R.id.mobile);
		
		setLeft(R.drawable.icon_arrow_left);
		setCenter("填写订单");
		
		fromCity=getIntent().getStringExtra("fromcity");
		toCity=getIntent().getStringExtra("tocity");
		vwDepartPort=(TextView)findViewById(R.id.fillorder_departport);
		vwArrivePort=(TextView)findViewById(R.id.fillorder_arriveport);
		vwDepartTime=(TextView)findViewById(R.id.fillorder_departtime);
		vwArriveTime=(TextView)findViewById(R.id.fillorder_arrivetime);
		vwCabinType=(TextView)findViewById(R.id.fillorder_cabintype);
		vwPrice=(TextView)findViewById(R.id.fillorder_price);
		vwDepartDate=(TextView)findViewById(R.id.fillorder_departdate);
		vwPlanInfo=(TextView)findViewById(R.id.fillorder_planinfo);
		vwFlightInfo=(TextView)findViewById(R.id.fillorder_flightnumber);
		
		// Removes the airport word from the name, then appends the terminal.
		vwDepartPort.setText(flight.getDepartName().replace("机场", "")+flight.getDepartTerm());
		vwArrivePort.setText(flight.getArriveName().replace("机场", "")+flight.getArriveTerm());
		
		vwDepartTime.setText(flight.getDepartTime());
		vwArriveTime.setText(flight.getArriveTime());
		// Shows the cabin code, the discount and the discount suffix.
		vwCabinType.setText(cabin.getCabinCode()+cabin.getDiscount()+"折");
		vwPrice.setText("￥"+cabin.getFacePrice());
		
		vwDepartDate.setText(flight.getDepartDate());
		vwPlanInfo.setText(flight.getPlanTypeName()+flight.getPlanType());
		vwFlightInfo.setText(flight.getCompanyNameBref()+flight.getFlightNumber());
		
		chxPrint=(CheckBox)findViewById(R.id.isPrint);
		vwPrint=(TextView)findViewById(R.id.printInfo);

		vwAddress=(TextView)findViewById(R.id.address);
		vwMailCode=(TextView)findViewById(R.id.mailcode);

		// The three print-related fields are shown or hidden together, and only when the box
		// changes; before that they keep the layout's visibility.
		chxPrint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					vwPrint.setVisibility(View.VISIBLE);
					vwAddress.setVisibility(View.VISIBLE);
					vwMailCode.setVisibility(View.VISIBLE);
				}else{
					vwPrint.setVisibility(View.GONE);
					vwAddress.setVisibility(View.GONE);
					vwMailCode.setVisibility(View.GONE);
				}
			}
		});
		
		vwPriceInfo=(TextView)findViewById(R.id.priceInfo);

		
	}

	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.add_passenger:
			// With passengers already chosen, this opens the add screen; otherwise it opens the
			// choice screen with the current list. Either result comes back through
			// onActivityResult.
			if(listPassengers.size()>0){
				AddPassengerActivity.lanuch(FlightMakeOrderActivity.this,1,0);
			}else{
				ChoicePassengerActivity.lanuch(this, (ArrayList) listPassengers, 1,1);
			}
			break;
		case R.id.policy_operation:
			
			// Each expansion rebuilds the quote: face 1000, airport 50 and oil 0 give
			// "(1000+50+0)=1050.00". A fee that is not numeric throws NumberFormatException here.
			// Each "$" in the policy text becomes a blank line between policy items.
			if(tvPollicy.getVisibility()==View.GONE){
				tvPollicy.setVisibility(View.VISIBLE);
				tvPollicy.setText("报价说明：\r\n"
						
						+"成人票＝(票价+机建+燃油)\r\n"
						
						+"　　　＝("+cabin.getFacePrice()+"+"
						+flight.getAirportFee()
						+"+"+flight.getOilFee()+")="+dataformatter.format(Float.parseFloat(cabin.getFacePrice())
								+Float.parseFloat(flight.getAirportFee())
								+Float.parseFloat(flight.getOilFee()))+"\r\n"
								
								+"\r\n政策说明：\r\n"
								+cabin.getPolicyText().replace("$", "\r\n\r\n")
								+"\r\n注：最终政策以航空公司出票规定为准。");
				
				tvPollicyOperaion.setText("收起报价,取票,退票,改签政策");
			}else{
				tvPollicy.setVisibility(View.GONE);
				tvPollicyOperaion.setText("查看报价,取票,退票,改签政策");
				
			}

			break;
			
		case R.id.flightorder_submmit:
			makeOrder();
			break;
		
		case R.id.passengeres:
			ChoicePassengerActivity.lanuch(this, (ArrayList) listPassengers, 1, 1);
			break;
		
		}
	}
	
	
	private boolean getPassengers()
	{
		// Each passenger becomes "0|typeOrdinal|name|idTypeOrdinal|ids| $", so two passengers give
		// "0|...| $0|...| $". An empty list returns false, and makeOrder then stops. The booking
		// call drops the final "$" with substring.
		passengers=new StringBuilder();
		for(int i=0;i<listPassengers.size();i++)
		{
			Passenger p=listPassengers.get(i);
			passengers.append("0|");
			passengers.append(p.getType().ordinal()+"|");
			passengers.append(p.getName()+"|");
			passengers.append(p.getIdsType().ordinal()+"|");
			passengers.append(p.getIds()+"|");
			passengers.append(" $");
		}
		return passengers.length()>0;
	}
	
	private void syncOrderEntry()
	{
		order.setCompanyNameBref(flight.getCompanyNameBref());
		order.setFlightNumber(flight.getFlightNumber());
		order.setPlanType(flight.getPlanType());

		order.setFromCity(fromCity);
		order.setToCity(toCity);
		order.setDepartPort(flight.getDepartName());
		order.setArrivePort(flight.getArriveName());
		order.setDepartTerm(flight.getDepartTerm());
		order.setArriveTerm(flight.getArriveTerm());
		order.setDepartTime(flight.getDepartTime());
		order.setArriveTime(flight.getArriveTime());
		order.setDepartDate(flight.getDepartDate());
		order.setCabinType(cabin.getCabinType());
		
		order.setContactName(etName.getText().toString().trim());
		order.setContactPhone(etMobile.getText().toString().trim());
		// The print flag goes to the order as "Y" or "N".
		order.setIsPrintTicket(chxPrint.isChecked()?"Y":"N");
		order.setContactAddress(vwAddress.getText().toString().trim());
		order.setContactMailCode(vwMailCode.getText().toString().trim());
		order.setPassengers(listPassengers);
	}
	
	private void makeOrder()
	{
		
		// Must run first, because it rebuilds the passengers string that the background task
		// sends.
		if(!getPassengers()){
			showToast("请选择至少一位乘客");
			return;
		}
		
		final String name=etName.getText().toString();
		
		if(TextUtils.isEmpty(name))
		{
			showEditTextError(etName, "输入联系人姓名！");
			return;
		}
		final String osiMobile=etMobile.getText().toString();
		if(TextUtils.isEmpty(osiMobile))
		{
			showToast("请输入联系人手机号码!");
			return;
		}
		// For example, with depart code "AAA" and arrive code "BBB", the third field is "AAABBB":
		// the two codes are joined with no separator.
		final String routes=flight.getFlightNumber()+"|"+cabin.getHashCode()+"|"+flight.getDepartCode()+flight.getArriveCode()
		+"|"+format1.format(date);
	
		// Reads the current view contents into order before the task starts.
		syncOrderEntry();
		
		CustomerAsyncTask mTask=new CustomerAsyncTask(FlightMakeOrderActivity.this) {

			Response res=null;

			@Override
			public void onPrepare() {
				setMessage("正在下单...");
				super.onPrepare();
			}

			// Parses the date and time strings joined by a space, so a date plus "08:30" becomes
			// one Date.
			SimpleDateFormat parse=new SimpleDateFormat("yyyy-MM-dd HH:mm");
			@Override
			public void doInBack() {
				try {

					// Any exception, including a ParseException from the arrival or departure
					// time, is caught below and turned into a Response with flag 0 and a fixed
					// failure message.
					res=FlightMakeOrderActivity.this.getApi().fligtTicketMakeOrder(FlightMakeOrderActivity.this,
							BaseApplication.getLoginUser().getCustomerID(),//用户id CustomerID
							pid,								//登陆用户的PID
							flight.getFlightNumber(),			//航班号
							cabin.getCabinCode(),				//舱位code
							flight.getArriveName(),				//到达机场
							flight.getArriveTerm(),				//到达航站楼
							parse.parse(flight.getArriveDate()+" "+flight.getArriveTime()),//到达时间
							flight.getDepartName(),				//出发机场
							flight.getDepartTerm(),				//出发航站楼
							parse.parse(flight.getDepartDate()+" "+flight.getDepartTime()),//起飞时间
							date,								//出发日期
							flight.getOilFee(),					//单人的燃油费
							osiMobile,							//联系人的手机号码
							cabin.getPolicyText(),				//舱位政策
							flight.getAirportFee(),				//单人的机场费
							routes,								//航班号|舱位hash|起飞code到达code|日期
							passengers.toString().substring(0,passengers.length()-1),//乘机人信息
							"",
							"",
							cabin.getFacePrice(),				//单人的票面价格 
							isChild?"1":"0",		//是否是儿童		是：1  否：0
							flight.getyPrice(),
							flight.getCompanyCode(),			//航空公司code
							flight.getCompanyNameBref(),		//航空公司简写
							flight.getMiles(),
							cabin.getDiscount(),				//舱位折扣
							flight.getPlanType(),				//机型
							flight.getPlanTypeName(),			//机型名称
							flight.getDepartCode(),				//出发城市三字码
							flight.getArriveCode(),				//到达城市三字码
							cabin.getIsNeedRT(),
							cabin.getProxyFee(),
							cabin.getPriceSource(),
							cabin.getFacePrice(),
							cabin.getPolicyText()
							);
				} catch (Exception e) {
					e.printStackTrace();
					res=new Response();
					res.flag=0;
					res.errorMsg="预定失败(注意不要预定距离起飞时间不足3个小时的航班!)";
					
				}}

			@Override
			public void onPosExcute() {
				super.onPosExcute();
				
				// A flag of 0 means failure and shows the message; any other flag passes res.data
				// as a string to FlightOrderActivity with the booking details.
				if(res.flag==0)
					FlightMakeOrderActivity.this.showToast(res.errorMsg);
				else {
					FlightOrderActivity.lanuch(FlightMakeOrderActivity.this,pid,date,flight,cabin,isChild,
							(ArrayList) listPassengers,osiMobile,res.data.toString());
				}
			}
		};
		// The task object is created and started once for each submit.
		mTask.excute();
	}
	
	/**
	 * Multiplies the per-person total by the passenger count: 1000 + 50 + 0 = 1050 with two
	 * passengers gives "1050.00X2=￥2100.00". A parse failure is logged and leaves the previous
	 * text unchanged.
	 */
	public void setTotalPrice()
	{
		try{
			int size=listPassengers.size();
			
			Float adtPrice=Float.parseFloat(cabin.getFacePrice())
			+Float.parseFloat(flight.getAirportFee())
			+Float.parseFloat(flight.getOilFee());
			
			String info="订单总价:成人X"+size+"="+dataformatter.format(adtPrice)+"X"+size+"=￥"+dataformatter.format(adtPrice*size);
			vwPriceInfo.setText(info);
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void setPassengerInfo()
	{
		// Each passenger takes two lines: name and type, then ID type and number. With an empty or
		// null list the view is hidden and the total is left as it was.
		if(listPassengers!=null&&listPassengers.size()>0)
		{
			StringBuilder sb=new StringBuilder();
			for(int i=0;i<listPassengers.size();i++)
			{
				Passenger p=listPassengers.get(i);
				String str=p.getName()+" "+p.getTypeName()+" \n"+p.getIdsTypeName()+" "+p.getIds();
				sb.append(str+"\n");
			}
			tvPassengers.setVisibility(View.VISIBLE);
			// drop the trailing line break
			tvPassengers.setText(sb.toString().substring(0,sb.length()-1));
			setTotalPrice();
		}else{
			tvPassengers.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Request code 0 returns one passenger under "passenger"; request code 1 returns the full
		// selection under "passengers".
		if(requestCode==0){
			if(resultCode==RESULT_OK){
				Passenger p=data.getParcelableExtra("passenger");
				listPassengers.add(p);
				setPassengerInfo();
			}
		}else if(requestCode==1)
		{
			if(resultCode==RESULT_OK){
				// The returned list replaces this field, so the list passed to earlier screens is
				// no longer the one that is shown and sent.
				listPassengers=data.getParcelableArrayListExtra("passengers");
				setPassengerInfo();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Shows the error on the field and moves focus there so the user can correct it.
	 */
	private void showEditTextError(EditText et,String error)
	{
		et.setError(error);
		et.requestFocus();
	}
}
