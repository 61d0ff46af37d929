/*
 * Shows one train for a chosen day, with its seat types, remaining tickets and stops, and lets the
 * user move to a neighbouring day or open an order for a seat. open passes the train, stations and
 * start date as Intent extras, and initView reads them back before calling setDate. setDate is the
 * single entry for a day change: it syncs the Calendar, stores the Date as the date view's tag and
 * fetches fresh seat and stop data. The fetch merges the reply into the shared trainNum, then
 * putSeats and putStations rebuild their views by reusing existing child rows.
 */
package com.teltalio.customer.tools.trainticket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.Config;
import com.teltalio.customer.ProcessBaseActivity;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.CalendarActivity;
import com.teltalio.customer.enty.TrainNum;
import com.teltalio.customer.enty.TrainSeat;
import com.teltalio.customer.enty.TrainStation;
import com.teltalio.pay.http.Response;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class TrainNumActivity extends ProcessBaseActivity implements View.OnClickListener{
	
	private SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
	private Date date;
	private TextView tvShowDate;
	private View preButton, nextButton;
	private Calendar calendar;
	private LayoutInflater inflater = null;
	private LinearLayout llySeats = null;
	private TableLayout tlStations = null;
	private String pid;
	private String fromStation;	
	private String toStation;
	/**
	 * Used only to disable the next-day button; the calendar picker's upper bound comes from
	 * Config.TicketMakDays instead.
	 */
	private int maxDay = 20; //可以购买多少天以内的票;
	private TrainNum trainNum;
	
	/**
	 * Cached child views of one seat row, kept in the row's tag so the row can be refilled without
	 * new lookups.
	 */
	class SeatViewHolder{
		TextView seatType;
		TextView price;
		TextView more;
		TextView reverse;
	}
	
	/**
	 * Cached child views of one stop row in the table, kept in the row's tag.
	 */
	class StationViewHolder{
		TextView no;
		TextView name;
		TextView startTime;
		TextView arriveTime;
		TextView interval;
	}
	
	/**
	 * Starts the screen with everything initView reads back; trainNum travels as a Parcelable and
	 * date as a Serializable extra.
	 */
	public static void open(Context context, String pid, String fromStation, String toStation, Date date, TrainNum trainNum) {
		Intent intent = new Intent(context, TrainNumActivity.class);
		intent.putExtra("pid", pid);
		intent.putExtra("date", date);
		intent.putExtra("fromStation", fromStation);
		intent.putExtra("toStation", toStation);
		intent.putExtra("trainNum", trainNum);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.instance.addActivity(this);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.trainticket_trainnum);
		setLeft(R.drawable.icon_arrow_left);
		setCenter(getString(R.string.trainticket));
		initView();
	}
	private void initView() {
		pid = getIntent().getStringExtra("pid");
		fromStation = getIntent().getStringExtra("fromStation");
		toStation = getIntent().getStringExtra("toStation");
		date = (Date) getIntent().getSerializableExtra("date");
		trainNum = (TrainNum) getIntent().getParcelableExtra("trainNum");
		llySeats = (LinearLayout) findViewById(R.id.seats);
		tlStations = (TableLayout) findViewById(R.id.stations);
		inflater = LayoutInflater.from(this);
		preButton = findViewById(R.id.preDay);
		preButton.setOnClickListener(this);
		nextButton = findViewById(R.id.nextDay);
		nextButton.setOnClickListener(this);
		tvShowDate = (TextView)findViewById(R.id.showDate);
		tvShowDate.setOnClickListener(this);
		calendar = Calendar.getInstance();
		
		setLeft(R.drawable.icon_arrow_left);
		setCenter(fromStation + "-" + toStation);
		// setDate must run after calendar and the date view are set up, since it writes to both
		// and starts the first query.
		setDate(date);
		
		TextView trainInfo = (TextView) findViewById(R.id.trainInfo);
		long costTime = trainNum.getCostTime();
		// costTime is in minutes: 45 gives "45分钟" and 150 gives "2时30分钟", since 150 / 60 = 2 and
		// 150 % 60 = 30.
		String costTimeString = (costTime < 60 ? (costTime+"") : (costTime / 60 + "时" + costTime %60)) + "分钟";
		trainInfo.setText(trainNum.getCode() + "  历时 " + costTimeString);
	}
	
	private void queryTrainNum() {
		// The day is read from the date view's tag when the query starts, so a later day change
		// does not affect this request.
		final Date d = (Date) tvShowDate.getTag();
		CustomerAsyncTask mTask = new CustomerAsyncTask(TrainNumActivity.this){
			Response res = null;
			@Override
			public void onPrepare() {
				setMessage("正在获取车次信息");
				super.onPrepare();
			}
			
			@Override
			public void doInBack() {
				try {
					res = getApi().getTrainTicket(TrainNumActivity.this, BaseApplication.getLoginUser().getCustomerID(), 
							pid, trainNum.getCode(),fromStation, toStation, d);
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
				if(res.flag == 0){
					showToast(res.errorMsg);
				}else{
					// Only the seat counts and the stop list from the reply are merged into the
					// existing trainNum; its other fields stay as passed in.
					TrainNum temp = new TrainNum((JSONObject) res.data);
					if(temp != null){
						trainNum.updateMorTicket(temp.getmTrainSeats());
						trainNum.setmTrainStation(temp.getmTrainStation());
						putSeats();
						putStations();
					}
				}
			}
		};
		mTask.excute();
	}
	
	/**
	 * Shared by every reserve button; each button's tag holds its TrainSeat, and the order is
	 * placed for the day currently shown.
	 */
	private View.OnClickListener reverseClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TrainSeat trainSeat = (TrainSeat) v.getTag();
			if(trainSeat != null){
				TrainTicketMakeOrderActivity.lanuch(TrainNumActivity.this, pid, trainNum, trainSeat, (Date) tvShowDate.getTag());
			}
		}
	};
	
	/**
	 * Fills one row per seat type in the map's key order, reusing the row at the same index when
	 * there is one and inflating it otherwise, then removes rows past the last seat.
	 */
	private void putSeats() {
		Map<Integer, TrainSeat> seats = trainNum.getmTrainSeats();
		Set<Integer> keys = seats.keySet();
		Iterator<Integer> iter = keys.iterator();
		int i = 0;
		while(iter.hasNext()) {
			TrainSeat seat = seats.get(iter.next());
			SeatViewHolder holder = null;
			View child = null;
			// A new row is inflated only when index i has no existing child; a row made here
			// already has its holder and click listener.
			if(llySeats.getChildCount() < i+1){
				holder = new SeatViewHolder();
				child = inflater.inflate(R.layout.trainticket_seat_item, null);
				llySeats.addView(child);
				holder.seatType = (TextView) child.findViewById(R.id.seatType);
				holder.price = (TextView) child.findViewById(R.id.price);
				holder.reverse = (TextView) child.findViewById(R.id.reverse);
				holder.more = (TextView) child.findViewById(R.id.more);	
				holder.reverse.setOnClickListener(reverseClickListener);
				child.setTag(holder);
			}else{
				child = llySeats.getChildAt(i);
				holder = (SeatViewHolder) child.getTag();
			}
			holder.seatType.setText(seat.getTypeName());
			holder.price.setText(" ¥ " + seat.getSelectPrice());
			// With no tickets left the reserve button is disabled, so the shared listener never
			// fires for that seat.
			boolean hasMore = seat.getMore() > 0;
			if(hasMore){
				holder.more.setText(seat.getMore() + " 张");
				holder.reverse.setEnabled(true);
			}else{
				holder.more.setText("无票");
				holder.reverse.setEnabled(false);
			}
			holder.reverse.setTag(seat);
			i++;
		}
		// removeViewAt shifts later rows down, so removing at i until the count reaches i clears
		// every leftover row.
		while(i < llySeats.getChildCount()){
			llySeats.removeViewAt(i);
		}
	}
	
	/**
	 * Fills the stop table the same way as putSeats, but stop i lives at child i+1 because child 0
	 * is the header row; a null stop list leaves the table unchanged.
	 */
	private void putStations() {
		List<TrainStation> stations = trainNum.getmTrainStation();
		if(stations != null) {
			int size = stations.size();
			for(int i=0; i<size; i++) {
				TrainStation station = stations.get(i);
				StationViewHolder holder = null;
				View child = null;
				// 第0行为表头
				if(tlStations.getChildCount() < i+2){
					holder = new StationViewHolder();
					child = inflater.inflate(R.layout.trainticket_station_item, null);
					holder.no = (TextView) child.findViewById(R.id.no);
					holder.name = (TextView) child.findViewById(R.id.name);
					holder.startTime = (TextView) child.findViewById(R.id.startTime);
					holder.arriveTime = (TextView) child.findViewById(R.id.arriveTime);
					holder.interval = (TextView) child.findViewById(R.id.interval);
					child.setTag(holder);
					tlStations.addView(child);
				}else{
					child = tlStations.getChildAt(i+1);
					holder = (StationViewHolder) child.getTag();
				}
				holder.no.setText(station.getNo() + "");
				holder.name.setText(station.getName());
				holder.interval.setText(station.getInterval());
				holder.startTime.setText(station.getStartTime());
				holder.arriveTime.setText(station.getArriveTime());
			}
			// Example: 5 stops in a table holding the header and 7 rows reuses rows 1 to 5 and
			// removes rows 6 and 7, leaving 6 children.
			while(size+1 < tlStations.getChildCount()){
				tlStations.removeViewAt(size+1);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.preDay) {
			preDay();
		}else if(id == R.id.nextDay) {
			nextDay();
		}else if(id == R.id.showDate){
			showDate();
		}
	}

	/**
	 * Opens the calendar at the shown day, limited to days from today up to Config.TicketMakDays
	 * ahead.
	 */
	private void showDate() {
		Date d = (Date) tvShowDate.getTag();
		Date now = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(now);
		c.add(Calendar.DATE, Config.TicketMakDays);
		CalendarActivity.lanuch(this, d, new Date(), c.getTime());
	}
	
	/**
	 * calendar always holds the shown day, because setDate sets it, so stepping it by one day
	 * moves from what is on screen.
	 */
	private void preDay() {
		calendar.add(Calendar.DATE, -1);
		Date d = calendar.getTime();
		setDate(d);
	}
	
	private void nextDay() {
		calendar.add(Calendar.DATE, 1);
		Date d = calendar.getTime();
		setDate(d);
	}
	
	/**
	 * Every day change passes through here; the tag written on the date view is the shared current
	 * day read by the query, the reserve listener and the calendar button.
	 */
	private void setDate(Date date){
		calendar.setTime(date);
		tvShowDate.setTag(date);
		tvShowDate.setText(format.format(date));
		queryTrainNum();
		setNextDayButton(date);
		setPreDayButton(date);
	}
	
	private void setPreDayButton(Date d){
		// The previous-day button is enabled only when the day distance from now to d is above 0.
		int dis = DateUtil.getDayDistance(new Date(), d);
		preButton.setEnabled(dis>0);
	}
	
	private void setNextDayButton(Date d){
		int dis = DateUtil.getDayDistance(new Date(), d);
		// The next-day button is enabled while the day distance from now to d is below maxDay.
		nextButton.setEnabled(dis<maxDay);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with request code 1 and RESULT_OK carries the picked Date under the "date"
		// extra and reloads that day.
		if(requestCode == 1 && resultCode == RESULT_OK) {
			setDate((Date) data.getSerializableExtra("date"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
