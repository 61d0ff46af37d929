/*
 * Shows a month of per-day sales totals for the logged-in customer, with a pop-up for picking any
 * month from registration up to now. At start the current month is first shown from the local
 * database cache and then requested from the server. A reply that is not an error and still
 * matches the requested month replaces that month's cached rows and redraws the list. The fields
 * month and mDate carry the selected month in yy.MM form between the month picker, the request
 * task and the row click handlers. Tapping either amount in a row opens the payment history screen
 * for that day.
 */
package com.teltalio.customer.account.dailytable;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.Config;
import com.teltalio.customer.R;
import com.teltalio.customer.account.paymenthistory.PaymentHistoryActivityNEW;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.PayInterface;
import com.teltalio.pay.http.Response;
import com.teltalio.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own row-click, pull-to-refresh and month-picker listener, so all UI callbacks land
 * in this class and share its fields.
 */
public class DailyTableActivity extends WeijinBaseActivity implements AdapterView.OnItemClickListener, AbPullToRefreshView
        .OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener, DatePopupWindow.ItemClickCallBack {

    // 每个item点击事件
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    }

    private Context mContext;
    private ListView listView;
    /**
     * Selected month as a two-digit year, a dot and a two-digit month, e.g. 17.05; set by
     * getCurrentYearMonth and changed by the month picker.
     */
    private String month = "";
    /**
     * The list currently shown; setList hands this same reference to the adapter, so after
     * reassigning it setList must be called again.
     */
    private ArrayList<DailyTableInfo> dailyTableInfos;//这里封装的是数据
    /**
     * Month of the most recent request; replies are compared against it, and row clicks build
     * their dates from it.
     */
    private String mDate;
    private DailyTableInfoDaoUtils dailyTableInfoDaoUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_table);
        mContext = this;
        dailyTableInfoDaoUtils = DailyTableInfoDaoUtils.getInstance(this);
        // Order matters: month must be set before initView builds the picker list from it, and
        // initView must find the list and pull view before getInfo, whose getData and setList use
        // them.
        getCurrentYearMonth();
        initView();
        getInfo();
    }
    private void selectYearMonthAndShowData(String mCurrentMonth){
        getDataFromDBAndRefreshDataFromHttpSever(mCurrentMonth);
    }

    /**
     * 先从数据库获取数据显示， 然后再判断刷新服务器数据
     *
     * @param mCurrentMonth
     */
    private void getDataFromDBAndRefreshDataFromHttpSever(String mCurrentMonth) {
        getDataFromDataBaseAndModifyListView(mCurrentMonth);
        DailyTableTool dailyTableTool = new DailyTableTool(this);
        boolean isCurrent = dailyTableTool.checkIfNeedRefreshData();
        // Both branches run getData(month) and saveCurrentRefreshDate, so the result of the check
        // only changes the log message.
        if (isCurrent){
            Log.e("刷新服务器数据","刷新服务器数据 - true");
            getData(month);
            dailyTableTool.saveCurrentRefreshDate();
        }else {
            Log.e("不刷新服务器数据","不刷新服务器数据 - fasle");
            getData(month);
            dailyTableTool.saveCurrentRefreshDate();
        }
    }

    /**
     * 从数据库获取 相应月份的数据 显示出来
     *
     * @param mCurrentMonth
     */
    private void getDataFromDataBaseAndModifyListView(String mCurrentMonth) {
        // Rows are filtered by the logged-in customer id and the given month.
        dailyTableInfos = dailyTableInfoDaoUtils.queryByYearMonth(BaseApplication.getLoginUserCustromID(),mCurrentMonth);
        // With no cached rows (null or empty) the list is left as it was, so on a first start it
        // stays blank until the server reply.
        if (dailyTableInfos != null && dailyTableInfos.size() > 0) {
            setList();
        }
    }

    /**
     * Header layout used as the anchor view for the month pop-up.
     */
    private RelativeLayout showView;
    private String getCurrentYearMonth() {
        Date date = new Date();
        // Two-digit year, e.g. 17.05, the form passed to the cache query and to the request.
        SimpleDateFormat df = new SimpleDateFormat("yy.MM");
        month = df.format(date);
        mDate = month;
        return month;
    }
    private String getCurrentYearMonths() {
        Date date = new Date();
        // Four-digit year, e.g. 2017.05, for the first title; callBack builds the same form by
        // putting 20 in front.
        SimpleDateFormat df = new SimpleDateFormat("yyyy.MM");
        String month = df.format(date);
        return month;
    }

    // 获取服务器的数据
    private void getInfo() {
        Log.i("aas","a");
        // Loads from the cache first, then from the server.
        getDataFromDBAndRefreshDataFromHttpSever(month);
    }

    /**
     * Holds only the latest task; earlier tasks are not cancelled, and their replies are dropped
     * by the reqDate check.
     */
    private CustomerAsyncTask task;
    /**
     * A new task is built on each call, so a reply for an earlier month keeps its own reqDate and
     * is dropped. It reads the mDate field at run time, so mDate must be assigned before excute.
     */
    private void getData(final String date) {
        mDate = date;
        task = new CustomerAsyncTask(this) {
            Response res;
            String reqDate;

            @Override
            public void doInBack() {
                reqDate = mDate;
                try {
                    res = PayInterface.GetReport(DailyTableActivity.this, BaseApplication.unionBaseUrl,
                            BaseApplication.getLoginUserCustromID(), reqDate);
                } catch (PayException e) {
                    e.printStackTrace();
                    // An exception becomes a flag 1 response that carries the exception message,
                    // so onPosExcute reports it the same way as a server error.
                    res = new Response();
                    res.flag = 1;
                    res.errorMsg = e.getMessage();
                }

            }

            @Override
            public void onPosExcute() {
                super.onPosExcute();
                // Only flag 1 is treated as an error and shown as code:message, so an exception
                // (flag 1) keeps the cached month. Every other value is handed to putInfo as
                // report data.
                if (reqDate == null || !reqDate.equals(mDate)) {
                    return;
                }
                if (res.flag == 1) {
                    DailyTableActivity.this.showMsg(res.errorCode + ":" + res.errorMsg);
                } else {
                    // Reached only when reqDate equals mDate, so putInfo stores the rows under the
                    // month this reply was requested for.
                    JSONObject jsonObject = (JSONObject) res.data;
                    DailyTableActivity.this.putInfo(jsonObject,mDate);
                }
            }
        };
        // The pull-to-refresh header is closed as soon as the request starts, not when the reply
        // arrives.
        mAbPullToRefreshView.onHeaderRefreshFinish();
        task.excute();
    }
    protected void putInfo(JSONObject jsonObject,String month1){
        // Rows are parsed with month1 as their month tag; the cache is replaced next and the list
        // is redrawn last.
        dailyTableInfos = DailyTableInfo.getList(month1,jsonObject);
        //移除旧数据，再添加新的， 这样不会重复
        new DailyTableInfoDaoUtils(mContext).delByYearMonth(BaseApplication.getLoginUserCustromID(),month);
        new DailyTableInfoDaoUtils(mContext).add(BaseApplication.getLoginUserCustromID(),dailyTableInfos);
        setList();
    }

    private AbPullToRefreshView mAbPullToRefreshView = null;
    private void initView() {
        // mapdate is filled here, before any doRight call can hand it to the pop-up.
        setListDate();
        setCenterBlow("日结报表", getCurrentYearMonths());
        setLeft(R.drawable.icon_arrow_left);
        setRight(R.drawable.daily_time);
        showView = (RelativeLayout) findViewById(R.id.head);
        listView = (ListView) findViewById(R.id.list_daily);
        listView.setDivider(null);

        // 下拉刷新
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.investPullRefreshView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
    }

    /**
     * Picker entries, newest month first; callBack indexes into it with the position the pop-up
     * reports.
     */
    private List<String> mapdate = new ArrayList<String>();

    private void setListDate() {

        String resignYear = BaseApplication.getLoginResginYear();
        String resignMonth = BaseApplication.getLoginResginMonth();
        //不为空才赋值
        if (month != null && month.length() > 0 && resignYear != null && resignYear.length() > 0 && resignMonth !=
                null && resignMonth.length() > 0) {
            //得到了两个整数， 一个是注册的年份， 另一个是注册月份
            int i = month.indexOf(".");
            // Each part must be numeric, or Integer.valueOf throws NumberFormatException.
            int mCurrentYear = Integer.valueOf(month.substring(0, i));
            int mCurrentMonth = Integer.valueOf(month.substring(i + 1, month.length()));
            int resignYearInt = Integer.valueOf(resignYear);
            int resignMonthInt = Integer.valueOf(resignMonth);
            int size = getListdateSize(BaseApplication.getLoginUserResginTime(), month);
            // Builds size+1 entries starting at the registration month, and month 12 is followed
            // by month 1 of the next year; e.g. registration year 16, month 11 with size 3 gives
            // 16.11, 16.12, 17.01, 17.02.
            for (int j = 0; j <= size; j++) {
                if (j != 0) {
                    resignMonthInt++;
                }
                if (resignMonthInt >= 13) {
                    resignYearInt++;
                    resignMonthInt = 1;
                }
                if (resignMonthInt < 10) {
                    mapdate.add(resignYearInt + ".0" + resignMonthInt);
                } else {
                    mapdate.add(resignYearInt + "." + resignMonthInt);

                }
            }
            // Reversed so that the newest month comes first in the picker.
            Collections.reverse(mapdate);
        }
    }

    /**
     * Counts whole months from bef to aft, both in yy.MM; e.g. 16.11 to 17.02 gives (1 - 10) +
     * 1*12 = 3. A string that fails to parse is logged and leaves its Calendar at the current
     * time. A bef later than aft gives a negative count, and setListDate then adds no entries.
     */
    private int getListdateSize(String bef, String aft) {
        SimpleDateFormat sdf = new SimpleDateFormat("yy.MM");
        Calendar bef_c = Calendar.getInstance();
        Calendar aft_c = Calendar.getInstance();
        try {
            bef_c.setTime(sdf.parse(bef));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            aft_c.setTime(sdf.parse(aft));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int result = aft_c.get(Calendar.MONTH) - bef_c.get(Calendar.MONTH);
        int month = (aft_c.get(Calendar.YEAR) - bef_c.get(Calendar.YEAR)) * 12;
        return result + month;
    }

    private DatePopupWindow datePopupWindow;

    @Override
    protected void doRight() {
        super.doRight();
        // The pop-up is built once and reused, so it keeps the mapdate it was given on first use.
        if (datePopupWindow == null) {
            datePopupWindow = new DatePopupWindow(this, showView, R.style.dialog, this, null, mapdate);
        }
        // An already open pop-up is dismissed before show is called again.
        if (datePopupWindow.isShowing()) {
            datePopupWindow.dismiss();
        }
        // The x offset is the screen width minus a third of it; e.g. 1080 gives 1080 - 2160/6 =
        // 720.
        datePopupWindow.show(showView, Config._ScreenWidth - Config._ScreenWidth * 2 / 6, 0, DatePopupWindow.AnimStyle
                .RIGHTANIM);
    }

    private DailyAdapter adapter;
    private void setList() {
        // One adapter is created and reused; each call swaps in dailyTableInfos and attaches the
        // adapter again.
        if (adapter == null) {
            adapter = new DailyAdapter(this);
        }
        adapter.setmData(dailyTableInfos);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        adapter.notifyDataSetChanged();
    }

    class ListDate {
        public String year;
        public String month;

        public ListDate(String y, String m) {
            year = y;
            month = m;
        }
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView abPullToRefreshView) {
        // No paging: the footer is closed at once and a message says there is no more data.
        mAbPullToRefreshView.onFooterLoadFinish();
        showMsg("没有更多数据了");
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView arg0) {
        // Pull-down reloads the selected month from the server only; the cache is not read.
        getData(month);
    }

    /**
     * One row per day, with two split amounts and an income amount; infos starts empty, so
     * getCount is 0 until setmData is called.
     */
    public class DailyAdapter extends BaseAdapter {

        class ItemHolder {
            public TextView tv_riqi;
            public RelativeLayout xiaofeie;
            public TextView tv_xiaofeie;
            public TextView tv_xiaofeie_big;
            public RelativeLayout huiyuanxiaofeie;
            public TextView tv_huiyuanxiaofeie;
            public TextView tv_huiyuanxiaofeie_big;
            public TextView tv_ruzhangjine;
        }

        private LayoutInflater mInflater;

        public DailyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
            infos = new ArrayList<DailyTableInfo>();
        }

        /**
         * @param mData the mData to set
         */
        public void setmData(ArrayList<DailyTableInfo> mData) {
            // mData must not be null, since getCount and getItem call methods on it.
            infos = mData;
        }

        @Override
        public int getCount() {
            return infos.size();
        }

        @Override
        public Object getItem(int arg0) {
            return infos.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // Every row reports id 0; rows are identified by position only.
            return 0;
        }

        ArrayList<DailyTableInfo> infos;

        @Override
        public View getView(final int arg0, View arg1, ViewGroup arg2) {
            ItemHolder holder = null;
            // A recycled row already carries its ItemHolder in its tag, so views are looked up
            // only when a row is first inflated.
            if (arg1 == null) {
                holder = new ItemHolder();
                arg1 = mInflater.inflate(R.layout.item_news_layout, null);
                holder.huiyuanxiaofeie = (RelativeLayout) arg1.findViewById(R.id.llhuiyuanxiaofeie);
                holder.xiaofeie = (RelativeLayout) arg1.findViewById(R.id.llxiaofeie);
                holder.tv_riqi = (TextView) arg1.findViewById(R.id.tv_riqi);
                holder.tv_xiaofeie = (TextView) arg1.findViewById(R.id.tv_xiaofeie);
                holder.tv_xiaofeie_big = (TextView) arg1.findViewById(R.id.tv_xiaofeie_big);
                holder.tv_huiyuanxiaofeie = (TextView) arg1.findViewById(R.id.huiyuanxiaofeie);
                holder.tv_huiyuanxiaofeie_big = (TextView) arg1.findViewById(R.id.huiyuanxiaofeie_big);
                holder.tv_ruzhangjine = (TextView) arg1.findViewById(R.id.ruzhangjine);
                arg1.setTag(holder);
            } else {
                holder = (ItemHolder) arg1.getTag();

            }

            DailyTableInfo recommondInfo = infos.get(arg0);
            holder.tv_riqi.setText(recommondInfo.getDay_showDayTime());

            // Each amount is split for display: the formatted string from its first dot onward
            // goes to the small view, and the whole part goes to the large view through an int
            // cast that truncates toward zero, e.g. 123.45 shows 123 large.
            String strStm = StringUtil.formatMoneyNoFlag(String.valueOf(recommondInfo.getDay_stm()),2);
            String Day_stmSm=strStm.substring(strStm.indexOf("."), strStm.length());
            holder.tv_xiaofeie.setText(Day_stmSm);
            holder.tv_xiaofeie_big.setText("" + (int) recommondInfo.getDay_stm());

            String Day_mstm = StringUtil.formatMoneyNoFlag(String.valueOf(recommondInfo.getDay_mstm()),2);
            String Day_mstmSm = Day_mstm.substring(Day_mstm.indexOf("."), Day_mstm.length());
            holder.tv_huiyuanxiaofeie.setText(Day_mstmSm);
            holder.tv_huiyuanxiaofeie_big.setText("" + (int) recommondInfo.getDay_mstm());

            // Income is shown unsplit, formatted by the same helper with argument 2.
            holder.tv_ruzhangjine.setText(StringUtil.formatMoneyNoFlag(String.valueOf(recommondInfo.getDay_im()),2));

            // Listeners are set on every getView call, so a recycled row's listeners use its
            // current position; they read infos and mDate when tapped, not when bound.
            holder.xiaofeie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The start date gets 20 in front to make a four-digit year, while showTime
                    // keeps the two-digit year for display.
                    String startTime = "20" + StringUtil.interceptPointInt(mDate) +
                            "-" + StringUtil.interceptPointFloat(mDate) + "-" + infos.get(arg0).getDay_d();
                    String endTime =StringUtil.interceptPointInt(mDate) +
                            "-" + StringUtil.interceptPointFloat(mDate) + "-" + infos.get(arg0).getDay_d()+" 23:59:59";
                    String showTime =StringUtil.interceptPointInt(mDate) +
                            "-" + StringUtil.interceptPointFloat(mDate) + "-" + infos.get(arg0).getDay_d();
                    Intent intent = new Intent(DailyTableActivity.this, PaymentHistoryActivityNEW.class);
                    // cosumeType 0 here and 2 in the handler below are the only difference between
                    // the two intents.
                    intent.putExtra("cosumeType", "0");
                    intent.putExtra("from_daily", true);
                    intent.putExtra("startTime" ,startTime);
                    intent.putExtra("endTime" ,"13,87,88,89,22");
                    intent.putExtra("showTime",showTime);
                    startActivity(intent);
                    Log.e("ContentValues", "onClick: 跳转到收款记录页面 - tv_xiaofeie,注意请求类型是非会员");
                }
            });

            holder.huiyuanxiaofeie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String startTime = "20" + StringUtil.interceptPointInt(mDate) +
                            "-" + StringUtil.interceptPointFloat(mDate) + "-" + infos.get(arg0).getDay_d();
                    String endTime =StringUtil.interceptPointInt(mDate) +
                            "-" + StringUtil.interceptPointFloat(mDate) + "-" + infos.get(arg0).getDay_d()+" 23:59:59";
                    String showTime =StringUtil.interceptPointInt(mDate) +
                            "-" + StringUtil.interceptPointFloat(mDate) + "-" + infos.get(arg0).getDay_d();
                    Intent intent = new Intent(DailyTableActivity.this, PaymentHistoryActivityNEW.class);
                    intent.putExtra("cosumeType", "2");
                    intent.putExtra("from_daily", true);
                    intent.putExtra("startTime" ,startTime);
                    intent.putExtra("endTime" ,"13,87,88,89,22");
                    intent.putExtra("showTime",showTime);
                    startActivity(intent);
                    Log.e("ContentValues", "onClick: 跳转到收款记录页面 - tv_xiaofeie,注意请求类型是会员");
                }
            });

            return arg1;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch the activity receives closes an open month pop-up before normal handling.
        if (datePopupWindow != null && datePopupWindow.isShowing()) {
            datePopupWindow.dismiss();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void callBack(int position) {
          // position indexes mapdate, so the pop-up must list its entries in mapdate order; the
          // title gets 20 in front, e.g. 17.05 shows as 2017.05.
          month = mapdate.get(position);
        //月标题
          setCenterBlow("20" + month);

        // Loads from the server only, without first showing cached rows as the start-up path does.
        getData(month);
        datePopupWindow.dismiss();

    }
    /**
     * 更新日结标题
     */
    private String updateTitleDate(String dateYear) {
        // Adds 2000 to the parsed number and returns it as float text, e.g. 17 gives 2017.0; input
        // that is not numeric throws NumberFormatException.
        Float dateYears = Float.valueOf(dateYear);
        float year = 2000.0F + dateYears;
        return String.valueOf(year);
    }
    private String updateTitleDates(String dateMonth) {
        // Same computation as updateTitleDate, e.g. 5 gives 2005.0.
        Float dateMonths = Float.valueOf(dateMonth);
        float year = 2000.0F + dateMonths;
        return String.valueOf(year);
    }
}
