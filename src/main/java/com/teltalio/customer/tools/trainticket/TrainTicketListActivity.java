/*
 * Lists the trains between two stations on one date. The list is fetched from the server, filtered
 * by the chosen train type and can be sorted by price, departure time, travel time or remaining
 * seats. Every date change, whether from the previous/next buttons or the calendar, goes through
 * setDate. setDate updates the shared calendar, the date tag and label and the button states, then
 * starts a new query. The datas list is the same object the adapter holds, so queries and sorts
 * change it in place and then notify the adapter. Tapping a row opens TrainNumActivity for that
 * train.
 */
package com.teltalio.customer.tools.trainticket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.Config;
import com.teltalio.customer.ProcessBaseActivity;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.CalendarActivity;
import com.teltalio.customer.enty.TrainNum;
import com.teltalio.customer.utils.TrainType;
import com.teltalio.pay.http.Response;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

public class TrainTicketListActivity extends ProcessBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private View preButton, nextButton;
	private TextView tvShowDate;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
	private Date date;
	/**
	 * Tracks the displayed date so preDay and nextDay can step it by one day; setDate resets it to
	 * each new date.
	 */
	private Calendar calendar;
	private int maxDay = 59;
	private String fromStation;
	private String toStation;
	/**
	 * Shared with the adapter, so its contents are replaced but never the reference; assigning a
	 * new list would stop the screen from updating.
	 */
	private List<TrainNum> datas;
	private String pid;
	private ListView listView;
	private BaseAdapter adapter;
	private TrainType trainType;

	/**
	 * Each extra key matches the one initView reads; the TrainType is read back with
	 * getSerializableExtra.
	 */
	public static void lanuch(Context context, String pid, String fromStation,
			String toStation, Date date, TrainType trainType) {
		Intent intent = new Intent(context, TrainTicketListActivity.class);
		intent.putExtra("date", date);
		intent.putExtra("fromStation", fromStation);
		intent.putExtra("toStation", toStation);
		intent.putExtra("pid", pid);
		intent.putExtra("trainType", trainType);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.trainticket_list);
		initView();
	}

	private void initView() {
		fromStation = getIntent().getStringExtra("fromStation");
		toStation = getIntent().getStringExtra("toStation");
		date = (Date) getIntent().getSerializableExtra("date");
		trainType = (TrainType) getIntent().getSerializableExtra("trainType");
		datas = new ArrayList<TrainNum>();
		pid = getIntent().getStringExtra("pid");

		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		// Created before setDate below, because setDate starts a query that clears this list and
		// notifies this adapter.
		adapter = new TrainTicketAdapter(this, datas);
		listView.setAdapter(adapter);

		setLeft(R.drawable.icon_arrow_left);
		setCenter(fromStation + "-" + toStation);
		preButton = findViewById(R.id.preDay);
		preButton.setOnClickListener(this);
		nextButton = findViewById(R.id.nextDay);
		nextButton.setOnClickListener(this);
		tvShowDate = (TextView) findViewById(R.id.showDate);
		tvShowDate.setOnClickListener(this);
		calendar = Calendar.getInstance();
		// This first setDate already issues the initial query.
		setDate(date);
		setPreDayButton(date);
		setNextDayButton(date);

		// Each sort key can be chosen by clicking its view or by checking it in the bottom radio
		// group; both routes call sortDatas with that view id.
		findViewById(R.id.startTime).setOnClickListener(this);
		findViewById(R.id.costTime).setOnClickListener(this);
		findViewById(R.id.more).setOnClickListener(this);
		findViewById(R.id.price).setOnClickListener(this);
		((RadioGroup)findViewById(R.id.bottom)).setOnCheckedChangeListener(onCheckedChangeListener);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.preDay) {
			preDay();
		} else if (id == R.id.nextDay) {
			nextDay();
		} else if (id == R.id.showDate) {
			showDate();

		} else if (id == R.id.price) {
			sortDatas(id);
		} else if (id == R.id.startTime) {
			sortDatas(id);
		} else if (id == R.id.costTime) {
			sortDatas(id);
		} else if (id == R.id.more) {
			sortDatas(id);
		}
	}
	
	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener=new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			int id=checkedId;
			if (id == R.id.price) {
				sortDatas(id);
			} else if (id == R.id.startTime) {
				sortDatas(id);
			} else if (id == R.id.costTime) {
				sortDatas(id);
			} else if (id == R.id.more) {
				sortDatas(id);
			}
		}
	};

	/**
	 * Stable insertion sort, ascending by the key selected by id. Each train is placed before the
	 * first placed train that lacks the key or has a larger one. A train that lacks the key itself
	 * is appended, so such trains end up last, in their input order. Example by price for 300,
	 * 150, no seat, 200: [300], [150,300], [150,300,none], [150,200,300,none].
	 */
	private void sortDatas(int id) {
		if (datas != null && datas.size() > 0) {
			List<TrainNum> temps = new ArrayList<TrainNum>();
			for (int i = 0; i < datas.size(); i++) {
				TrainNum iTrainNum = datas.get(i);
				for (int j = 0; j < temps.size(); j++) {
					TrainNum jTrainNum = temps.get(j);
					if (id == R.id.price && iTrainNum.getDefaultSeat() != null) {
						// A placed train without a seat ranks after any train with one.
						if (jTrainNum.getDefaultSeat() == null) {
							temps.add(j, iTrainNum);
							break;
						}

						float iPrice = iTrainNum.getDefaultSeat()
								.getSelectPrice();
						float jPrice = jTrainNum.getDefaultSeat()
								.getSelectPrice();
						// Strict comparison keeps trains with equal keys in their input order.
						if (iPrice < jPrice) {
							temps.add(j, iTrainNum);
							break;
						}
					} else if (id == R.id.startTime
							&& iTrainNum.getDstTime() != null) {
						if (jTrainNum.getStartTime() == null) {
							temps.add(j, iTrainNum);
							break;
						}
						// minutes since midnight
						int iStartTime = iTrainNum.getDstTime().getHours() * 60
								+ iTrainNum.getDstTime().getMinutes();
						int jStartTime = jTrainNum.getDstTime().getHours() * 60
								+ jTrainNum.getDstTime().getMinutes();

						if (iStartTime < jStartTime) {
							temps.add(j, iTrainNum);
							break;
						}
					} else if (id == R.id.costTime
							&& iTrainNum.getCostTime() != -1) {
						if (jTrainNum.getCostTime() == -1) {
							temps.add(j, iTrainNum);
							break;
						}
						if (iTrainNum.getCostTime() < jTrainNum.getCostTime()) {
							temps.add(j, iTrainNum);
							break;
						}
					} else if (id == R.id.more
							&& iTrainNum.getDefaultSeat() != null) {
						if (jTrainNum.getDefaultSeat() == null) {
							temps.add(j, iTrainNum);
							break;
						}
						int iMore = iTrainNum.getDefaultSeat().getMore();
						int jMore = jTrainNum.getDefaultSeat().getMore();
						if (iMore < jMore) {
							temps.add(j, iTrainNum);
							break;
						}
					}
				}
				// not inserted before any element: append
				if (temps.size() < i+1){
					temps.add(iTrainNum);
				}
					
			}
			// Refilled in place so the adapter, which holds this same list, sees the new order.
			datas.clear();
			datas.addAll(temps);
			adapter.notifyDataSetChanged();
		}
	}

	private void showDate() {
		Date d = (Date) tvShowDate.getTag();
		Date now = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(now);
		c.add(Calendar.DATE, Config.TicketMakDays);
		// Same range as the search screen: today through Config.TicketMakDays days ahead, opened
		// at the shown date.
		CalendarActivity.lanuch(this, d, new Date(), c.getTime());
	}

	private void preDay() {
		// Steps the tracked date back a day; setDate then syncs the label, tag and buttons and
		// runs a new query.
		calendar.add(Calendar.DATE, -1);
		setDate(calendar.getTime());
		setPreDayButton(calendar.getTime());
		setNextDayButton(calendar.getTime());
	}

	private void nextDay() {
		calendar.add(Calendar.DATE, 1);
		setDate(calendar.getTime());
		setNextDayButton(calendar.getTime());
		setPreDayButton(calendar.getTime());
	}

	private void setPreDayButton(Date d) {
		// Enabled only when DateUtil.getDayDistance from today to d is positive.
		int dis = DateUtil.getDayDistance(new Date(), d);
		preButton.setEnabled(dis > 0);
	}

	private void setNextDayButton(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		c.add(Calendar.DATE, Config.TicketMakDays);
		// Enabled only when the distance from the last bookable day (today plus
		// Config.TicketMakDays) to d is negative.
		int dis = DateUtil.getDayDistance(c.getTime(), d);
		nextButton.setEnabled(dis < 0);
	}

	/**
	 * Single entry point for every date change; each caller relies on it to restart the query.
	 */
	private void setDate(Date date) {
		calendar.setTime(date);
		tvShowDate.setTag(date);
		tvShowDate.setText(format.format(date));
		setNextDayButton(date);
		setPreDayButton(date);

		doQueryTrainNums();
	}

	private void doQueryTrainNums() {
		// Captures the tagged date now, so a later date change runs its own query instead of
		// altering this one.
		final Date d = (Date) tvShowDate.getTag();
		// Old results are cleared and shown as empty before the request starts.
		datas.clear();
		adapter.notifyDataSetChanged();
		CustomerAsyncTask mTask = new CustomerAsyncTask(this) {
			Response res = null;

			@Override
			public void onPrepare() {
				setMessage("正在获取车次列表");
				super.onPrepare();
			}

			@Override
			public void doInBack() {
				try {
					res = TrainTicketListActivity.this.getApi().getTrainTickets(
							TrainTicketListActivity.this,
							BaseApplication.getLoginUser().getCustomerID(),
							TrainTicketListActivity.this.pid,
							TrainTicketListActivity.this.fromStation,
							TrainTicketListActivity.this.toStation, d);
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception becomes a failed Response with flag 0 and a message, which
					// onPosExcute then shows like a server failure.
					res = new Response();
					res.flag = 0;
					res.errorMsg = "查询车次信息失败！请确认存在可用车次后重试";
				}
			}

			@Override
			public void onPosExcute() {
				super.onPosExcute();
				// flag 0 means failure and errorMsg is shown; otherwise data is read as a
				// JSONArray of trains.
				if (res.flag == 0) {
					TrainTicketListActivity.this.showToast(res.errorMsg);
				} else {
					List<TrainNum> temp = TrainNum.getTrainNums((JSONArray)res.data);
					if (temp != null && temp.size() > 0) {
						// Filtering happens before trains reach datas, and this is the only place
						// datas is filled, so only the chosen train type is listed.
						TrainTicketListActivity.this.dealTrainNums(temp);
						TrainTicketListActivity.this.datas.addAll(temp);
						TrainTicketListActivity.this.adapter.notifyDataSetChanged();
					} else {
						TrainTicketListActivity.this.showMsg("查询车次信息失败！请确认存在可用车次后重试");
					}
				}

			}
		};
		mTask.excute();
	}

	/**
	 * Removes, in place, every train whose code trainType does not accept. After a removal i steps
	 * back so the element shifted into slot i is still checked. With G1, K2, K3 and only G
	 * allowed, K2 is removed at i=1, i goes back to 0 and then to 1, and K3 is examined.
	 */
	private void dealTrainNums(List<TrainNum> temp) {
		if (temp != null && temp.size() > 0) {
			for (int i = 0; i < temp.size(); i++) {
				TrainNum tn = temp.get(i);
				if (!trainType.isTrainType(tn.getCode())) {
					temp.remove(tn);
					i--;
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Ignores positions at or past the end of datas.
		if(position<datas.size()){
			Date d = (Date) tvShowDate.getTag();
			// Passes the date currently shown, which is the date the list was queried for.
			TrainNumActivity.open(this, pid, fromStation, toStation, d,
					datas.get(position));
		}
		
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful calendar result with request code 1 goes through setDate, which runs a new
		// query for that date.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			setDate((Date) data.getSerializableExtra("date"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
