/*
 * Lists the logged-in customer's orders for one chosen day, with paging. onCreate selects today
 * and calls getLocaData, which first tries a cached JSON response stored per customer and per day;
 * on a cache miss or bad JSON it goes through setDate to getHistory(false) and fetches page 1 from
 * the network. The isRefursh flag is shared state: false means replace the list and cache the
 * response, and true means append the page without caching. Both cached and network JSON go
 * through parsJson into the orders list, and showData hands that list to the adapter. The right
 * button opens a calendar, and onActivityResult reloads for the date it returns.
 */
package com.teltalio.customer.account.expensehistory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.controller.OrderDetailController;
import com.teltalio.customer.customer.CalendarActivity;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.Order;
import com.teltalio.customer.enty.order.BaseOrder;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.customer.utils.ui.RefreshListView;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.util.SharedPreferenceUtils;
import com.teltalio.util.StringUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpenseHistoryActivity extends WeijinBaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,RefreshListView.OnRefreshListener,AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener{

	/**
	 * Passed unchanged as the request index argument of getOrderList.
	 */
	private String REQUEST_INDEX="1";

	private List<BaseOrder> orders;
	/**
	 * For any selected day, format1 yields that day at 00:00:00 and format2 yields it at 23:59:59;
	 * the two strings bound the query to that single day.
	 */
	DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
	DateFormat format2 = new SimpleDateFormat("yyyy-MM-dd 23:59:59");

	private ListView mListView;
	private mListAdapter mAdapter;

	private TextView date_text;
	private TextView mTotalHistory;
	private TextView mNoHistory;
	private RelativeLayout mHistoryLayout;
	
	/**
	 * One-based page number sent with the request; onFooterLoad derives it from the number of rows
	 * already loaded.
	 */
	private int pageIndex = 1;

	private final int pageCount = 10;

	private ArrayList<Order> mData = new ArrayList<Order>();

	private SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日");
	/**
	 * Formats the selected day as the cache key, so each customer has one cached response per day.
	 */
	private SimpleDateFormat sfKey = new SimpleDateFormat("yyyyMMdd");
	private Date selectedDate = null;
	
	/**
	 * The task is created once and reused. Its callbacks read isRefursh, selectedDate and
	 * pageIndex from the activity when they run, so each excute uses the current values.
	 */
	private CustomerAsyncTask task = null;

	private int total = 0;
	private boolean isRefursh =  false;
	
	/**
	 * Sent unchanged as the last argument of getOrderList.
	 */
	private String cosumeType = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_account_expense_history);
		setCenter("消费记录");
		mTotalHistory = (TextView) findViewById(R.id.payment_history_total);
		mNoHistory = (TextView) findViewById(R.id.payment_history_no);		
		mNoHistory.setOnClickListener(this);

		mHistoryLayout = (RelativeLayout) findViewById(R.id.payment_history_layout);

		date_text = (TextView)findViewById(R.id.date_text);
		mListView = (ListView) findViewById(R.id.payment_history_list);
		setListView();
		mListView.setOnItemClickListener(this);
		mAdapter = new mListAdapter(ExpenseHistoryActivity.this);
		mListView.setAdapter(mAdapter);
		selectedDate = new Date();
		getLocaData(selectedDate);

		setLeft(R.drawable.icon_arrow_left);
		
		setRight(R.drawable.icon_show_calendar);
	}

	private AbPullToRefreshView mAbPullToRefreshView = null;

	private void setListView() {

		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.investPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView()
				.setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView()
				.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));

	}
	
	@Override
	protected void doRight() {
		super.doRight();
		
		CalendarActivity.lanuch(this, selectedDate);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		default:
			break;
		}

	}

	private void getHistory(boolean val) {
		this.isRefursh = val;
		// Only the first call builds the task; later calls just run it again with the updated
		// fields.
		if(task == null){
			task = new CustomerAsyncTask(ExpenseHistoryActivity.this,mAbPullToRefreshView) {
				Response res = null;
				@Override
				public void onPrepare() {
					// The progress message is set only for replacing loads; appending loads rely
					// on the pull view's own spinner.
					if(!isRefursh){
						setMessage("正在获取数据...");
					}
					super.onPrepare();
				}
				@Override
				public void doInBack() {
					try {
						String pTime = "";
						String pTime1 = "";
						// With no selected date, both time bounds go to the server as empty
						// strings.
						if(selectedDate != null){
							pTime = format1.format(selectedDate);
							pTime1 = format2.format(selectedDate);
						}
						res= ExpenseHistoryActivity.this.getApi().getOrderList(ExpenseHistoryActivity.this,
								BaseApplication.getLoginUser().getCustomerID(),
								REQUEST_INDEX,pTime,pTime1, pageIndex, pageCount,cosumeType);
					} catch (PayException e) {
						// A PayException becomes a failed Response with flag 0, so onPosExcute
						// handles network errors and server errors the same way. Other exception
						// types are not caught here.
						e.printStackTrace();
						res= new Response();
						res.flag = 0;
						res.errorMsg = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					if(res.flag==0)
					{
						ExpenseHistoryActivity.this.showMsg(res.errorCode + ":" + res.errorMsg);
					}else{
						JSONObject jsonObject = ((JSONObject) res.data);
						// Only replacing loads are cached. Header refreshes and calendar reloads
						// overwrite the day's cache, while appended pages never enter it.
						if (!isRefursh) {
							SharedPreferenceUtils.saveRecor(ExpenseHistoryActivity.this.getApplicationContext(),
									BaseApplication.getLoginUser().getCustomerID(), jsonObject.toString(),
									"RecorOfConsumList", sfKey.format(selectedDate));
						}
						parsJson(jsonObject);
					}
					// Both the header and footer spinners are stopped whatever triggered the load,
					// including after an error.
					mAbPullToRefreshView.onHeaderRefreshFinish();
					mAbPullToRefreshView.onFooterLoadFinish();
				}
			};
		}
		task.excute();
	}

	private void getLocaData(Date date) {
		selectedDate = date;
		// cached data always holds the first page
		pageIndex = 1;
		if(selectedDate != null)
		{
			
			date_text.setText(sf.format(date));
		}
		String dytype = sfKey.format(selectedDate);
		String data = SharedPreferenceUtils.getRecor(getApplicationContext(),
				BaseApplication.getLoginUser().getCustomerID(), "RecorOfConsumList", dytype);
		// An empty cache entry for this day triggers a network load of page 1.
		if (StringUtil.isEmpty(data)) {
			setDate();
		} else {
			try {
				JSONObject jsonObject = new JSONObject(data);
				parsJson(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
				setDate();
			}
		}
	}

	private void parsJson(JSONObject jsonObject) {

		// optInt gives 0 when "total" is absent; onFooterLoad compares this value with the rows
		// loaded to decide whether more pages exist.
		total = jsonObject.optInt("total");
		JSONArray listJsonArray = jsonObject.optJSONArray("list");
		List<BaseOrder> objects = null;
		if (listJsonArray != null) {
			objects = BaseOrder.getBaseOrders(listJsonArray);
		}
		// In append mode the new page is added into the existing list object, which the adapter
		// already holds. An empty page adds nothing.
		if (isRefursh) {
			if (objects != null && objects.size() > 0) {
				orders.addAll(objects);
			}
		} else {
			// A response without a "list" array becomes an empty list, so showData still shows the
			// "no history" text.
			orders = objects == null ? new ArrayList<BaseOrder>() : objects;
		}
		showData(orders);
	}

	/**
	 * The adapter keeps a reference to the list passed to setmData, not a copy, so appends made in
	 * parsJson appear after notifyDataSetChanged.
	 */
	private class mListAdapter extends BaseAdapter {
		private Context mContext;
		private List<BaseOrder> mData;

		public void setmData(List<BaseOrder> mData) {
			this.mData = mData;
		}

		public mListAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			// Before any data arrives, the list shows no rows.
			return mData == null ? 0 : mData.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns null, so clicks read the order from the row view's tag instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		 @SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

	       	View view = null;
	       	if(position==mData.size())
	       	{
	       		view = null;
	       	}else{
				BaseOrder baseOrder = mData.get(position);
				// An inflated row is reused when the ListView passes one back.
				if(convertView == null){
					convertView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.payment_history_list_item, null);
				}
				// The row's tag always holds the order currently shown in it; onItemClick relies
				// on this.
				convertView.setTag(baseOrder);
				TextView name = (TextView) convertView.findViewById(R.id.history_pname);
				TextView money = (TextView) convertView.findViewById(R.id.history_money);
				TextView cardNumber = (TextView) convertView.findViewById(R.id.history_ordertime);
				TextView target = (TextView) convertView.findViewById(R.id.history_statusname);
				try {
					name.setText(baseOrder.getOrderName());
					// The opening green font tag is added on the next line, so the amount appears
					// in green followed by the unit in grey.
					String html = baseOrder.getMoney()+"</font><font color=#909090>   元</font>";
					money.setText(Html.fromHtml("<font color=#188306>"+html));
					cardNumber.setText(baseOrder.getOrderTime());
					target.setText(baseOrder.getStatusName());
				} catch (Exception e) {
				}
				view = convertView;
	       	}
			return view;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Guards against positions beyond the adapter's count before the row tag is read.
		if (position < parent.getCount()) {
			BaseOrder order = (BaseOrder) view.getTag();
			OrderDetailController.lanuchOrderDetail(this, order);
		}
	}

	@Override
	public void onRefresh() {
		getHistory(true);
	}

	private void showData(List<BaseOrder> orders) {
		if (orders != null) {
			mAdapter.setmData(orders);
			mAdapter.notifyDataSetChanged();
			// An empty list shows the "no history" text; otherwise it is made invisible but still
			// keeps its space.
			if (orders.size() == 0) {
				mNoHistory.setVisibility(View.VISIBLE);
			} else {
				mNoHistory.setVisibility(View.INVISIBLE);
			}
			// Shows the server-reported total, not the number of rows loaded so far.
			mTotalHistory.setText("共(" + total + ")条");

		}
	}

	private void setDate() {
		// Always restarts from page 1 and replaces the list, bypassing the cache.
		pageIndex = 1;
		getHistory(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On an OK result with request code 1, the chosen Date is in the "date" extra. isRefursh
		// is reset so that a network fallback replaces the list.
		if(requestCode == 1 && resultCode == Activity.RESULT_OK){
			isRefursh = false;
			getLocaData((Date)data.getSerializableExtra("date"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// More pages exist only while the server total exceeds the rows held. Example: total 35
		// with 20 rows loaded gives pageIndex 20/10+1 = 3, and that page is appended.
		if (orders != null && total > orders.size()) {
			pageIndex = orders.size() / pageCount + 1;
			getHistory(true);
		} else {
			// With nothing more to load, the footer spinner is stopped here, because no request
			// will stop it.
			showMsg(getResources().getString(R.string.has_bottom));
			mAbPullToRefreshView.onFooterLoadFinish();
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		
		// Pulling down always goes to the network and then overwrites the day's cache with the
		// fresh first page.
		setDate();
	}

}
