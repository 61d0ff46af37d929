/*
 * Lists the user's flight ticket orders a page at a time, optionally limited to one calendar day.
 * setDate stores the day, updates the title and starts a full load. Pulling up calls
 * getHistory(true), which fetches the next page and appends it. One shared CustomerAsyncTask does
 * both kinds of load, choosing by the isRefursh, pageIndex and selectedDate fields. showData hands
 * the list to the adapter, toggles the empty view, and advances pageIndex while the server's total
 * exceeds the rows held. Tapping a row opens its order detail, and the calendar button picks a new
 * day through onActivityResult.
 */
package com.teltalio.customer.tools.flightticket;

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
 * 我的订单
 *
 */
@SuppressLint("WrongViewCast")
public class FlightOrderListActivity extends WeijinBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, RefreshListView.OnRefreshListener {

    private RelativeLayout mHistoryLayout;
    private TextView mTotalHistory;
    private TextView mNoHistory;
    private RefreshListView mListView;
    private mListAdapter mAdapter;
    private String REQUEST_INDEX = "1";
    /**
     * The two formats turn one selected day into a range from its first to its last second, e.g.
     * "2020-01-05 00:00:00" to "2020-01-05 23:59:59".
     */
    DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
    DateFormat format2 = new SimpleDateFormat("yyyy-MM-dd 23:59:59");

    private List<BaseOrder> orders;
    /**
     * The 1-based page number for the next request. It is reset to 1 on a full load and increased
     * in showData after each load that leaves rows unfetched.
     */
    private int pageIndex = 1;
    private final int pageCount = 10;
    private TextView tvTitle;
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日");
    private Date selectedDate = null;
    /**
     * true while a pull-up page load is running, false for a full reload; the task's callbacks
     * read it to choose between appending and replacing.
     */
    private boolean isRefursh = false;
    private CustomerAsyncTask task = null;
    /**
     * Row count reported by the server for the whole query, compared with orders.size() to decide
     * whether more pages remain.
     */
    private int total = 0;

    @SuppressLint("WrongViewCast")
    @Override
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

        // Pull-up starts enabled; showData turns it off once every row reported by total has been
        // loaded.
        mListView.setCanPullUp(true);
        mListView.setonRefreshListener(this);
        mListView.setOnItemClickListener(this);
        mAdapter = new mListAdapter(this);

        mListView.setAdapter(mAdapter);
        // selectedDate is null here, so the first load has no date filter and the title keeps its
        // layout text.
        setDate(selectedDate);
        setLeft(R.drawable.icon_arrow_left);
        setRight(R.drawable.icon_show_calendar);
    }

    @Override
    protected void doRight() {
        super.doRight();
        // The chosen day comes back through onActivityResult.
        CalendarActivity.lanuch(FlightOrderListActivity.this, selectedDate);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.payment_history_layout:
                break;
            case R.id.payment_history_no:
                break;
            case R.id.payment_history_list:
                break;
            default:
                break;
        }
    }

    /**
     * Shows the orders list. getCount is 0 until setmData is called, and each row's tag holds its
     * BaseOrder for onItemClick.
     */
    private class mListAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<BaseOrder> mData;

        public void setmData(ArrayList<BaseOrder> mData) {
            this.mData = mData;
        }

        public mListAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mData == null ? 0 : mData.size();
        }

        @Override
        public Object getItem(int positon) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View parents = null;
            if (position == mData.size()) {
                parents = null;
            } else {
                View rowView = convertView;

                BaseOrder product = mData.get(position);
                // A recycled row view is reused and only inflated when none is given.
                if (rowView == null) {
                    rowView = ((Activity) mContext).getLayoutInflater()
                            .inflate(R.layout.payment_history_list_item, null);
                }

                rowView.setTag(product);
                final TextView pName = (TextView) rowView.findViewById(R.id.history_pname);
                final TextView money = (TextView) rowView.findViewById(R.id.history_money);
                final TextView date = (TextView) rowView.findViewById(R.id.history_ordertime);
                final TextView status = (TextView) rowView.findViewById(R.id.history_statusname);
                try {
                    pName.setText(product.getOrderName());
                    // Builds "<font color=#188306>amount</font><font color=#909090>   元</font>",
                    // so the amount shows in green and the unit in grey.
                    String s = product.getMoney()
                            + "</font><font color=#909090>   元</font>";
                    money.setText(Html.fromHtml("<font color=#188306>" + s));
                    date.setText(product.getOrderTime());
                    status.setText(product.getStatusName());
                } catch (Exception e) {
                }
                parents = rowView;
            }
            return parents;
        }
    }

    /**
     * flag is true for a pull-up page load and false for a fresh load from the first page.
     */
    private void getHistory(final boolean flag) {
        this.isRefursh = flag;
        // a fresh (non-paging) load starts again at the first page
        if (!flag) {
            pageIndex = 1;
        }
        // The task is built once and run again for every load, so its callbacks must read the
        // current fields at run time and not copy them when created.
        if (task == null) {
            task = new CustomerAsyncTask(this) {
                Response res = null;

                @Override
                public void onPrepare() {
                    if (!isRefursh)
                        setMessage("正在获取数据...");
                    super.onPrepare();
                }

                @Override
                public void doInBack() {
                    try {
                        String startTime = "";
                        String endTime = "";
                        // With no selected day both bounds stay empty strings and the request has
                        // no date filter.
                        if (selectedDate != null) {
                            startTime = format1.format(selectedDate);
                            endTime = format2.format(selectedDate);
                        }
                        // Asks for page pageIndex with pageCount (10) rows, filtered by the user's
                        // mobile phone number.
                        res = FlightOrderListActivity.this.getApi().getTicketOrderList(FlightOrderListActivity.this,
                                BaseApplication.getLoginUser().getMobilePhone(),
                                "15", startTime, endTime, pageIndex, pageCount);

                    } catch (PayException e) {
                        // Only PayException is turned into a failed Response here.
                        e.printStackTrace();
                        res = new Response();
                        res.flag = 0;
                        res.errorMsg = e.getMessage();
                    }
                }

                @Override
                public void onPosExcute() {
                    super.onPosExcute();
                    // On failure the error code and message are shown; a running pull-up is still
                    // ended so the list leaves its loading state.
                    if (res.flag == 0) {
                        FlightOrderListActivity.this.showMsg(res.errorCode + ":" + res.errorMsg);
                        if (isRefursh) {
                            mListView.refreshComplete();
                        }
                    } else {
                        // A successful response carries an object with "total" and a "list" array
                        // of orders; a missing array gives a null list.
                        JSONObject jsonObject=(JSONObject)res.data;
                        total = jsonObject.optInt("total");
                        JSONArray listJsonArray=jsonObject.optJSONArray("list");
                        List<BaseOrder> list = null;
                        if(listJsonArray!=null){
                            list=BaseOrder.getBaseOrders(listJsonArray);
                        }
                        // On a page load an empty or null page adds nothing. orders starts empty
                        // if no full load has filled it yet.
                        if (isRefursh) {
                            if (orders == null)
                                orders = new ArrayList<BaseOrder>();
                            if (list != null && list.size() > 0)
                                orders.addAll(list);
                        } else {
                            // A full load replaces the list, and an absent list becomes an empty
                            // one so the empty view shows.
                            orders = list == null ? new ArrayList<BaseOrder>()
                                    : list;
                        }
                        showData(orders);
                        if (isRefursh) {
                            mListView.refreshComplete();
                        }
                    }
                }
            };
        }
        task.excute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View convertView, int position,
                            long id) {
        // While pull-up is enabled, a tap on the last position opens nothing; every other tap
        // opens the order stored in that row's tag.
        if (position != parent.getCount() - 1 || !mListView.canPullUp()) {
            BaseOrder product =(BaseOrder)convertView.getTag();
            OrderDetailController.lanuchOrderDetail(this,product);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-up loads the page in pageIndex, which showData has already moved past the rows
        // held.
        getHistory(true);
    }

    private void showData(List<BaseOrder> orders) {
        if (orders != null) {
            // setmData takes an ArrayList, so orders must be one at run time; both branches in
            // onPosExcute keep it so.
            mAdapter.setmData((ArrayList<BaseOrder>) orders);
            mAdapter.notifyDataSetChanged();
            // An empty result hides the list and shows the empty view, and any rows show the
            // reverse.
            if (orders.size() == 0) {
                mListView.setVisibility(View.INVISIBLE);
                mNoHistory.setVisibility(View.VISIBLE);
            } else {
                mListView.setVisibility(View.VISIBLE);
                mNoHistory.setVisibility(View.INVISIBLE);
            }
            // Example: total 25 and 10 rows loaded makes pageIndex 2 with pull-up on; after pages
            // 2 and 3 there are 25 rows, so pull-up is turned off.
            if (total > orders.size()) {
                mListView.setCanPullUp(true);
                pageIndex++;
            } else {
                mListView.setCanPullUp(false);
            }
            mTotalHistory.setText("共(" + total + ")条");
        }
    }

    /**
     * A null date clears the filter but leaves the previous title text in place.
     */
    private void setDate(Date date) {
        selectedDate = date;
        if (selectedDate != null) {
            tvTitle.setText(sf.format(date));
        }
        getHistory(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK is handled; its "date" extra replaces the filter and
        // reloads from page 1.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setDate((Date) data.getSerializableExtra("date"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
