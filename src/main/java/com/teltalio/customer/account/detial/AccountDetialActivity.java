/*
 * Shows the signed-in customer's account flow in one list with three tabs, loaded from the server
 * a page at a time with pull-down refresh and pull-up paging. Each tab is a DetialStatus constant
 * holding its own page index, page count and loaded rows, and the status field names the tab on
 * screen. Page 1 of each tab is cached in shared preferences; getLocaData shows a cached page
 * without a request and starts a network load only when none parses. Tapping a row fetches that
 * order's detail and opens Payment_InfoActivity with the parsed order.
 */
package com.teltalio.customer.account.detial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.account.paymenthistory.Payment_InfoActivity;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.order.BaseOrder;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.customer.utils.ui.RefreshListView;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.util.SharedPreferenceUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountDetialActivity extends WeijinBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, RefreshListView.OnRefreshListener, RadioGroup.OnCheckedChangeListener, AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
	/**
	 * Filter codes sent to getAccountFlowList, one per DetialStatus constant.
	 */
	private static final String REQUEST_INDEX_ALL = "0";

	private static final String REQUEST_INDEX_IN = "1";
	private static final String REQUEST_INDEX_OUT = "2";
	private String REQUEST_INDEX = REQUEST_INDEX_ALL;
	private ListView mAllList;
	private ArrayList<ResponseAccountDetial.Detial> mDataAll, mDataIn, mDataOut;
	private mListAdapter mAllAdapter;
	private ResponseAccountDetial res;
	private ProgressDialog mProgress;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private DetialStatus status;
	/**
	 * Built on the first getHistory call and reused; it reads status when it runs, so one task
	 * serves all tabs.
	 */
	CustomerAsyncTask task;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.instance.addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_account_detial);

		setCenter("账户明细");
		mAllList = (ListView) findViewById(R.id.account_detial_all_list);
		mAllList.setOnItemClickListener(this);
		mAllAdapter = new mListAdapter(this);
		mAllList.setAdapter(mAllAdapter);
		setListView();
		RadioGroup rg = (RadioGroup) findViewById(R.id.title_btn);
		rg.setOnCheckedChangeListener(this);
		// Order matters: setListView must run before getLocaData, which may start the header
		// spinner, and the tab reset must come first so parsJson sees pageIndex 1 and replaces
		// rather than appends.
		status =DetialStatus.STATUS_ALL;
		for (DetialStatus s : DetialStatus.values()) {
			s.pageIndex = 1;
			s.pageTotal = 1;
			s.mDataList = null;
		}
		getLocaData();
		setLeft(R.drawable.icon_arrow_left);
	}

	@SuppressLint("NewApi")
	private void setListView() {

		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.investPullRefreshView);
		// 设置监听器
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		// 设置进度条的样式
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void doLeft() {
		super.doLeft();
		finish();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the visible tab's mDataList, the list parsJson, onCheckedChanged and
		// the paging task hand to the adapter.
		ResponseAccountDetial.Detial detial =status.mDataList.get(position);
		if (detial != null) {
			showDetail(detial);
		}
	}
	String mDetialId;
	private void showDetail(ResponseAccountDetial.Detial detail) {
		// Kept in a field because the reused detailTask reads the order number when it runs, not
		// when it was built.
		mDetialId = detail.getOrderNum();
		// The task is built once and re-run with excute on each tap; res is reassigned in doInBack
		// on every run.
		if (detailTask==null) {
		detailTask = new CustomerAsyncTask(this) {
			Response res = null;

			@Override
			public void onPrepare() {
				super.onPrepare();
				showProgress("正在获取订单数据");

			}

			@Override
			public void doInBack() {
				try {
					res = getApi().getOrderDetail(AccountDetialActivity.this, BaseApplication.getLoginUser().getCustomerID(), mDetialId);
				} catch (PayException e) {
					e.printStackTrace();
					// A thrown PayException becomes a Response with flag 0 and the exception
					// message, so onPosExcute handles both outcomes on one path.
					res = new Response();
					res.flag = 0;
					res.errorMsg = e.getMessage();

				}

			}

			@Override
			public void onPosExcute() {
				cancelProgress();
				super.onPosExcute();
				// flag 0 marks failure; otherwise data is cast to a JSONObject, parsed into a
				// BaseOrder and sent with the order number as extras.
				if (res.flag == 0) {
					showMsg(res.errorMsg);
				} else {
					JSONObject json = (JSONObject) res.data;
					BaseOrder order = BaseOrder.onParseOrder(json);
					Intent intent = new Intent(AccountDetialActivity.this, Payment_InfoActivity.class);
					intent.putExtra("order", order);
					intent.putExtra("orderId", mDetialId);
					startActivity(intent);
				}

			}

		};
		}
		detailTask.excute();
	}

	@Override
	public void onRefresh() {
	}

	CustomerAsyncTask detailTask;
	private void getHistory() {
		if (task == null) {
			task = new CustomerAsyncTask(this, mAbPullToRefreshView) {
				DetialStatus reqStatus;

				Response res = null;

				@Override
				public void doInBack() {
					try {

						// Captures the tab this request is for, so switching tabs while it runs
						// does not change where the result goes.
						reqStatus = status;
						// Asks for page pageIndex with 8 rows, the same page size
						// ResponseAccountDetial.pageCount uses to turn the row total into pages.
						res = getApi().getAccountFlowList(AccountDetialActivity.this, BaseApplication.getLoginUser().getCustomerID(), reqStatus.getRequestIndex(),reqStatus.pageIndex, 8);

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
					if (res.flag == 0) {
						showMsg(res.errorCode + ":" + res.errorMsg);
						// A failed load-more undoes the pageIndex++ from onFooterLoad, so the next
						// pull asks for the same page; a failed page 1 stays at 1.
						if (reqStatus.pageIndex > 1) {
							reqStatus.pageIndex--;
						}
					} else {
						JSONObject jsonOb = (JSONObject) res.data;
						// parsJson writes into whatever status names, so status is switched to the
						// requesting tab for the parse and then restored. If the user changed tabs
						// meanwhile, parsJson has just shown the other tab's rows, so the adapter
						// is pointed back at the visible tab's list.
						DetialStatus current = status;
						status = reqStatus;
						parsJson(jsonOb.toString());
						status = current;
						if (current != reqStatus) {
							mAllAdapter.setmData(status.mDataList);
							mAllAdapter.notifyDataSetChanged();
						}
					}
					// Both pull indicators are stopped after success or failure.
					mAbPullToRefreshView.onHeaderRefreshFinish();
					mAbPullToRefreshView.onFooterLoadFinish();
				}

			};
		}
		task.excute();
	}

	// 优先使用本地缓存，没有缓存时才从网络加载
	private void getLocaData() {
		// The cached page is looked up by customer ID and the tab's locaKey, so each customer and
		// tab has a separate entry.
		String str = SharedPreferenceUtils.getRecor(getApplicationContext(), BaseApplication.getLoginUser().getCustomerID(), status.getLocaKey());
		// A cached string that fails to parse as JSON falls through to a network load.
		if (str != null) {
			try {
				JSONObject obj = new JSONObject(str);
				parsJson(obj.toString());
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Starts the header spinner, then getHistory fetches page pageIndex of the current tab.
		mAbPullToRefreshView.headerRefreshing();
		getHistory();
	}

	private void parsJson(String obj) {
		ResponseAccountDetial response = new ResponseAccountDetial(obj);
		ArrayList<ResponseAccountDetial.Detial> temp = response.getmDetialList();
		// Page 1 replaces the tab's list and overwrites the cache; later pages are appended in
		// memory only. Example: after pages 1 and 2 the list holds up to 16 rows while the cache
		// holds the 8 of page 1.
		if (status.pageIndex==1) {
			status.mDataList = temp;
			SharedPreferenceUtils.saveRecor(getApplicationContext(), BaseApplication.getLoginUser().getCustomerID(), obj, status.getLocaKey());
		} else {
			status.mDataList.addAll(temp);
		}
		// pageTotal is a page count, already rounded up from the row total by
		// ResponseAccountDetial.
		status.pageTotal = response.getTotal(); //total page
		mAllAdapter.setmData(status.mDataList);
		mAllAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows the list last passed to setmData by reference, so rows appended to a tab's mDataList
	 * appear after notifyDataSetChanged.
	 */
	private class mListAdapter extends BaseAdapter {

		private ArrayList<ResponseAccountDetial.Detial> mData;

		public void setmData(ArrayList<ResponseAccountDetial.Detial> mData) {
			this.mData = mData;
		}

		private Context mContext;

		public mListAdapter(Context mContext) {
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			// A null list, as before the first load, shows as empty.
			return (mData == null ? 0 : mData.size());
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
			} else {
				ResponseAccountDetial.Detial item = mData.get(position);
				TextView pName, money, date;

				// Row views are recycled: a view is inflated only when none is offered, and each
				// text field is set again below.
				if (convertView == null) {

					convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.account_detial_list_item, null);
				}

				convertView.setTag(item);
				pName = (TextView) convertView.findViewById(R.id.detial_pname);
				money = (TextView) convertView.findViewById(R.id.detial_money);
				date = (TextView) convertView.findViewById(R.id.detial_ordertime);
				try {
					pName.setText(item.getOrderName());
					StringBuilder sb = new StringBuilder();
					// Type "0" shows the amount with a minus sign in one color, any other type
					// with a plus in another; the amount text itself is shown as received.
					// Example: type "0" and money "12.50" render as -12.50 followed by 元 in gray.
					if (item.getType().equals("0")) {
						sb.append("<font color=#EEAA3A>-");
					} else {
						sb.append("<font color=#188306>+");
					}

					sb.append(item.getMoney() + "</font><font color=#909090>   元</font>");
					money.setText(Html.fromHtml(sb.toString()));
					date.setText(item.getOrderTime());
				} catch (Exception e) {
				}
				return convertView;
			}

		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any id other than all or income selects STATUS_OUT.
		if (checkedId == R.id.all) {
			status =DetialStatus.STATUS_ALL;
		} else if (checkedId == R.id.income) {
			status =DetialStatus.STATUS_IN;
		} else {
			status =DetialStatus.STATUS_OUT;
		}
		
		// A tab with rows already loaded is shown from memory with no request; an unloaded or
		// empty tab goes through getLocaData, cache first.
		if (status.mDataList==null||status.mDataList.isEmpty()) {
			getLocaData();
		}else {
			mAllAdapter.setmData(status.mDataList);
			mAllAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Enum constants exist once per process, so onCreate resets each tab's pageIndex, pageTotal
	 * and mDataList for a new instance.
	 */
	enum DetialStatus{
		/**
		 * Each tab pairs its filter code with its own cache key.
		 */
		STATUS_ALL(REQUEST_INDEX_ALL, "RecorOfAccountDetailAllList"),
		STATUS_IN(REQUEST_INDEX_IN,"RecorOfAccountDetailInList"),
		STATUS_OUT(REQUEST_INDEX_OUT,"RecorOfAccountDetailOutList");
		private String requestIndex;
		public int pageIndex;
		public int pageTotal;
		private String locaKey;
		public String getLocaKey() {
			return locaKey;
		}
		DetialStatus(String requestID,String key) {
			requestIndex =requestID;
			locaKey =key;
			pageIndex =1;
			pageTotal =1;
		}
		public String getRequestIndex() {
			return requestIndex;
		}
		public ArrayList<ResponseAccountDetial.Detial> mDataList;
	}
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Loads more only while pages remain: with pageTotal 3 and pageIndex 2 it moves to page 3
		// and requests it; at pageIndex 3 it shows the bottom message and stops the footer.
		if (status.pageTotal > status.pageIndex) {
			status.pageIndex++;
			getHistory();
		} else {
			showMsg(getResources().getString(R.string.has_bottom));
			mAbPullToRefreshView.onFooterLoadFinish();
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Pull-down restarts the tab at page 1, so its result replaces the list and the cache.
		status.pageIndex =1;
		getHistory();
	}
}
