/*
 * Lists the logged-in customer's payment records for one day, or for a time range given in the
 * intent, page by page with pull-to-refresh and load-more. onCreate reads the intent and wires the
 * pull view, then calls setDate(false), which resets to page 1 and calls getHistory. getHistory
 * reruns one shared CustomerAsyncTask that fetches a page from the API, caches refresh results in
 * shared preferences under saveDate, and passes the JSON to parsJson. parsJson replaces or extends
 * orders depending on isRefursh, and showData hands that list to the adapter. A date picked in
 * CalendarActivity comes back through onActivityResult, which shows that day's cached list or
 * fetches it when there is none.
 */
package com.teltalio.customer.account.paymenthistory;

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
import com.teltalio.customer.enty.order.BaseOrder;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.customer.utils.ui.RefreshListView;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.util.LogUtil;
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

/**
 * 收款历史
 * 
 */
public class PaymentHistoryActivity extends WeijinBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, RefreshListView.OnRefreshListener,
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

	private String REQUEST_INDEX = "0";
	
	/**
	 * These turn the selected date into the first and last second of that day: the day followed by
	 * 00:00:00 and by 23:59:59. doInBack uses them only when neither startTime nor endTime is set.
	 */
	DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
	DateFormat format2 = new SimpleDateFormat("yyyy-MM-dd 23:59:59");
	

	private TextView mTotalHistory;
	private TextView mNoHistory;

	private RelativeLayout mHistoryLayout;
	private mListAdapter mAdapter;
	private ListView mListView;

	/**
	 * Page numbers start at 1. onFooterLoad advances the page before a load and onPosExcute steps
	 * it back after a failed load. pageCount is the page size sent with every request.
	 */
	private int pageIndex = 1;
	private final int pageCount = 10;
	private TextView tvTitle;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	/**
	 * sf formats the title and saveDate. saveDate is also the key used when reading the saved list
	 * back.
	 */
	private SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日");
	private SimpleDateFormat sfKey = new SimpleDateFormat("yyyyMMdd");
	private Date selectedDate = null;
	/**
	 * When true, the next parse replaces orders instead of appending, and a successful fetch is
	 * saved to the cache; getHistory sets it before each run.
	 */
	private boolean isRefursh = false;
	/**
	 * Created once and reused for every load, so its callbacks read the activity's current fields
	 * on each run.
	 */
	private CustomerAsyncTask task = null;
	/**
	 * The server's total record count; onFooterLoad compares it with orders.size() to decide
	 * whether another page exists.
	 */
	private int total = 0;

	/**
	 * Stays "0" unless the intent supplies a non-empty value; fromDaily chooses which list request
	 * doInBack sends.
	 */
	private String cosumeType = "0";
	private boolean fromDaily = false;

	/**
	 * One list gathers all loaded pages. The adapter is given this same instance, so clearing or
	 * appending here is what the list shows after notifyDataSetChanged.
	 */
	private List<BaseOrder> orders = new ArrayList<BaseOrder>();
	/**
	 * The cache key for the day's list: the sf-formatted date, or the intent's showTime text when
	 * one is given.
	 */
	private String saveDate = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_account_pay_history);
		setCenter("收款记录");

		// selectedDate must be set before getIntentData, which formats it for the title when no
		// showTime was passed.
		selectedDate = new Date();
		mTotalHistory = (TextView) findViewById(R.id.payment_history_total);
		mNoHistory = (TextView) findViewById(R.id.payment_history_no);
		mNoHistory.setOnClickListener(this);

		mHistoryLayout = (RelativeLayout) findViewById(R.id.payment_history_layout);

		tvTitle = (TextView) findViewById(R.id.date_text);

		mListView = (ListView) findViewById(R.id.payment_history_list);
		mListView.setOnItemClickListener(this);
		mAdapter = new mListAdapter(this);
		mListView.setAdapter(mAdapter);

		// Order matters: getIntentData fills the range and the cache key, and setListView finds
		// the pull view that the task is built with. Both must run before setDate(false) starts
		// the first fetch, which shows no loading message and is not cached.
		getIntentData();
		setListView();
		setDate(false);

		setLeft(R.drawable.icon_arrow_left);
		setRight(R.drawable.icon_show_calendar);
	}

	private void getIntentData() {
		Intent intent = getIntent();
		String cosume = intent.getStringExtra("cosumeType");
		// When the intent gives no range, doInBack later fills it from selectedDate.
		startTime = intent.getStringExtra("startTime");
		endTime = intent.getStringExtra("endTime");
		fromDaily = intent.getBooleanExtra("from_daily", false);
		String showTime = intent.getStringExtra("showTime");
		if (!StringUtil.isEmpty(cosume)) {
			cosumeType = cosume;
		}

		if (StringUtil.isEmpty(showTime)) {
			if (selectedDate != null) {
				tvTitle.setText(sf.format(selectedDate));
				saveDate = sf.format(selectedDate);
			}
		} else {
			tvTitle.setText(showTime);
			saveDate = showTime;
		}

	}

	private void setListView() {
		// 获取AbPullToRefreshView对象
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.investPullRefreshView);
		// 设置监听器接口
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		// 设置进度条的样式
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));

	}

	@Override
	protected void doRight() {
		super.doRight();
		// The calendar opens on the date shown now.
		CalendarActivity.lanuch(this, selectedDate);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.payment_history_no:
			break;

		default:
			break;

		}

	}

	/**
	 * Adapter over the list set by setmData; its count is 0 until data arrives. Each row view
	 * stores its order as its tag, and onItemClick reads the order back from there.
	 */
	private class mListAdapter extends BaseAdapter {

		private Context mContext;
		private ArrayList<BaseOrder> mData;

		public void setmData(ArrayList<BaseOrder> mData) {
			this.mData = mData;
		}

		public mListAdapter(Context context) {
			this.mContext = context;
		}

		@Override
		public int getCount() {
			int count = 0;
			if (mData == null) {
				count = 0;
			} else {
				count = mData.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position == mData.size()) {
				return null;
			}
			BaseOrder pay = mData.get(position);
			// Rows are recycled: a view is inflated only when none is offered, and every text
			// field is then rewritten for the new position.
			if (convertView == null) {
				convertView = ((Activity) mContext).getLayoutInflater().inflate(
						R.layout.payment_history_list_item, null);
			}
			convertView.setTag(pay);
			TextView pName = (TextView) convertView
					.findViewById(R.id.history_pname);

			TextView money = (TextView) convertView
					.findViewById(R.id.history_money);

			TextView date = (TextView) convertView
					.findViewById(R.id.history_ordertime);

			TextView status = (TextView) convertView
					.findViewById(R.id.history_statusname);
			try {
				pName.setText(pay.getOrderName());
				// The amount string closes a green font and opens a grey one. The opening green
				// tag is added in front below, so the amount shows in green and the unit in grey.
				String text = String.valueOf(pay.getMoney())
						+ "</font><font color=#909090>"+"   元</font>";
				money.setText(Html.fromHtml("<font color=#188306>" + text));
				date.setText(pay.getOrderTime());
				status.setText(pay.getStatusName());
			} catch (Exception e) {

			}
			return convertView;
		}

	}

	private void getHistory(boolean isRefursh) {
		// Stored on the activity because the reused task reads the flag from there in onPrepare
		// and onPosExcute.
		this.isRefursh = isRefursh;
		if (task == null) {
			task = new CustomerAsyncTask(this, mAbPullToRefreshView) {

				Response res = null;

				@Override
				public void onPrepare() {
					// Only refresh loads set a progress message before the base preparation runs.
					if (PaymentHistoryActivity.this.isRefursh) {
						setMessage("正在获取数据...");
					}
					super.onPrepare();
				}

				@Override
				public void doInBack() {
					try {

						// A range already set, from the intent or an earlier run, is kept;
						// otherwise the selected day's bounds are used. Once set, the range stays
						// for later pages until onActivityResult clears it.
						if (StringUtil.isEmpty(startTime)
								&& StringUtil.isEmpty(endTime)
								&& selectedDate != null) {
							startTime = format1.format(selectedDate);
							endTime = format2.format(selectedDate);
						}

						LogUtil.log("Test", "startTime:" + startTime
						 + ";endTime" + endTime);

						// fromDaily switches to the record-list request, which takes one more
						// argument: a fixed list of codes.
						if (fromDaily) {
							res =  PaymentHistoryActivity.this.getApi()
									.getOrderRecordList(
											PaymentHistoryActivity.this,
											BaseApplication.getLoginUser().getCustomerID(),
											REQUEST_INDEX, startTime, endTime,
											pageIndex, pageCount, cosumeType,
											"13,87,88,89,22");
						} else {
							res =  PaymentHistoryActivity.this.getApi()
									.getOrderList(
											PaymentHistoryActivity.this,
											BaseApplication.getLoginUser().getCustomerID(),
											REQUEST_INDEX, startTime, endTime,
											pageIndex, pageCount, cosumeType);
						}
					} catch (PayException e) {
						e.printStackTrace();

						res = new Response();
						res.flag = 0;
						res.errorMsg = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {

					super.onPosExcute();

					// On failure the page number is stepped back, so the next load-more asks for
					// the same page again; page 1 stays 1.
					if (res.flag == 0) {
						PaymentHistoryActivity.this.showMsg(res.errorMsg);
						if (pageIndex > 1) {
							pageIndex = pageIndex - 1;
						}
					} else {
						JSONObject jsonObject = (JSONObject) res.data;
						// Only refresh results are cached, under the current customer ID and
						// saveDate; getLocaData later shows them without a request.
						if (PaymentHistoryActivity.this.isRefursh) {

							SharedPreferenceUtils.saveRecor(
									PaymentHistoryActivity.this.getApplicationContext(),
									BaseApplication.getLoginUser().getCustomerID(),
									jsonObject.toString(),
									"RecorOfPaymentHistoryList", saveDate);
						}

						parsJson(jsonObject);

					}
					// Both finish calls run after success and after failure, so whichever
					// indicator started gets stopped.
					mAbPullToRefreshView.onHeaderRefreshFinish();
					mAbPullToRefreshView.onFooterLoadFinish();
				}

			};

		}

		task.excute();

	}

	/**
	 * Switches to a date picked in the calendar. It sets the title and cache key, then shows that
	 * day's cached JSON as page 1 if there is one, or else fetches page 1 as a refresh. A cached
	 * string that fails to parse leaves the old list on screen.
	 */
	private void getLocaData(Date date) {
		selectedDate = date;
		saveDate = sf.format(selectedDate);
		if (selectedDate != null) {
			tvTitle.setText(sf.format(selectedDate));
		}

		String jsonStr = SharedPreferenceUtils.getRecor(
				getApplicationContext(), BaseApplication.getLoginUser().getCustomerID(),
				"RecorOfPaymentHistoryList", saveDate);
		if (StringUtil.isEmpty(jsonStr)) {
			setDate(true);
		} else {
			try {
				JSONObject object = new JSONObject(jsonStr);
				// Both are reset so that the next load-more asks for page 2 and so that parsJson
				// replaces the list instead of appending.
				pageIndex = 1;
				isRefursh = true;
				parsJson(object);

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * A missing total reads as 0 through optInt, and a missing list adds nothing, so a refresh
	 * without a list empties the view. For example, a refresh returning 3 items with total 25
	 * clears orders and leaves 3 in it; load-more then fetches more because 25 > 3.
	 */
	private void parsJson(JSONObject object) {
		total = object.optInt("total");
		if (orders != null && isRefursh) {
			orders.clear();
		}

		JSONArray array = object.optJSONArray("list");
		List<BaseOrder> temp = null;
		if (null != array) {
			temp = BaseOrder.getBaseOrders(array);
		}
		if (null != temp && temp.size() > 0) {
			orders.addAll(temp);
		}

		showData(orders);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps at positions past the loaded orders are ignored; the order comes from the row's tag
		// set in getView.
		if (position < orders.size()) {
			BaseOrder pay = (BaseOrder) view.getTag();
			OrderDetailController.lanuchOrderDetail(this, pay);
		}
	}

	@Override
	public void onRefresh() {
		getHistory(true);
	}

	/**
	 * Empty strings mean no range; onActivityResult resets both so the next fetch uses the new
	 * day's bounds.
	 */
	String startTime = "";
	String endTime = "";

	/**
	 * The cast works because orders is an ArrayList. The empty notice appears only when the list
	 * has no items, and the total count text is updated each time.
	 */
	private void showData(List<BaseOrder> orderList) {
		if (null != orderList) {
			mAdapter.setmData((ArrayList<BaseOrder>) orderList);
			mAdapter.notifyDataSetChanged();

			if (orderList.size() == 0) {
				mNoHistory.setVisibility(View.VISIBLE);
			} else {
				mNoHistory.setVisibility(View.INVISIBLE);
			}
			mTotalHistory.setText("共(" + total + ")条");
		}
	}

	private void setDate(boolean isRefursh) {
		pageIndex = 1;
		getHistory(isRefursh);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result with request code 1 and RESULT_OK is read for a "date" extra. The range is
		// cleared first so later fetches use that day.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			startTime = "";
			endTime = "";
			Date date = (Date) data.getSerializableExtra("date");
			getLocaData(date);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {

		// Another page is requested only while fewer orders are loaded than total. For example,
		// total 25 with 20 loaded requests page 3. Otherwise a bottom-reached message is shown and
		// the footer is stopped here, since no task will run to stop it.
		if (total > orders.size()) {
			pageIndex++;
			getHistory(false);
		} else {
			showMsg(getResources().getString(R.string.has_bottom));
			mAbPullToRefreshView.onFooterLoadFinish();
		}

	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Pull-down reloads page 1 as a refresh, which replaces the list and updates the cache for
		// saveDate.
		setDate(true);
	}

}
