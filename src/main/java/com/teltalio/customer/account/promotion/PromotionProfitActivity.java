/*
 * Shows one month of profit-share figures per day, starting at the current month and stepping back
 * and forth with the previous and next labels. mCalendar holds the shown month and toadyCanlendar
 * holds today. getPreviousDate moves mCalendar and rewrites mDate, presentMonth and the labels,
 * and it must run before getPromotionList, because the request sends mDate and inputData keys its
 * rows by presentMonth. The reply fills list, inputData turns it into one row per day in
 * monthPromotionProfits with the newest day first, and MyAdapter draws those rows. Tapping a row
 * that has a profit opens PromotionProfitDetailActivity with that row's position and the whole row
 * list.
 */
package com.teltalio.customer.account.promotion;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.PromotionProfit;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.PayInterface;
import com.teltalio.pay.http.Response;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PromotionProfitActivity extends WeijinBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = "PromotionProfitActivity";
	private CustomerAsyncTask listTask;
	private TextView profit_money_now;
	private TextView previous, now, next;
	private Calendar mCalendar;
	private Calendar toadyCanlendar;
	private Date curDate = new Date(System.currentTimeMillis());//当前日期

	private MyAdapter myAdapter;
	private ListView listView;

	/**
	 * Request dates are sent in yyyy.MM.dd form; the detail screen uses its own yy.MM.dd form for
	 * its requests.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
	private String mDate;

	private List<PromotionProfit> list = new ArrayList<PromotionProfit>();
	/**
	 * One entry per day of the shown month, newest first, with placeholders for days without data;
	 * positions in this list are what the detail screen uses as totalMoneyIndex.
	 */
	private List<PromotionProfit> monthPromotionProfits = new ArrayList<PromotionProfit>();
	/**
	 * Two-digit month of the shown month, used as the prefix of the "MM-dd" keys that are matched
	 * against each server record's date.
	 */
	private String presentMonth;
	/**
	 * Month (1 to 12) and year of today, fixed at startup; they decide whether the next label may
	 * show.
	 */
	private int nowMonth;
	private int nowYear;
	private int previousMonth;
	private int nextMonth;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promotion_profit);
		init();

	}

	/**
	 * 初始化
	 */
	protected void init() {
		mContext = PromotionProfitActivity.this;
		tvCenter.setText("分润");
		// mDate starts as today, so the first request asks for the current month.
		mDate = format.format(curDate);
		mCalendar = Calendar.getInstance();
		toadyCanlendar = Calendar.getInstance();
		mCalendar.setTime(new Date());
		myAdapter = new MyAdapter();
		initView();
		initMonth();
		getPromotionList();
	}

	private void initView() {
		previous = (TextView) findViewById(R.id.previous);
		now = (TextView) findViewById(R.id.now);
		next = (TextView) findViewById(R.id.next);
		profit_money_now = (TextView) findViewById(R.id.profit_money_now);
		listView = (ListView) findViewById(R.id.promotion_profit_list);

		previous.setOnClickListener(this);
		next.setOnClickListener(this);
		listView.setAdapter(myAdapter);
		listView.setOnItemClickListener(this);
	}

	private void initMonth() {

		// Sets the labels for the startup month; the previous label wraps from 1 to 12, and month
		// 12 shows 11, the same as the general nowMonth - 1 case.
		nowMonth = mCalendar.get(Calendar.MONTH) + 1;
		if (nowMonth <= 9) {
			presentMonth = "0" + nowMonth;
		} else {
			presentMonth = "" + nowMonth;
		}

		nowYear = mCalendar.get(Calendar.YEAR);

		now.setText(nowMonth + "月" + "分润统计");
		if (nowMonth == 1) {
			previous.setText("12" + "月");
		} else if (nowMonth == 12) {
			previous.setText("11" + "月");
		} else {
			previous.setText((nowMonth - 1) + "月");
		}


	}

	/**
	 * 切换到上一个或下一个月份
	 *
	 * @param tag true 为上一个月，false 为下一个月
	 * @return 切换后的日期
	 */
	private String getPreviousDate(boolean tag) {
		Date pDate = null;
		int nm = mCalendar.get(Calendar.MONTH) + 1;
		boolean b;
		// For January and December the neighbour labels are fixed before the move, and b marks
		// them as already set; going back from January lands on December with labels 11 and 1, and
		// going forward from December lands on January with labels 12 and 2.
		if (nm == 1) {
			b = true;
			if (tag) {
				previousMonth = 11;
				nextMonth = 1;
				mCalendar.add(Calendar.MONTH, -1);
			} else {
				previousMonth = 1;
				nextMonth = 3;
				mCalendar.add(Calendar.MONTH, +1);
			}
		} else if (nm == 12) {
			b = true;
			if (tag) {
				previousMonth = 10;
				nextMonth = 12;
				mCalendar.add(Calendar.MONTH, -1);
			} else {
				previousMonth = 12;
				nextMonth = 2;
				mCalendar.add(Calendar.MONTH, +1);
			}

		} else {
			b = false;
			if (tag) {
				mCalendar.add(Calendar.MONTH, -1);
			} else {
				mCalendar.add(Calendar.MONTH, +1);
			}

		}

		// Landing on today's month resets mCalendar to today itself, so inputData later reads
		// today's day of month to end the list before today.
		if (IsNowMonth()) {
			mCalendar.setTime(toadyCanlendar.getTime());
		}
		pDate = mCalendar.getTime();
		mDate = format.format(pDate);
		nm = mCalendar.get(Calendar.MONTH) + 1;
		now.setText(nm + "月" + "分润统计");


		int ny = mCalendar.get(Calendar.YEAR);
		// Next is shown only while the shown month is before today's month.
		if (ny < nowYear || (ny == nowYear && nm < nowMonth)) {
			next.setVisibility(View.VISIBLE);
		} else {
			next.setVisibility(View.GONE);
		}

		// Other months derive their labels from the new month with wrap-around; moving back from 5
		// to 4 gives labels 3 and 5.
		if (!b) {
			previousMonth = nm - 1;
			if (previousMonth == 0) {
				previousMonth = 12;
			}
			nextMonth = nm + 1;
			if (nextMonth > 12) {
				nextMonth = 1;
			}
		}

		previous.setText(previousMonth + "月");
		next.setText(nextMonth + "月");

		// presentMonth must follow the move because inputData builds its day keys from it.
		int present = mCalendar.get(Calendar.MONTH) + 1;
		if (present <= 9) {
			presentMonth = "0" + present;
		} else {
			presentMonth = "" + present;
		}


		LogUtil.log(TAG, "PreviousDate--------" + mDate);

		return mDate;
	}


	/**
	 * 获取分润列表
	 */
	private void getPromotionList() {
		// The task object is built once and reused; each excute sends the current mDate, so mDate
		// must be set before this is called.
		if (listTask == null) {
			listTask = new CustomerAsyncTask(mContext) {

				Response res;

				@Override
				public void doInBack() {
					try {
						PayInterface payInterface = new PayInterface();
						res = payInterface.getPromotionProfitReport(mContext, BaseApplication.promoyionUrl, BaseApplication.getLoginUser().getPromotionID(), mDate);
					} catch (PayException e) {
						e.printStackTrace();
						// A failed call becomes a Response with flag 1, so onPosExcute shows the
						// exception message instead of rows.
						res = new Response();
						res.flag = 1;
						res.errorMsg = e.getMessage();
					}

				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					if (res.flag == 0) {//获取到了数据
						// Both lists are cleared before refilling, so switching months never mixes
						// days from two months.
						if (monthPromotionProfits != null) {
							monthPromotionProfits.clear();
						}
						if (list != null) {
							list.clear();
						}
						list = PromotionProfit.getPromotionProfitList(res.data.toString());
						inputData();
						myAdapter.notifyDataSetChanged();
					} else {
						showMsg(res.errorMsg);
					}

				}
			};
		}
		listTask.excute();
	}

	private void inputData() {
		// Sums every non-empty profit string as a float and shows the sum rounded half-up to two
		// places; an empty list, or a zero or negative sum, shows ￥0.
		float totalMoeny = 0;
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				PromotionProfit profit = list.get(i);
				if (!StringUtil.isEmpty(profit.getProfit()))
					totalMoeny += Float.valueOf(profit.getProfit());
			}
		}
		if (totalMoeny > 0) {
			profit_money_now.setText("￥" + new BigDecimal(totalMoeny).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
		} else {
			profit_money_now.setText("￥" + 0);
		}
		// In today's month only the days before today are listed (today being the 5th gives 4
		// days), while other months list every day, such as 30 for a 30-day month; on the 1st of
		// the current month no row is made.
		int monthSiz;
		if (IsNowMonth()) {
			monthSiz = mCalendar.get(Calendar.DATE) - 1;
		} else {
			monthSiz = mCalendar.getActualMaximum(Calendar.DATE);
		}
		// Counts down so the newest day comes first; day i+1 is zero-padded into a key such as
		// presentMonth + "-04" and compared with each record's date.
		for (int i = monthSiz - 1; i >= 0; i--) {
			{
				boolean tag = false;
				// Every record with a matching key is added, so duplicate dates give duplicate
				// rows.
				for (int j = 0; j < list.size(); j++) {
					String strDate = list.get(j).getDate();
					if (i < 9) {
						if ((presentMonth + "-0" + (i + 1)).equals(strDate)) {
							tag = true;
							monthPromotionProfits.add(list.get(j));
						}
					} else {
						if ((presentMonth + "-" + (i + 1)).equals(strDate)) {
							tag = true;
							monthPromotionProfits.add(list.get(j));
						}
					}
				}
				// A day with no record gets a placeholder that holds only the date, which the
				// adapter shows greyed as ￥0.
				if (!tag) {
					PromotionProfit profit = new PromotionProfit();
					if (i < 9) {
						profit.setDate(presentMonth + "-0" + (i + 1));
					} else {
						profit.setDate(presentMonth + "-" + (i + 1));
					}
					monthPromotionProfits.add(profit);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.previous:
				getPreviousDate(true);
				getPromotionList();
				break;
			case R.id.next:
				getPreviousDate(false);
				getPromotionList();
				break;
		}
	}

	/**
	 * Returns true when mCalendar falls in today's year and month.
	 */
	private boolean IsNowMonth() {

		int toadyYear = toadyCanlendar.get(Calendar.YEAR);
		int myYear = mCalendar.get(Calendar.YEAR);

		if (toadyYear == myYear) {
			int toadyMonth = toadyCanlendar.get(Calendar.MONTH);
			int myMonth = mCalendar.get(Calendar.MONTH);
			int diffMonth = toadyMonth - myMonth;
			if (diffMonth == 0) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only rows with a profit open details; the position is passed because the detail screen
		// walks this same list by index when the day changes.
		PromotionProfit profit = monthPromotionProfits.get(position);
		if (profit!=null&&!StringUtil.isEmpty(profit.getProfit())) {
			PromotionProfitDetailActivity.open(mContext, profit.getDate(), mCalendar.get(Calendar.YEAR) + "", position, monthPromotionProfits);
		}
	}

	/**
	 * Draws the monthPromotionProfits rows, reusing inflated views through ItemHolder tags.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return monthPromotionProfits.size();
		}

		@Override
		public Object getItem(int position) {
			return monthPromotionProfits.get(position);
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
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_promotion, null);
				holder.tv_riqi = (TextView) convertView.findViewById(R.id.item_time);
				holder.profitMoney = (TextView) convertView.findViewById(R.id.profit_money);
				holder.toDetail = (ImageView) convertView.findViewById(R.id.to_detail);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			PromotionProfit profit = monthPromotionProfits.get(position);
			resetItem(holder, StringUtil.isEmpty(profit.getProfit()), profit);

			return convertView;
		}

		/**
		 * tag means the row has no profit, so it is greyed, shows ￥0 and has its arrow made
		 * INVISIBLE so the space stays; the other branch resets colours and the arrow because a
		 * recycled view may still be greyed.
		 */
		private void resetItem(ItemHolder holder, boolean tag, PromotionProfit profit) {

			holder.tv_riqi.setText(profit.getDate());
			if (tag) {
				holder.profitMoney.setText("￥" + 0);
				holder.profitMoney.setTextColor(Color.GRAY);
				holder.tv_riqi.setTextColor(Color.GRAY);
				holder.toDetail.setVisibility(View.INVISIBLE);
			} else {
				holder.profitMoney.setTextColor(mContext.getResources().getColor(R.color.black_light));
				holder.tv_riqi.setTextColor(mContext.getResources().getColor(R.color.black_light));
				holder.toDetail.setVisibility(View.VISIBLE);
				holder.profitMoney.setText("￥" + profit.getProfit());
			}
		}

		class ItemHolder {
			public TextView profitMoney;
			public TextView tv_riqi;
			public ImageView toDetail;
		}

	}
}
