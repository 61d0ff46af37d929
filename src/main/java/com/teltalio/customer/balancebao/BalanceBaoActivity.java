/*
 * Shows a balance account screen: a rate-history line chart plus the account's balance, total
 * profit and yesterday's profit, all drawn in a single-row list under a pull-to-refresh header.
 * Two requests run on their own worker threads. Each stores its Response in a field and posts a
 * Message to its own main-thread Handler. Each handler bumps the shared counter nubs, ends the
 * refresh spinner once both have answered, parses the JSON into fields and calls
 * notifyDataSetChanged so MyAdapter redraws. Pull-to-refresh resets nubs and reissues both
 * requests; returning from a transfer screen with RESULT_OK re-fetches only the account info.
 */
package com.teltalio.customer.balancebao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.balancebao.graphview.CustomLabelFormatter;
import com.teltalio.customer.balancebao.graphview.DensityUtil;
import com.teltalio.customer.balancebao.graphview.GraphView;
import com.teltalio.customer.balancebao.graphview.GraphViewSeries;
import com.teltalio.customer.balancebao.graphview.LineGraphView;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.mode.customer.balancebao.AnnualYieldBean;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.PayException;
import com.teltalio.util.StringUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 余额宝首页
 * 
 * 
 */
public class BalanceBaoActivity extends WeijinBaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener ,View.OnClickListener{
	
	/** 转出 */
	public static final int OUT_CODE = 1;
	/** 转入 */
	public static final int PUT_CODE = 2;
	
	
	/**
	 * Counts handler callbacks since the last reset; the value 2 means both the history and the
	 * account-info replies have arrived.
	 */
	int nubs = 0; 
	private MyAdapter adapter;
	private AbPullToRefreshView mAbPullToRefreshView;
	/** 余额宝金额* */
	private String Balance;
	/** 余额宝总收益 * */
	private String Profit;
	/** 昨日收益 * */
	private String YesterDayProfit;
	TextView turn_put,turn_out;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance_bao);
		
		turn_put = (TextView)findViewById(R.id.turn_put);
		turn_out = (TextView)findViewById(R.id.turn_out);
		findViewById(R.id.tvLeft).setOnClickListener(this);
		turn_put.setOnClickListener(this);
		turn_out.setOnClickListener(this);
		
		// Must run before the two requests start, because both handlers use adapter and
		// mAbPullToRefreshView, which are created here.
		setListView();
		
		getdata();
		getdatainfo();
	}
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		// The request codes are the ones passed when the transfer screen is opened in onClick, so
		// a successful transfer in either direction refreshes the balance figures.
		switch (arg0) {
		case OUT_CODE://转出
			if(arg1 == Activity.RESULT_OK ){//转出成功
				getdatainfo();
			}
			break;

		case PUT_CODE://转入
			if(arg1 == Activity.RESULT_OK ){//转入成功
				getdatainfo();
			}
			
			break;
		}
	}
	
	/** 年化收益* */
	Response res;
	
	 /**
	  * Fetches rate history with the argument "7" on a new thread. On PayException it clears res,
	  * so the handler, which reads the field rather than msg.obj, takes its failure branch.
	  */
	 void getdata(){
		 new Thread(new Runnable() {
				public void run()
				{
					try
					{
						res = getApi().getyuebaoratehistory(BalanceBaoActivity.this, BaseApplication.getLoginUserAccount(),BaseApplication.getLoginUserCustromID(), "7");
						Message msg = new Message();
						msg.obj = res;
						mTixianHandler.sendMessage(msg);
					}
					catch (PayException e)
					{
						BalanceBaoActivity.this.res = null;
						Message msg = new Message();
						com.teltalio.pay.http.Response res =new com.teltalio.pay.http.Response();
						res.flag = 0;
						res.errorMsg = e.getMessage();
						// flag is set to 0 just above, so msg.what is always 0 here.
						msg.what = res.flag;
						msg.obj = res;
						mTixianHandler.sendMessage(msg);
						e.printStackTrace();
					}
				}
			}).start();
	 }
		
	 /** 余额宝账户信息 * */
	 Response resinfo;
	 /**
	  * Same pattern as getdata but for account info, reporting through mTixianHandlerinfor and the
	  * resinfo field.
	  */
	 void getdatainfo(){
		 new Thread(new Runnable() {
				public void run()
				{
					try
					{
						resinfo = getApi().yuebaoaccountinfo(BalanceBaoActivity.this, BaseApplication.getLoginUserAccount(),BaseApplication.getLoginUserCustromID());
						Message msg = new Message();
						msg.obj = resinfo;
						mTixianHandlerinfor.sendMessage(msg);
					}
					catch (PayException e)
					{
						resinfo = null;
						Message msg = new Message();
						com.teltalio.pay.http.Response res =new com.teltalio.pay.http.Response();
						res.flag = 0;
						res.errorMsg = e.getMessage();
						msg.what = res.flag;
						msg.obj = res;
						mTixianHandlerinfor.sendMessage(msg);
						e.printStackTrace();
					}
				}
			}).start();
	 }
	
	
	/**
	 * A Handler built with no Looper argument binds to the constructing thread's Looper; as a
	 * field initializer that is the main thread, so the UI may be touched here.
	 */
	private Handler mTixianHandler =new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			/** 下拉刷新判断两个请求 * */
			nubs = nubs + 1;
			// Equality rather than >= makes the refresh-finish call happen once per cycle, on
			// whichever reply arrives second.
			if (nubs == 2) {
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}

			// A null res comes only from the PayException path; a reply with a non-success flag
			// shows no toast and leaves the old list in place.
			if (res == null) {
				showToast("获取数据失败");
			} else {
				if (res.flag == Response.FLAG.SUCCESS) {
					try {
						// The list is emptied before parsing, so if the JSON throws, the old
						// entries are gone but notifyDataSetChanged is not called, and the graph
						// already on screen stays.
						arrayList.clear();
						JSONObject jsonObject = new JSONObject(res.data.toString());
						JSONArray array = new JSONArray(jsonObject.optJSONArray("retLt").toString());
						// Replaces the list reference; initview and getView read the field, so
						// they see the new entries.
						arrayList = (ArrayList<AnnualYieldBean>) AnnualYieldBean.getList(array);
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				cancelProgress();
			}
		};
	};
	
	private Handler mTixianHandlerinfor =new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			/** 下拉刷新判断两个请求 * */
			nubs = nubs + 1;
			if (nubs == 2) {
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}

			if (resinfo == null) {
				showToast("获取数据失败");
			} else {
				if (resinfo.flag == Response.FLAG.SUCCESS) {
					try {
						// optString yields an empty string for a missing key, which getView then
						// shows as "0.00".
						JSONObject jsonObject = new JSONObject(resinfo.data.toString());
						Balance = jsonObject.optString("Balance");// 余额宝金额
						Profit = jsonObject.optString("Profit");// 总收益
						YesterDayProfit = jsonObject.optString("YesterDayProfit");// 昨日收益
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				cancelProgress();
			}
		};
	};
	
	
	/** 适配器* */
	class MyAdapter extends BaseAdapter {

		/**
		 * The whole screen body is one row, so every data change redraws this single view.
		 */
		public int getCount() {
			return 1;
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(int arg0, View view, ViewGroup arg2) {
			ViewHodle hodle;
			if (view == null) {
				// Inflation and listener wiring happen only when no recycled view exists; the
				// holder stored as the tag carries the views on later calls.
				view = LayoutInflater.from(BalanceBaoActivity.this).inflate(R.layout.balance_bao_main_acty, null);
				hodle = new ViewHodle();
				hodle.lout_bao =(LinearLayout)view.findViewById(R.id.lout_bao);
				hodle.tv_shouyi =(TextView)view.findViewById(R.id.tv_shouyi);
				hodle.details_tv = (TextView) view.findViewById(R.id.details_tv);
				hodle.lout_bao.setOnClickListener(earningstrendClickListener);//初始化重点位置
				hodle.Profit = (TextView) view.findViewById(R.id.Profit);
				hodle.YesterDayProfit = (TextView) view.findViewById(R.id.YesterDayProfit);
				hodle.Balance = (TextView) view.findViewById(R.id.Balance);
				hodle.details_tv.setOnClickListener(details_tvClickListener);
				hodle.earningstrend_tv = (TextView) view.findViewById(R.id.earningstrend_tv);
				view.findViewById(R.id.chinabank_icon_arrow_right_tv).setOnClickListener(details_tvClickListener);
				view.findViewById(R.id.earningstrend_tv_1).setOnClickListener(earningstrendClickListener);
				hodle.earningstrend_tv.setOnClickListener(earningstrendClickListener);
				view.setTag(hodle);
			} else {
				hodle = (ViewHodle) view.getTag();
			}
			
			// The graph is rebuilt on every redraw that has data; removeAllViews first keeps just
			// one chart in the container. tv_shouyi shows the first entry's getWProfit, passed
			// with 4 as the digit count.
			if (arrayList != null && arrayList.size() > 0 ) {
				hodle.lout_bao.removeAllViews();
				hodle.lout_bao.addView(initview());
				hodle.tv_shouyi.setText(StringUtil.formatMoneyNoFlag(arrayList.get(0).getWProfit(), 4));
			}
			/** 余额宝金额* */
			/** 已查询*/
			if(StringUtil.isEmpty(Balance)){
				hodle.Balance.setText("0.00");
			}else{
				hodle.Balance.setText(StringUtil.formatMoneyNoFlag(Balance, 2));
			}
			
			/** 昨日收益* */
			/** 已查询*/
			if(StringUtil.isEmpty(YesterDayProfit)){
				hodle.YesterDayProfit.setText("0.00");
			}else{
				hodle.YesterDayProfit.setText(StringUtil.formatMoneyNoFlag(YesterDayProfit, 2));
			}
			
			/** 余额宝总收益 * */
			/** 已查询*/
			if(StringUtil.isEmpty(Profit)){
				hodle.Profit.setText("0.00");
			}else{
				hodle.Profit.setText(StringUtil.formatMoneyNoFlag(Profit, 2));
			}
			return view;
		}
	}

	/** 点击详情 * */
	View.OnClickListener details_tvClickListener = new View.OnClickListener() {
		public void onClick(View arg0) {
			/** 收益详情* */
			TurnOutActivity.onstartUpTurnOutActivity(BalanceBaoActivity.this,"1");//类型（0为转入 1为转出）
		}
	};
	
	/** 点击重点位置 * */
	View.OnClickListener earningstrendClickListener = new View.OnClickListener() {
		public void onClick(View arg0) {
			// Profit stays empty until account info succeeds, so the chart screen cannot open
			// without a total to pass.
			if(StringUtil.isEmpty(Profit)){
				showToast("正在获取数据请稍候在操作");
			}else{
				/** 收益趋势* */
				GainsChartActivity.onPuseGainsChartActivity(BalanceBaoActivity.this,Profit);
			}
		}
	};

	 /**
	  * Caches the row's views so getView avoids repeated findViewById calls.
	  */
	 class ViewHodle {
		TextView details_tv, earningstrend_tv,Profit,YesterDayProfit,Balance,tv_shouyi;
		LinearLayout lout_bao;
	}

	private void setListView() {
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.accountAllNotesPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		// Only header refresh is used; load-more is switched off.
		mAbPullToRefreshView.setLoadMoreEnable(false);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		ListView list = (ListView) findViewById(R.id.allNotesListList);
		RelativeLayout hearderViewLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.all_notes_list_listview_head, null);
		// The header is added before setAdapter, an order older ListView versions require.
		list.addHeaderView(hearderViewLayout);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			
			}
		});
		adapter = new MyAdapter();
		list.setAdapter(adapter);
	}

	
	/**
	 * Set by initview to the number of history entries.
	 */
	int day = 1;
	ArrayList<AnnualYieldBean> arrayList = new ArrayList<AnnualYieldBean>();
	/**
	 * Builds chart points from arrayList, read newest first: entry k goes to slot day-1-k, so with
	 * 3 entries entry0 is slot 2 and entry2 is slot 0, and the oldest is drawn leftmost. Rates are
	 * multiplied by 100. A single entry gets an extra zero point one day earlier so a line can be
	 * drawn.
	 */
	GraphView initview() {
		DecimalFormat df = new DecimalFormat("0.0000");

		day = arrayList.size();

		GraphView.GraphViewData[] datas = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {

			if (day == 1) {//只有一条数据的情况
				datas = new GraphView.GraphViewData[2];
				Date date = sdf.parse(arrayList.get(0).getEntryTime());
				long time = date.getTime();
				// 1l forces long arithmetic for the one-day offset of 86,400,000 ms.
				datas[0] = new GraphView.GraphViewData(time - 1l * 1000 * 60 * 60 * 24, 0.00);
				datas[1] = new GraphView.GraphViewData(time, Double.parseDouble(arrayList.get(0).getRate()) * 100);
			}else{
				
				datas = new GraphView.GraphViewData[day];
				Date date = sdf.parse(arrayList.get(0).getEntryTime());
				long time = date.getTime();
				// The newest rate is formatted to 7 digits, scaled by 100, formatted to 5, then
				// rounded up to 4 decimals; BigDecimal ROUND_UP turns 4.12341 into 4.1235.
				BigDecimal b = new BigDecimal(StringUtil.formatMoneyNoFlag((Double.parseDouble(StringUtil.formatMoneyNoFlag(arrayList.get(0).getRate(), 7)) * 100) + "", 5));
				double f1 = b.setScale(4 , BigDecimal.ROUND_UP).doubleValue();
				datas[day - 1] = new GraphView.GraphViewData(time, f1);
				int ii = day - 1;
				for (int i = day - 2; i > -1; i--) {
					ii--;
					try {
						long c = sdf.parse( arrayList.get(day - 1 - i).getEntryTime()).getTime();
						// Whole days between the newest entry and this one, truncated; an entry 2
						// days older gives 172,800,000 / 86,400,000 = 2, placing it at exactly
						// time minus 2 days.
						int count = (int) ((time - c) / (1000 * 60 * 60 * 24));
						datas[ii] = new GraphView.GraphViewData(time - (count * 1000L * 60 * 60 * 24),Double.parseDouble( StringUtil.formatMoneyNoFlag((Double.parseDouble(arrayList.get(day - 1 - i).getRate()) * 100) + "", 4)));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}

		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		GraphViewSeries exampleSeries = new GraphViewSeries("",  new GraphViewSeries.GraphViewSeriesStyle(Color.rgb(250, 98, 65), 4), datas);

		GraphView graphView = new LineGraphView(this, "");
		((LineGraphView) graphView).setDrawBackground(true);
		((LineGraphView) graphView).setBackgroundColor(Color.argb(128, 254, 232, 226));// 渐变色的范围
		((LineGraphView) graphView).setDataPointsRadius(0);// 曲线点的半径

		int fontColor = Color.parseColor("#9B9A9B");// 颜色

		graphView.getGraphViewStyle().setGridColor(Color.parseColor("#EEEEEE"));// 背景格的宫格颜色
		graphView.getGraphViewStyle().setHorizontalLabelsColor(fontColor);// 横坐标
		graphView.getGraphViewStyle().setVerticalLabelsColor(fontColor);// 竖坐标

		// 横纵坐标个数必须在的他们set之后才可以改变
		graphView.getGraphViewStyle().setNumHorizontalLabels(datas.length);// 改变横坐标个数
		// Six y-axis labels; the x-axis gets one label per data point.
		graphView.getGraphViewStyle().setNumVerticalLabels(6);// 改变竖坐标个数
		graphView.getGraphViewStyle().setTextSize(DensityUtil.sp2px(BalanceBaoActivity.this, 12));
		graphView.getGraphViewStyle().setVerticalLabelsAlign(Paint.Align.LEFT);
		graphView.getGraphViewStyle().setVerticalLabelsWidth(DensityUtil.sp2px(BalanceBaoActivity.this, 35));

		graphView.addSeries(exampleSeries);

		final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd", Locale.CHINESE);// 修改格式
		graphView.setCustomLabelFormatter(new CustomLabelFormatter() {
			// Only x values are formatted, as month-day from epoch milliseconds; y values return
			// null.
			public String formatLabel(double value, boolean isValueX) {
				String buffer = null;
				if (isValueX) {// 对横坐标格式化
					Date date = new Date((long) value);
					buffer = dateFormat.format(date);
				}
				return buffer;
			}
		});
		return graphView;
	}

	//计算时间距离方法
	public int getDay(String sTime, String eTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		int count = 0;
		try {

			Date date = sdf.parse(sTime);
			long time = date.getTime();
			Date date1 = sdf.parse(eTime);
			long time1 = date1.getTime();
			count = (int) ((time - time1) / (1000 * 60 * 60 * 24));
			System.out.println(count + "");
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		return count;
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView arg0) {
		// Resetting first lets the two upcoming replies bring the counter back to 2 and stop the
		// spinner.
		nubs = 0;
		getdata();  //图形数据
		getdatainfo();//账户信息
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.tvLeft:
				finish();
				
				break;
			case R.id.turn_out:// 转出
				// Transfer out passes type "1" and the current balance; the result comes back
				// through onActivityResult with OUT_CODE.
				AccessIntoAndOutOfBalanceActivity.onpuseAccessIntoAndOutOfBalanceActivity(this, "1",Balance,OUT_CODE);
				
				break;
			
			case R.id.turn_put:// 转入
				// Transfer in passes type "0" and an empty amount.
				AccessIntoAndOutOfBalanceActivity.onpuseAccessIntoAndOutOfBalanceActivity(this, "0","",PUT_CODE);				
				break;
		
		}
	}
}
