/*
 * Shows the flights between two cities on one departure date, lets the user sort them and step
 * between dates. Every date change goes through setDate, which stores the date on the date label,
 * syncs the shared calendar, starts doQueryFlightNums and updates the previous-day button. The
 * query runs in a CustomerAsyncTask, expands each returned flight into one row per cabin, and then
 * calls sortDatas. The sort key comes from the static SORTTYPE, which the header clicks and the
 * bottom radio group both set.
 */
package com.teltalio.customer.tools.flightticket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.ProcessBaseActivity;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.CalendarActivity;
import com.teltalio.customer.enty.Cabin;
import com.teltalio.customer.enty.Flight;
import com.teltalio.pay.http.Response;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlightListActivity extends ProcessBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	private String fromCity;
	private String toCity;
	private Date departDate;
	private String pid;
	private String cabinType;//仓位类型
	private ListView listView;
	private FlightAdapter adapter;
	private List<Flight> datas;
	/**
	 * The list the adapter returns from getDatas; sortDatas rewrites it in place and
	 * doQueryFlightNums clears it before each query.
	 */
	private List<Flight> mDatas;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat formatDate = new SimpleDateFormat("MM月dd日");
	private TextView tvShowDate;
	private TextView preDay, nextDay;
	private Calendar calendar;
	/**
	 * Taken when the activity is created, and used as the reference point for enabling the
	 * previous-day button.
	 */
	private Date nowDate = new Date();
	/**
	 * 排序方式
	 */
	private static int SORTTYPE = 0;
	
	/**
	 * Each extra key here must match the key initView reads back; the date is passed as a
	 * Serializable extra.
	 */
	public static void lanuch(Context context,String pid, String fromCity,String toCity,Date deptDate,String cabinType){
		Intent intent = new Intent(context, FlightListActivity.class);
		intent.putExtra("deptDate", deptDate);
		intent.putExtra("fromCity", fromCity);
		intent.putExtra("toCity", toCity);
		intent.putExtra("pid", pid);
		intent.putExtra("cabinType", cabinType);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.instance.addActivity(this);
		// Android requires window features to be requested before setContentView, so this order
		// must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.flightticket_flights);
		initView();
	}
	
	private void initView(){
		
		fromCity = getIntent().getStringExtra("fromCity");
		toCity = getIntent().getStringExtra("toCity");
		departDate = (Date)getIntent().getSerializableExtra("deptDate");
		cabinType = getIntent().getStringExtra("cabinType");
		datas = new ArrayList<Flight>();
		
		pid = getIntent().getStringExtra("pid");
		
		listView = (ListView)findViewById(R.id.list);
		adapter = new FlightAdapter(this,datas);
		listView.setAdapter(adapter);
		mDatas = adapter.getDatas();
		listView.setOnItemClickListener(this);
		
		setLeft(R.drawable.icon_arrow_left);
		setCenter("航班列表");
		
		
		tvShowDate = (TextView)findViewById(R.id.showDate);
		preDay = (TextView)findViewById(R.id.preDay);
		nextDay = (TextView)findViewById(R.id.nextDay);
		
		tvShowDate.setOnClickListener(this);
		preDay.setOnClickListener(this);
		nextDay.setOnClickListener(this);
		
		// Created before setDate, because setDate and the previous-day and next-day handlers all
		// move this calendar.
		calendar = Calendar.getInstance();
		
		setDate(departDate);
		findViewById(R.id.byprice).setOnClickListener(this);
		findViewById(R.id.byseatleft).setOnClickListener(this);
		findViewById(R.id.bycompany).setOnClickListener(this);
		findViewById(R.id.bydeparttime).setOnClickListener(this);
		((RadioGroup)findViewById(R.id.bottom)).setOnCheckedChangeListener(onCheckedChangeListener);
	}
	@Override
	public void onClick(View v) {
		// SORTTYPE is static, so the chosen order lasts across instances: 0 is departure time, 1
		// is company, 2 is price and 3 is seats left.
		int id = v.getId();
		if(R.id.bydeparttime == id){
			SORTTYPE = 0;
			sortDatas();
		}else if(R.id.bycompany == id){
			SORTTYPE = 1;
			sortDatas();
		}else if(R.id.byprice == id){
			SORTTYPE = 2;
			sortDatas();
		}else if(R.id.byseatleft == id){
			SORTTYPE = 3;
			sortDatas();
		}else if(id == R.id.showDate){
			showDate();
		}else if(R.id.preDay == id){
			doQueryPreDate();
		}else if(R.id.nextDay == id){
			doQueryNextDate();
		}
		
	}
	/**
	 * Maps the bottom radio buttons to the same SORTTYPE codes that onClick uses.
	 */
	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			int id = checkedId;
			if(R.id.byprice == id){
				SORTTYPE = 2;
				sortDatas();
			}else if(R.id.byseatleft == id){
				SORTTYPE = 3;
				sortDatas();
			}else if(R.id.bycompany == id){
				SORTTYPE = 1;
				sortDatas();
			}else if(R.id.bydeparttime == id){
				SORTTYPE = 0;
				sortDatas();
			}
		}
	};
	/**
	 * 将数据排序
	 */
	private void sortDatas(){
		if (mDatas != null && mDatas.size() > 0) {
			// Insertion sort: each flight goes before the first placed flight whose key is
			// greater. If no such flight exists it is appended, so flights with equal keys keep
			// their incoming order.
			List<Flight> temps = new ArrayList<Flight>();
			for (int i = 0; i < mDatas.size(); i++) {
				Flight iFlight = mDatas.get(i);
				// If either flight's key is null, the flight is inserted at position j without any
				// comparison.
				for (int j = 0; j < temps.size(); j++) {
					Flight jFlight = temps.get(j);
					if(SORTTYPE == 2){
						if (iFlight.getShowCabin() == null
								|| jFlight.getShowCabin() == null) {
							temps.add(j, iFlight);
							break;
						}
						// Prices and seat counts are strings parsed as ints, so a value that is
						// not an integer throws NumberFormatException.
						int iPrice = Integer.parseInt(iFlight.getShowCabin().getFacePrice());
						int jPrice = Integer.parseInt(jFlight.getShowCabin().getFacePrice());
							if ((iPrice - jPrice) < 0) {
								temps.add(j, iFlight);
								break;
							}
					}else if(SORTTYPE == 3){
						if (iFlight.getShowCabin() == null
								|| jFlight.getShowCabin() == null) {
							temps.add(j, iFlight);
							break;
						}
						int ileft = Integer.parseInt(iFlight.getShowCabin().getLeftSeats());
						int jleft = Integer.parseInt(jFlight.getShowCabin().getLeftSeats());
						if ((ileft - jleft) < 0) {
							temps.add(j, iFlight);
							break;
						}
					}else if(SORTTYPE == 0){
						if (iFlight.getDepartTime() == null
								|| jFlight.getDepartTime() == null) {
							temps.add(j, iFlight);
							break;
						}
						// Times compare as numbers once the colons are removed: "08:30" becomes
						// 830 and "14:05" becomes 1405. Since 830 - 1405 < 0, the 08:30 flight is
						// placed first.
						if (Integer.parseInt(iFlight.getDepartTime().replace(
								":", ""))
								- Integer.parseInt(jFlight.getDepartTime()
										.replace(":", "")) < 0) {
							temps.add(j, iFlight);
							break;
						}
					}else if(SORTTYPE == 1){
						// Company abbreviations compare by String.compareTo, which orders them by
						// character code.
						if (iFlight.getCompanyNameBref() == null
								|| jFlight.getCompanyNameBref() == null) {
							temps.add(j, iFlight);
							break;
						}
						if (iFlight.getCompanyNameBref().compareTo(
								jFlight.getCompanyNameBref()) < 0) {
							temps.add(j, iFlight);
							break;
						}
					}
					
				}
				// Each outer pass adds exactly one flight. If the inner loop did not insert this
				// one, temps still has only i entries, so the flight is appended.
				if (temps.size() < (i + 1)) {
					temps.add(iFlight);
				}
			}
			mDatas.clear();
			mDatas.addAll(temps);
			adapter.setDatas(mDatas);
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * 显示日期
	 */
	private void showDate(){
		// setDate stores the shown date in the label's tag, and the calendar picker opens on that
		// date.
		Date d = (Date) tvShowDate.getTag();
		CalendarActivity.lanuch(this, d, new Date(),null);
	}
	/**
	 * 查询上一天的航班
	 */
	private void doQueryPreDate() {
			// The calendar already holds the shown date because setDate syncs it, so the new date
			// is one day before the shown date.
			calendar.add(Calendar.DATE, -1);
			setDate(calendar.getTime());
	}
	/**
	 * 查询下一天的航班
	 */
	private void doQueryNextDate() {
			calendar.add(Calendar.DATE, +1);
			setDate(calendar.getTime());
	}
	private void setPreDayButton(Date d) {
	// The button is enabled only when DateUtil.getDayDistance from nowDate to d is positive.
	int dis = DateUtil.getDayDistance(nowDate, d);
		preDay.setEnabled(dis > 0);
	}
	private void setDate(Date date){
		departDate = date;
		calendar.setTime(departDate);
		
		tvShowDate.setTag(departDate);
		tvShowDate.setText(formatDate.format(departDate));
		// This must follow the setTag call above, because the query reads its date from the tag.
		doQueryFlightNums();
		setPreDayButton(departDate);
	}
	/**
	 * 查询航班列表
	 */
	private void doQueryFlightNums() {
		// The date is captured as final so the background work formats the date that was shown
		// when the query started.
		final Date d = (Date) tvShowDate.getTag();
		mDatas.clear();
			adapter.notifyDataSetChanged();
				CustomerAsyncTask mTask = new CustomerAsyncTask(this) {
					Response res = null;
					@Override
					public void onPrepare() {
						setMessage("正在获取航班列表");
						super.onPrepare();
					}
					@Override
					public void doInBack() {
						try {
							res = getApi().getFlights(FlightListActivity.this,
									BaseApplication.getLoginUser().getCustomerID(),pid, 
									fromCity, toCity, format.format(d), cabinType);
						} catch (Exception e) {
							e.printStackTrace();
							// A failed call is turned into a flag-0 Response, so onPosExcute shows
							// this message instead of reading null data.
							res = new Response();
							res.flag = 0;
							res.errorMsg = "航班查询失败!";
						}
					}
					@Override
					public void onPosExcute() {
						super.onPosExcute();
						if(res.flag == 0){
							showToast(res.errorMsg);
						}else{
							try {
								JSONObject jsonObject = (JSONObject)res.data;
								JSONArray array = jsonObject.getJSONArray("flights");
								List<Flight> temp = Flight.getFlights(array);
								datas.clear();
								// datas is cleared even when no flights come back, so the list
								// from a previous date does not stay on screen.
								if (temp != null && temp.size() > 0) {
									datas.addAll(dealData(temp));
									adapter.setDatas(datas);
									// The stored SORTTYPE is reapplied, so a new date keeps the
									// last chosen order.
									sortDatas();
								}else{
									showMsg("未能查询到航班信息");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				};
				mTask.excute();
	}
	/**
	 * 将数据处理一文，便于显示
	 * @param datas
	 * @return
	 */
	private List<Flight> dealData(List<Flight> datas){
		List<Flight> result = null;
		if(datas != null && datas.size() > 0){
			// Returns null for empty input; the only caller passes a non-empty list.
			result = new ArrayList<Flight>();
			for(Flight flight:datas){
				List<Cabin> cabins = flight.getCabins();
				for(Cabin cabin:cabins){
					try {
						// Each cabin gets its own copy of the flight, rebuilt from its JSON, so
						// setting showCabin does not affect the other rows. For example, two
						// flights with three and two cabins give five rows.
						Flight f = new Flight(flight.getJsonString());
						f.setShowCabin(cabin);
						result.add(f);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			}
		}
		return result;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only positions inside the adapter's count open the detail screen; other positions are
		// ignored.
		if (position < adapter.getCount()) {
			Flight flight = (Flight) adapter.getItem(position);
			FlightDetailActivity.lanuch(this, pid, departDate, fromCity, toCity, flight);
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with request code 1 and RESULT_OK carries the picked date under "date". That
		// date goes through setDate, which starts a new query.
		if(requestCode == 1){
			if (resultCode == RESULT_OK) {
				Date date = (Date)data.getSerializableExtra("date");
				setDate(date);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
