/*
 * Shows the logged-in customer's train ticket orders for one chosen day, page by page, in a list
 * that can be pulled up to load more. setDate stores the day, resets the page to 1 and runs a full
 * load. Pulling the list up calls onRefresh, which loads the next page and appends it. Both paths
 * go through getHistory, whose one cached CustomerAsyncTask reads the shared fields selectedDate,
 * pageIndex and isRefursh when it runs and writes its result into orders and total before showData
 * redraws the list. The right header button opens the calendar, and a picked date comes back
 * through onActivityResult into setDate.
 */
package com.teltalio.customer.tools.trainticket;

import android.annotation.SuppressLint;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车票订单列表
 */
@SuppressLint("WrongViewCast") public class TicketOrderListActivity extends WeijinBaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener,RefreshListView.OnRefreshListener {

	private String REQUEST_INDEX = "1";
	/**
	 * The time part of both patterns is literal text, so formatting the selected day gives that
	 * day's first and last second as the query range.
	 */
	DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
    DateFormat format2 = new SimpleDateFormat("yyyy-MM-dd 23:59:59");
	/**
	 * Page requested next; setDate resets it to 1 and showData moves it up by one after each load
	 * that leaves more orders on the server.
	 */
	private int pageIndex = 1;
	private final int pageCount = 10;
	
	private RelativeLayout mHistoryLayout;
	private RefreshListView mListView;
	private TextView mTotalHistory, mNoHistory;
	private mListAdapter mAdapter;
	/**
	 * Orders shown so far: replaced on a full load, extended on a pull-up load.
	 */
	private List<BaseOrder> orders;

	//Title相关
	private TextView tvTitle;
	private SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日");
	private Date selectedDate = null;
    /**
     * Set by getHistory before each run so the reused task can tell an appending pull-up load from
     * a full reload.
     */
    private boolean isRefursh = false;//是否刷新
    /**
     * Built on the first getHistory call and reused for every later load, so it reads the shared
     * fields rather than values captured when it was built.
     */
    private CustomerAsyncTask task = null;

	@SuppressLint("WrongViewCast") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_account_pay_history);
		mTotalHistory = (TextView) findViewById(R.id.payment_history_total);
		mNoHistory = (TextView) findViewById(R.id.payment_history_no);
		mNoHistory.setOnClickListener(this);
		mHistoryLayout = (RelativeLayout) findViewById(R.id.payment_history_layout);
		tvTitle = (TextView) findViewById(R.id.tvHeaderCenter);
		mListView = (RefreshListView) findViewById(R.id.payment_history_list);
		mListView.setCanPullUp(true);
		mListView.setonRefreshListener(this);
		mListView.setOnItemClickListener(this);
		mAdapter = new mListAdapter(this);
		mListView.setAdapter(mAdapter);

		setDate(selectedDate);
		setLeft(R.drawable.icon_arrow_left);
		setRight(R.drawable.icon_show_calendar);
	}

	@Override
	protected void doRight() {
		super.doRight();
		CalendarActivity.lanuch(this, selectedDate);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * Records the load mode and runs the shared task; true appends the next page after a pull-up,
	 * false replaces the list and shows a progress message.
	 */
	private void getHistory(final boolean isRefursh) {
	    this.isRefursh = isRefursh;
	    if(task==null){
			task = new CustomerAsyncTask(TicketOrderListActivity.this){
	    	
		    	Response res = null;
		    	@Override
		    	public void onPrepare() {
		    		// Pull-up loads show no progress message, since the list itself shows that it
		    		// is loading.
		    		if(!TicketOrderListActivity.this.isRefursh){
		    			setMessage("正在获取数据...");
		    		}
		    		super.onPrepare();
		    	}
		    	
		         public void doInBack() {
		            try {
		            	String startTime = "";
		            	String endTime = "";
		            	// With no date picked, both range bounds stay empty and the request is not
		            	// narrowed to a day.
		            	if (selectedDate != null) {
		            		startTime = format1.format(selectedDate);
		                    endTime = format2.format(selectedDate);
		            	}
		            	res = getApi().getTicketOrderList(TicketOrderListActivity.this, BaseApplication.getLoginUser().getCustomerID(),
		            			"15", startTime, endTime, pageIndex, pageCount);
		            }catch(PayException e){
		            	e.printStackTrace();
		            	res = new Response();
		            	res.flag = 0;
		            	res.errorMsg = e.getMessage();
		            }
		         }

		         public void onPosExcute(){
		             super.onPosExcute();
		             if(res.flag == 0){
	            		showMsg(res.errorCode + ":" + res.errorMsg);
	            		// The pull-up indicator must be closed on failure too, or it stays in its
	            		// loading state.
	            		if(TicketOrderListActivity.this.isRefursh){
	            			mListView.refreshComplete();
	            		}
		             }else{
		            	JSONObject jsonObject = (JSONObject)res.data;
		            	total = jsonObject.optInt("total");
			            JSONArray listJsonArray = jsonObject.optJSONArray("list");
		            	List<BaseOrder> list = null;
		            	// A missing list array leaves list null; a full load then shows an empty
		            	// list, while a pull-up load leaves orders unchanged.
		            	if(listJsonArray != null){
		            		list = BaseOrder.getBaseOrders(listJsonArray);
		            	}
		            	//加到全局orders
		            	if(TicketOrderListActivity.this.isRefursh){
		            		if(list != null && list.size() > 0){
		            			if(orders == null){
		            				orders = new ArrayList<BaseOrder>();
		            			}
		            			orders.addAll(list);
		            		}
		            	}else{
		            		orders = list == null ? new ArrayList<BaseOrder>() : list;
		            	}
		            	showData(orders);
		            	if(TicketOrderListActivity.this.isRefursh){
							//刷新成功后操作
							mListView.refreshComplete();
		            	}
		             }
		         }
		    };
	    }
		task.excute();
	}

	@Override public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// A tap on the last row is ignored while more pages can still be loaded.
		if (position == parent.getCount() - 1) {
			if (mListView.canPullUp()) {
				return;
			}
		}
        // The row view's tag holds the BaseOrder set by the adapter's getView.
        BaseOrder item = (BaseOrder) view.getTag();
        OrderDetailController.lanuchOrderDetail(this, item);
	}
	
	@Override public void onRefresh(){
		getHistory(true);
	}
	
	/**
	 * Puts orders into the adapter, swaps the list for the empty-state text when there are none,
	 * and decides whether another page exists by comparing total with orders.size().
	 */
	private void showData(List<BaseOrder> orders){
		if(orders != null){
            mAdapter.setmData((ArrayList<BaseOrder>) orders);
            mAdapter.notifyDataSetChanged();
            if (orders.size() == 0) {
                mListView.setVisibility(View.INVISIBLE);
                mNoHistory.setVisibility(View.VISIBLE);
            } else {
                mListView.setVisibility(View.VISIBLE);
                mNoHistory.setVisibility(View.INVISIBLE);
            }
            // Example with a total of 25 and pages of 10: after the first page 25 > 10, so pull-up
            // stays on and pageIndex becomes 2; after the second 25 > 20 and pageIndex becomes 3;
            // after the third, 25 is not above 25 and pull-up is turned off.
            if(total > orders.size()){
            	mListView.setCanPullUp(true);
	        	pageIndex++;
	        }else{
	        	mListView.setCanPullUp(false);
	        }
            mTotalHistory.setText("共(" + total + ")条");
        }
	}
	
	/**
	 * Order count reported by the last successful response, used for the counter text and the
	 * paging check.
	 */
	private int total = 0;
	/**
	 * Sets the day to query and reloads from page 1; a null day leaves the header title unchanged.
	 */
	private void setDate(Date d) {
	    selectedDate = d;
        if (selectedDate != null) {
        	tvTitle.setText(sf.format(d));
        }
        // 新日期从第一页开始加载
        pageIndex = 1;
        getHistory(false);
	}

	@Override protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A result with request code 1 and RESULT_OK carries the picked Date under the "date"
		// extra.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			setDate((Date) data.getSerializableExtra("date"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Adapter over the activity's order list; setmData keeps the given list itself, and
	 * notifyDataSetChanged must follow for the list view to redraw.
	 */
	private class mListAdapter extends BaseAdapter {
		private ArrayList<BaseOrder> mData;
		private Context mContext;

		public void setmData(ArrayList<BaseOrder> mData) {
			this.mData = mData;
		}

		public mListAdapter(Context context) {
			this.mContext = context;
		}

		@Override public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		@Override public Object getItem(int position) {
			return null;
		}

		@Override public long getItemId(int position) {
			return 0;
		}

		@Override public View getView(int position, View convertView,ViewGroup parent) {
			if (position == mData.size()) {
				return null;
			}
			BaseOrder item = mData.get(position);
			if(convertView == null){
				convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.payment_history_list_item, null);
			}
			// The tag is how onItemClick gets the order for a tapped row.
			convertView.setTag(item);

			TextView pName = (TextView) convertView.findViewById(R.id.history_pname);
			TextView money = (TextView) convertView.findViewById(R.id.history_money);
			TextView date = (TextView) convertView.findViewById(R.id.history_ordertime);
			TextView status = (TextView) convertView.findViewById(R.id.history_statusname);

			try {
				pName.setText(item.getOrderName());
				// Builds two font runs so the amount and the currency unit are shown in different
				// colors.
				String s = item.getMoney() + "</font><font color=" + "#909090" + ">   元</font>";
				money.setText(Html.fromHtml("<font color=" + "#188306" + ">" + s));
				date.setText(item.getOrderTime());
				status.setText(item.getStatusName());
			} catch (Exception e) {}

			return convertView;
		}
	}

}
