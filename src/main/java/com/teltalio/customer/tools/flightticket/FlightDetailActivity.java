/*
 * Shows one chosen flight and its displayed cabin, then hands them to the order screen. lanuch
 * packs the pid, route cities, date and flight into the Intent. initView reads them back, builds a
 * price breakdown and policy text, fills the flight, fee, cabin and seat views, and wires the
 * reserve button. onClick forwards those same fields, so they are set only once initView has run.
 */
package com.teltalio.customer.tools.flightticket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.ProcessBaseActivity;
import com.teltalio.customer.R;
import com.teltalio.customer.enty.Cabin;
import com.teltalio.customer.enty.Flight;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * 航班详情
 * 
 * 
 */
public class FlightDetailActivity extends ProcessBaseActivity implements
		View.OnClickListener {

	private Flight flight;
	private Date date;
	private String fromCity;
	private String toCity;
	private String pid;
	private Cabin cabin;
	private TextView tvCabin;
	private TextView tvStatus;
	private TextView tvProxyFee;
	private TextView tvPollicy;
	private TextView vwDepartTime;
	private TextView vwArriveTime;
	private TextView vwDepartPort;
	private TextView vwArrivePort;
	private TextView vwDepartDate;
	private TextView vwCabinType;
	private TextView vwPrice;
	private TextView vwPlanInfo;
	private boolean isChild;
	private Button btReserve;
	/**
	 * The "#.00" pattern keeps two decimals but drops a leading zero, so 1050 prints as 1050.00
	 * and 0.5 as .50.
	 */
	DecimalFormat dataformatter = new DecimalFormat("#.00");
	private SimpleDateFormat format = new SimpleDateFormat("MM月dd日");

	/**
	 * The date travels as a Serializable extra and the flight as a Parcelable. initView reads both
	 * back with the matching getters and the same keys.
	 */
	public static void lanuch(Context pContext, String pid, Date pDate,
			String fromCity, String toCity, Flight flight) {
		Intent intent = new Intent(pContext, FlightDetailActivity.class);

		intent.putExtra("pid", pid);
		intent.putExtra("date", pDate);
		intent.putExtra("flight", flight);
		intent.putExtra("fromCity", fromCity);
		intent.putExtra("toCity", toCity);
		pContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.instance.addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.flightticket_cabins);
		initView();
	}

	private void initView() {

		pid = getIntent().getStringExtra("pid");
		fromCity = getIntent().getStringExtra("fromCity");
		toCity = getIntent().getStringExtra("toCity");
		date = (Date) getIntent().getSerializableExtra("date");
		flight = (Flight) getIntent().getParcelableExtra("flight");
		// Every view below is filled from this cabin, so a missing cabin shows only a toast and
		// leaves the views unfilled.
		cabin = flight.getShowCabin();
		if (cabin == null)
			showToast("没有航班信息 cabin = null");

		else {
			// The adult total adds face price, airport fee and oil fee as floats: 1000 + 50 + 0
			// gives 1050.00. If any of the three is not numeric, Float.parseFloat throws
			// NumberFormatException. Each "$" in the policy text becomes a blank line.
			tvPollicy = (TextView) findViewById(R.id.cabins_policy);

			// 报价说明：成人票=(票价+机建+燃油)
			tvPollicy
					.setText("报价说明："
							+ "\r\n成人票＝(票价+机建+燃油)"
							+ "\r\n　　　＝("
							+ flight.getShowCabin().getFacePrice()
							+ "+"
							+ flight.getAirportFee()
							+ "+"
							+ flight.getOilFee()
							+ ")="
							+ dataformatter.format((Float.parseFloat(flight
									.getShowCabin().getFacePrice()) + Float
									.parseFloat(flight.getAirportFee()) + Float
									.parseFloat(flight.getOilFee())))
							+ "\r\n\r\n政策说明：" + "\r\n"
							+ flight.getShowCabin().getPolicyText().replace("$", "\r\n\r\n")
							+ "\r\n注：最终政策以航空公司出票规定为准。");

			if (flight == null)
				showToast("没有航班信息 flight = null");
			else {

				// 航班信息
				vwDepartPort = (TextView) findViewById(R.id.departport);
				vwArrivePort = (TextView) findViewById(R.id.arriveport);
				vwDepartTime = (TextView) findViewById(R.id.departtime);
				vwArriveTime = (TextView) findViewById(R.id.arrivetime);
				vwCabinType = (TextView) findViewById(R.id.cabintype);
				vwPrice = (TextView) findViewById(R.id.price);
				vwDepartDate = (TextView) findViewById(R.id.departdate);
				vwPlanInfo = (TextView) findViewById(R.id.planinfo);

				vwDepartDate.setText(flight.getDepartDate());
				// 机场 is removed from each airport name before the terminal is appended.
				vwDepartPort.setText(flight.getDepartName().replace("机场",
						"")
						+ flight.getDepartTerm());
				vwArrivePort.setText(flight.getArriveName().replace("机场",
						"")
						+ flight.getArriveTerm());
				vwDepartTime.setText(flight.getDepartTime());
				vwArriveTime.setText(flight.getArriveTime());
				TextView vwduration = (TextView) findViewById(R.id.duration);
				vwduration.setText("历时 " + flight.getDuration() + "分");// 实际是分钟
				TextView vwmileage = (TextView) findViewById(R.id.mileage);
				vwmileage.setText("里程-" + flight.getMiles());
				TextView vwairportfee = (TextView) findViewById(R.id.airportfee);
				vwairportfee.setText("机建 ¥" + flight.getAirportFee());
				TextView vwairportoil = (TextView) findViewById(R.id.airportoil);
				vwairportoil.setText("燃油 ¥" + flight.getOilFee());

				vwPlanInfo.setText("【" + flight.getCompanyNameBref()
						+ flight.getFlightNumber() + "|"
						+ flight.getPlanTypeName() + flight.getPlanType() + "】");
				setLeft(R.drawable.icon_arrow_left);
				setCenter(fromCity + " - " + toCity);

				tvCabin = (TextView) findViewById(R.id.cabin);
				tvStatus = (TextView) findViewById(R.id.status);
				tvProxyFee = (TextView) findViewById(R.id.proxyfee);

				// This uses the same tenths rule as the list row, so discount "85" shows as 8.5折,
				// here with a space after the cabin name.
				vwCabinType.setText(cabin.nameFormCode() + " "
						+ Math.round(Integer.parseInt(cabin.getDiscount()))
						/ 10F + "折");
				vwPrice.setText("￥" + cabin.getFacePrice());
				tvCabin.setText("座号" + cabin.getCabinCode());
				String seatNum = "";
				// Exactly "10" means tickets are available; any other value shows as 剩余N张.
				if (cabin.getLeftSeats().equals("10")) {
					seatNum = "有票";
				} else {
					seatNum = "剩余" + cabin.getLeftSeats() + "张";
				}
				tvStatus.setText(seatNum);
				String rebate = String.valueOf(cabin.getRebate());
				tvProxyFee.setText("返现 ￥" + rebate);
				btReserve = (Button) findViewById(R.id.reserve);
				btReserve.setOnClickListener(this);
				// The reserve button carries the shown cabin in its tag.
				btReserve.setTag(cabin);

			}
		}
	}

	@Override
	public void onClick(View v) {
		// isChild is not assigned anywhere in this class, so false is passed. The other arguments
		// are the values initView read from the Intent.
		FlightMakeOrderActivity.lanuch(this, pid, fromCity, toCity, date,
				flight ,isChild);
	}

}
