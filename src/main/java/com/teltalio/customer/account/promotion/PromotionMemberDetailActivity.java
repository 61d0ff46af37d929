/*
 * Shows the people promoted on one day, chosen from the month screen, and lets the user step to
 * adjacent days of that month. open packs the day, year, row index and the month's rows into the
 * intent. init parses the day into mCalendar and mDate, sets the buttons and the header total, and
 * fetches the first rows. Each day step moves mCalendar, mDate and totalMoneyIndex together, then
 * clears and refetches; pulling the footer enlarges size to load more rows of the same day.
 * details holds the rows shown, and total is the count the server reports.
 */
package com.teltalio.customer.account.promotion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.PromotionMemberDetail;
import com.teltalio.customer.enty.PromotionMemer;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.PayInterface;
import com.teltalio.pay.http.Response;
import com.teltalio.util.DateUtil;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PromotionMemberDetailActivity extends WeijinBaseActivity implements
		View.OnClickListener,AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener {
	private Context mContext;
	private AbPullToRefreshView refreshView;
	private ListView listView;
	private TextView tvDate, preDay, nextDay, total_money;
	private Calendar mCalendar;
	private Calendar toadyCanlendar;
	private int mDay;
	private Date curDates;
	/**
	 * Day sent to the server, in the yy.MM.dd form of format.
	 */
	private String mDate;
	private SimpleDateFormat format = new SimpleDateFormat("yy.MM.dd");
	private SimpleDateFormat formatTitle = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm:ss");
	private CustomerAsyncTask task;
	private MyAdater myAdater;
	/**
	 * page stays 1; more rows come from doubling size instead.
	 */
	private int page=1;
	private int size=10;
	private String mYear;
	private List<PromotionMemberDetail> details = new ArrayList<PromotionMemberDetail>();
	/**
	 * Row count the server reports for the day, read from the first row of each reply.
	 */
	private int total=0;
	/**
	 * Index of the shown day in memers, which is ordered newest day first.
	 */
	private int totalMoneyIndex;
	private List<PromotionMemer> memers=new ArrayList<PromotionMemer>();

	/**
	 * The list reaches the intent through the second putExtras call, made after the list is put in
	 * the bundle; the first call is made while the bundle is still empty.
	 */
	public static void open(Context context, String date,String year,int totalMoneyIndex,List<PromotionMemer> memers) {
		Intent intent = new Intent(context, PromotionMemberDetailActivity.class);
		Bundle bundle = new Bundle();
	    intent.putExtras(bundle);
	    intent.putExtra("Date", date);
	    intent.putExtra("Year", year);
	    intent.putExtra("totalMoneyIndex", totalMoneyIndex);
		bundle.putSerializable("PromotionMemer", (Serializable)memers);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		curDates = new Date(System.currentTimeMillis());// 获取当前时间
		setContentView(R.layout.activity_promotion_prpfit_detail);
		init();
	}

	private void init() {
		mContext = this;
		tvCenter.setText("推广详情");
		mCalendar = Calendar.getInstance();
		toadyCanlendar = Calendar.getInstance();
		mYear=getIntent().getStringExtra("Year");
		totalMoneyIndex=getIntent().getIntExtra("totalMoneyIndex", 0);
		List<PromotionMemer> lists= (List<PromotionMemer>) getIntent().getSerializableExtra("PromotionMemer");
		memers.addAll(lists);
		String str = getIntent().getStringExtra("Date");
		// The incoming date is month-day, such as "3-7", so the year is prefixed before it is
		// parsed with yyyy-MM-dd, which accepts one-digit month and day fields.
		String newStr=mYear+"-"+str;
		mCalendar = Calendar.getInstance();
		initView();
		tvDate.setText(newStr);
		Date date = null;
		// If parsing fails, the screen stops here with a message, leaving the buttons unset and
		// nothing fetched.
		try {
			date = ConverToDate(newStr);
			DateToStr(date);
		} catch (Exception e) {
			e.printStackTrace();
			showMsg("获取日期失败");
			return;
		}
		mCalendar.setTime(date);
		isShowButton();
		inputTitleData();
		getPrmotionProfit();
	}

	/**
	 * Previous is hidden on the 1st because memers covers only this month. Next is hidden on the
	 * month's last day, when DateUtil.isDate2Bigger holds for today and the shown date, or on the
	 * day before today, since the month list ends at yesterday. For the last day of a year viewed
	 * on the first day of the next, IsYesterday fails across the year change, but the last-day
	 * check still hides next.
	 */
	private void isShowButton() {
		mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
		if (isFristDayOfMonth()) {
			preDay.setVisibility(View.GONE);
		} else {
			preDay.setVisibility(View.VISIBLE);
		}
		if (isLastDayOfMonth() || DateUtil.isDate2Bigger(curDates,mCalendar.getTime())
				|| IsYesterday()) {
			nextDay.setVisibility(View.GONE);
		} else {
			nextDay.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * tag true steps one day back and false one day forward; this updates mDate for the next fetch
	 * and sets the title in yyyy-MM-dd form.
	 */
	private void showTitle(boolean tag) {
		if (tag) {
			LogUtil.log("showTitle", "mCalendar-------" + format.format(mCalendar.getTime()));
			mCalendar.add(Calendar.DAY_OF_MONTH, -1);
		} else {
			LogUtil.log("showTitle", "mCalendar-------" + format.format(mCalendar.getTime()));
			mCalendar.add(Calendar.DAY_OF_MONTH, +1);
		}
		mDate = format.format(mCalendar.getTime());
		LogUtil.log("showTitle", "mDate-------" + mDate);
		tvDate.setText(formatTitle.format(mCalendar.getTime()));
		isShowButton();
	}
	
	/**
	 * Reads the day's total from memers at totalMoneyIndex; an out-of-range index shows 0, and an
	 * empty total is stored as "0" first.
	 */
	private void inputTitleData(){
		if(totalMoneyIndex>=0&&totalMoneyIndex<memers.size()&&memers!=null){
			if(StringUtil.isEmpty(memers.get(totalMoneyIndex).getTotal())){
				memers.get(totalMoneyIndex).setTotal("0");
			}
			total_money.setText("总计: "+memers.get(totalMoneyIndex).getTotal()+"人");
		}else{
			total_money.setText("总计: 0人");
		}
	}

	private boolean isFristDayOfMonth() {
		if (mCalendar.get(Calendar.DAY_OF_MONTH) == 1) {
			return true;
		}
		return false;
	}

	private boolean isLastDayOfMonth() {
		if (mCalendar.get(Calendar.DAY_OF_MONTH) == mCalendar
				.getActualMaximum(Calendar.DATE)) {
			return true;
		}
		return false;
	}

	/**
	 * Compares day-of-year only within the same year, e.g. a shown day 100 with today at day 101
	 * gives true.
	 */
	private boolean IsYesterday() {
		if (toadyCanlendar.get(Calendar.YEAR) == mCalendar.get(Calendar.YEAR)) {
			int diffDay = toadyCanlendar.get(Calendar.DAY_OF_YEAR)
					- mCalendar.get(Calendar.DAY_OF_YEAR);
			if (diffDay == 1) {
				return true;
			}
		}
		return false;
	}

	private Date ConverToDate(String strDate) throws Exception {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.parse(strDate);
	}

	private String DateToStr(Date date) throws Exception {
		mDate = format.format(date);
		return mDate;
	}

	private void initView() {
		myAdater = new MyAdater();
		tvDate = (TextView) findViewById(R.id.tvdate);
		preDay = (TextView) findViewById(R.id.preDay);
		nextDay = (TextView) findViewById(R.id.nextDay);
		total_money = (TextView) findViewById(R.id.total_money);
		refreshView=(AbPullToRefreshView) findViewById(R.id.profit_detailPullRefreshView);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterLoadListener(this);
		listView = (ListView) findViewById(R.id.profit_detail_list);
		listView.setAdapter(myAdater);
		preDay.setOnClickListener(this);
		nextDay.setOnClickListener(this);
	}

	/**
	 * Built once and re-run; each run sends mDate, page and size and replaces res.
	 */
	private void getPrmotionProfit() {
		if (task == null) {
			task = new CustomerAsyncTask(mContext) {
				Response res;
				@Override
				public void doInBack() {
					try {
						PayInterface p=new PayInterface();
						res=p.getPrmotionMember(mContext, BaseApplication.promoyionUrl,
								BaseApplication.getLoginUser().getPromotionID(),mDate,page,size);
					} catch (PayException e) {
						e.printStackTrace();
						res=new Response();
						res.flag=1;
						res.errorMsg=e.getMessage();
					}
				}
				@Override
				public void onPosExcute() {
					super.onPosExcute();
					if(res.flag==0){
						List<PromotionMemberDetail> list= PromotionMemberDetail.getPromotionProfitDetailList(res.data.toString());
						// An empty or unparsed reply leaves details unchanged; for a new day,
						// refreshDate has already cleared them.
						if(list!=null&&list.size()>0){
							total=list.get(0).getTotal();
							// every request starts at page 1, so the result replaces the shown items
							details.clear();
							details.addAll(list);
						}
					}else{
						showMsg(res.errorMsg);
					}
					// Both indicators are finished on every outcome, so neither keeps spinning
					// after an error.
					myAdater.notifyDataSetChanged();
					refreshView.onFooterLoadFinish();
					refreshView.onHeaderRefreshFinish();
				}
			};
		}
		task.excute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.preDay:
			// Stepping back a day moves one row later in the newest-first list, and stepping
			// forward moves one row earlier; this keeps the header total matched to the day while
			// each day has one row.
			totalMoneyIndex++;
			showTitle(true);
			break;
		case R.id.nextDay:
			totalMoneyIndex--;
			showTitle(false);
			break;
		default:
			break;
		}
		// Runs after any click: it clears the list and refetches with the mDate that showTitle
		// just set.
		refreshDate();
		inputTitleData();
	}

	/**
	 * Back to the first 10 rows; used for a new day and for pull-down refresh.
	 */
	private void refreshDate() {
		details.clear();
		page=1;
		size=10;
		getPrmotionProfit();
	}

	class MyAdater extends BaseAdapter {

		@Override
		public int getCount() {
			return details.size();
		}

		@Override
		public Object getItem(int i) {
			return details.get(i);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		class ItemHolder {
			public TextView tv_riqi;// 时间
			public TextView promotion_people;// 推广人
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder = null;
			if (convertView == null) {
				holder = new ItemHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_member_detial, null);
				holder.tv_riqi = (TextView) convertView.findViewById(R.id.item_time);
				holder.promotion_people = (TextView) convertView.findViewById(R.id.promotion_people);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			PromotionMemberDetail profit = details.get(position);
			holder.tv_riqi.setText(resetDate(profit.getEntryTime()));
			holder.promotion_people.setText(StringUtil.mobilePhoneAddSymbol(profit.getMobilePhone()));
			return convertView;
		}

		/**
		 * Keeps only the HH:mm:ss part of a yyyy-MM-dd HH:mm:ss entry time; a string that fails to
		 * parse is shown unchanged.
		 */
		private String resetDate(String str) {
			try {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date d = formatter.parse(str);
				SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
				str = format.format(d);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return str;
		}
	}

	/**
	 * Loads more by doubling size and refetching page 1. With total 25: size 10 shows 10 rows; a
	 * pull makes size 20; the next pull makes it 40 and shows 25; the pull after that finds 25 not
	 * below 25 and reports the bottom.
	 */
	@Override
	public void onFooterLoad(AbPullToRefreshView abPullToRefreshView) {
		if(details.size()<total){
			if (size <=total) {
				size += size;
				getPrmotionProfit();
			}else{
				showMsg("已经到底部了");
				refreshView.onFooterLoadFinish();
			}
		}else{
			showMsg("已经到底部了");
			refreshView.onFooterLoadFinish();
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView abPullToRefreshView) {
		refreshDate();
	}
}
