/*
 * Shows the profit-share entries of one day, opened from the monthly list with that day's "MM-dd"
 * date, its year, its row position and the month's row list. mCalendar holds the shown day and
 * mDate holds its yy.MM.dd form, which is sent to the server. preDay and nextDay move one day
 * inside the month and shift totalMoneyIndex so it keeps pointing at that day's row, whose profit
 * is shown as the total. Entries load in pages of size into details through a single reused task;
 * a header pull or a day change clears them and restarts at page 1, and a footer pull fetches the
 * next page while more remain.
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
import com.teltalio.customer.enty.PromotionProfit;
import com.teltalio.customer.enty.PromotionProfitNotify;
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

public class PromotionProfitDetailActivity extends WeijinBaseActivity implements View.OnClickListener, AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
	private Calendar mCalendar;
	private Calendar toadyCanlendar;
	private Date curDates;//当前日期

	private Context mContext;

	private TextView tvDate, nextDay, preDay, total_money;
	private int mDay;
	private String mDate;
	/**
	 * format gives the yy.MM.dd date sent in requests, and formatTitle gives the yyyy-MM-dd date
	 * shown in the title.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yy.MM.dd");
	private SimpleDateFormat formatTitle = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm:ss");

	/**
	 * page is one-based; total is the entry count that the server reports with the first item of
	 * each reply.
	 */
	private int page = 1, size = 10;
	private List<PromotionProfitNotify> details = new ArrayList<PromotionProfitNotify>();
	/**
	 * The monthly rows, newest day first, so a larger index means an earlier day.
	 */
	private List<PromotionProfit> promotionProfits = new ArrayList<PromotionProfit>();
	private int total = 0;

	private AbPullToRefreshView refreshView;
	private ListView listView;
	private MyAdater myAdater;
	private String mYear;
	private int totalMoneyIndex;
	private CustomerAsyncTask task;

	/**
	 * init reads the extras back under the same keys; the list travels as a Serializable inside
	 * the bundle added by the second putExtras.
	 */
	public static void open(Context context, String date, String year, int totalMoneyIndex, List<PromotionProfit> promotionProfits) {
		Intent intent = new Intent(context, PromotionProfitDetailActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		intent.putExtra("Date", date);
		intent.putExtra("Year", year);
		intent.putExtra("totalMoneyIndex", totalMoneyIndex);

		bundle.putSerializable("PromotionProfits", (Serializable) promotionProfits);
		intent.putExtras(bundle);

		context.startActivity(intent);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promotion_prpfit_detail);
		curDates = new Date(System.currentTimeMillis());
		init();

	}

	private void init() {
		mContext = PromotionProfitDetailActivity.this;
		tvCenter.setText("分润详情");
		mYear = getIntent().getStringExtra("Year");
		totalMoneyIndex = getIntent().getIntExtra("totalMoneyIndex", 0);
		// The month's rows are copied into promotionProfits so the total can be looked up again
		// after each day change.
		List<PromotionProfit> lists = (List<PromotionProfit>) getIntent().getSerializableExtra("PromotionProfits");
		promotionProfits.addAll(lists);
		String str = getIntent().getStringExtra("Date");
		// The year, a dash and the row's MM-dd date together form the yyyy-MM-dd string that
		// ConverToDate parses.
		String newStr = mYear + "-" + str;
		mCalendar = Calendar.getInstance();
		toadyCanlendar = Calendar.getInstance();

		initView();
		tvDate.setText(newStr);
		// Parsing sets both mDate and mCalendar; if it fails, the message is shown and no buttons,
		// total or entries are set up.
		try {
			Date date = ConverToDate(newStr);
			DateToStr(date);
			mCalendar.setTime(date);
			LogUtil.log("showTitle", "mCalendar-------" + mCalendar.getTime());
		} catch (Exception e) {
			e.printStackTrace();
			showMsg("获取日期失败");
			return;
		}
		isShowButton();
		inputTitleData();
		getPrmotionProfit();


	}

	/**
	 * 设置加号减号按钮的显示
	 */
	private void isShowButton() {
		mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
		// preDay hides on the 1st because the row list covers only this month.
		if (isFristDayOfMonth()) {
			preDay.setVisibility(View.GONE);
		} else {
			preDay.setVisibility(View.VISIBLE);
		}
		// nextDay hides on the last day of the month, when DateUtil.isDate2Bigger(curDates, shown
		// date) is true, or on yesterday, since in the current month the row list ends at
		// yesterday and the next day has no row.
		if (isLastDayOfMonth() || DateUtil.isDate2Bigger(curDates, mCalendar.getTime()) || IsYesterday()) {
			nextDay.setVisibility(View.GONE);
		} else {
			nextDay.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 每次更换日期的时候对显示数据进行处理
	 *
	 * @param tag
	 */
	private void showTitle(boolean tag) {
		// tag true steps back one day and false steps forward; mDate and the title are rebuilt
		// from mCalendar before the buttons are re-evaluated.
		if (tag) {
			// 前一天
			LogUtil.log("showTitle", "mCalendar-------" + format.format(mCalendar.getTime()));
			mCalendar.add(Calendar.DAY_OF_MONTH, -1);
		} else {
			// 后一天
			LogUtil.log("showTitle", "mCalendar-------" + format.format(mCalendar.getTime()));
			mCalendar.add(Calendar.DAY_OF_MONTH, 1); // 加1天
		}
		mDate = format.format(mCalendar.getTime());
		LogUtil.log("showTitle", "mDate-------" + mDate);
		tvDate.setText(formatTitle.format(mCalendar.getTime()));

		isShowButton();

	}

	private void inputTitleData() {
		// An index outside the row list, or a row without a profit, shows a total of ￥0.
		if (totalMoneyIndex >= 0 && totalMoneyIndex < promotionProfits.size()
				&& promotionProfits != null
				&& !StringUtil.isEmpty(promotionProfits.get(totalMoneyIndex).getProfit())) {
			total_money.setText("总计: ￥" + promotionProfits.get(totalMoneyIndex).getProfit());
		} else {
			total_money.setText("总计: ￥" + 0);
		}
	}

	/**
	 * 判断是否为当前月第一天
	 *
	 * @return
	 */
	private boolean isFristDayOfMonth() {
		int day = mCalendar.get(Calendar.DAY_OF_MONTH);
		if (day == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断是否为当前月最后一天
	 *
	 * @return
	 */
	private boolean isLastDayOfMonth() {
		int max = mCalendar.getActualMaximum(Calendar.DATE);
		int day = mCalendar.get(Calendar.DAY_OF_MONTH);
		if (day == max) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断是否为昨天
	 *
	 * @return
	 */
	private boolean IsYesterday() {

		int toadyYear = toadyCanlendar.get(Calendar.YEAR);
		int myYear = mCalendar.get(Calendar.YEAR);

		// Yesterday here means the same year and a day-of-year one below today's.
		if (toadyYear == myYear) {
			int toadyDayOfYear = toadyCanlendar.get(Calendar.DAY_OF_YEAR);
			int myDayOfYear = mCalendar.get(Calendar.DAY_OF_YEAR);
			int diffDay = toadyDayOfYear - myDayOfYear;
			if (diffDay == 1) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	private Date ConverToDate(String strDate) throws Exception {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.parse(strDate);
	}

	/**
	 * Besides returning the yy.MM.dd string, stores it in mDate for the next request.
	 */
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
		refreshView = (AbPullToRefreshView) findViewById(R.id.profit_detailPullRefreshView);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterLoadListener(this);
		listView = (ListView) findViewById(R.id.profit_detail_list);
		listView.setAdapter(myAdater);
		nextDay.setOnClickListener(this);
		preDay.setOnClickListener(this);
	}

	private void getPrmotionProfit() {
		// One task object is reused; each excute reads mDate, page and size as they are at that
		// moment.
		if (task == null) {
			task = new CustomerAsyncTask(mContext) {
				Response res;

				@Override
				public void doInBack() {
					try {
						PayInterface payInterface = new PayInterface();
						res = payInterface.getPrmotionProfit(mContext, BaseApplication.promoyionUrl, BaseApplication.getLoginUser().getPromotionID(), mDate, page, size);
					} catch (PayException e) {
						e.printStackTrace();
						res = new Response();
						res.flag = 1;
						res.errorMsg = e.getMessage();
					}

				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					if (res.flag == 0) {//获取到了数据
						List<PromotionProfitNotify> list = PromotionProfitNotify.getPromotionProfitNotifyList(res.data.toString());
						// Replies are appended to details, so callers clear it first when starting
						// over; total comes from the first item of each non-empty reply.
						if (list != null && list.size() > 0) {
							total = list.get(0).getTotal();
							details.addAll(list);
						}
					} else {
						showMsg(res.errorMsg);
					}
					// Both refresh indicators are finished on every reply, whether it succeeds or
					// not, since either pull may have started the call.
					myAdater.notifyDataSetChanged();
					refreshView.onFooterLoadFinish();
					refreshView.onHeaderRefreshFinish();

				}
			};
		}
		task.excute();
	}

	/**
	 * Restarts paging for the current mDate; the list clears at once and refills when the reply
	 * arrives.
	 */
	private void refreshDate() {
		details.clear();
		page = 1;
		size = 10;
		getPrmotionProfit();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.preDay:
				// Rows run newest first, so the previous day is one position later and the next
				// day one position earlier.
				totalMoneyIndex = totalMoneyIndex + 1;
				showTitle(true);
				break;
			case R.id.nextDay:
				totalMoneyIndex = totalMoneyIndex - 1;
				showTitle(false);
				break;
		}
		// Every click reloads the entries and the total for the new day.
		refreshDate();
		inputTitleData();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView abPullToRefreshView) {
		// Loads the next page only while fewer than total entries are held and the page size does
		// not exceed total; with total 25 and size 10, pages 2 and 3 load and paging stops at 25
		// held, while with total 8 paging never goes past the first page.
		if (details.size() < total) {
			if (size <= total) {
				page++;
				getPrmotionProfit();
			} else {
				refreshView.onFooterLoadFinish();
				showMsg("已经到底部了");
			}
		} else {
			refreshView.onFooterLoadFinish();
			showMsg("已经到底部了");
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView abPullToRefreshView) {
		refreshDate();
	}

	class MyAdater extends BaseAdapter {

		@Override
		public int getCount() {
			return details.size();
		}

		@Override
		public Object getItem(int position) {
			return details.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder;
			if (convertView == null) {
				holder = new ItemHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_profit_detial, null);
				holder.tv_riqi = (TextView) convertView.findViewById(R.id.item_time);
				holder.payMoney = (TextView) convertView.findViewById(R.id.pay_money);
				holder.profitMoney = (TextView) convertView.findViewById(R.id.profit_money);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			PromotionProfitNotify notify = details.get(position);
			// Each row shows the entry time, then the member's phone passed through
			// StringUtil.mobilePhoneAddSymbol4 together with the order amount, and the flow amount
			// as the profit.
			holder.tv_riqi.setText(resetDate(notify.getFlow().getEntryTime()));
			holder.payMoney.setText(StringUtil.mobilePhoneAddSymbol4(notify.getMember().getMobilePhone()) + "消费 ￥" + notify.getOrder().getMoney());
			holder.profitMoney.setText("￥" + notify.getFlow().getMoney());
			return convertView;
		}

		/**
		 * Keeps only the time part of a yyyy-MM-dd HH:mm:ss entry time; a string that does not
		 * parse is returned unchanged.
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

		class ItemHolder {
			public TextView payMoney;
			public TextView profitMoney;
			public TextView tv_riqi;
		}

	}
}
