/*
 * Shows, for one month at a time, how many people the logged-in user promoted, as a grand total
 * and as one row per day, and opens a day's detail screen from a row. init sets up the calendars
 * and views, then getPromotionList sends mDate to the server. Its onPosExcute sums the reply in
 * inputData and rebuilds monthPromotionMemers, which MyAdapter displays. The previous and next
 * buttons call getPreviousDate, which moves mCalendar by one month and rewrites mDate and the
 * month labels, and then fetch again. mCalendar is shared by all of these, so row labels and
 * detail arguments use whichever month it holds when they run.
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
import com.teltalio.customer.enty.PromotionMemer;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.PayInterface;
import com.teltalio.pay.http.Response;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PromotionMemberActivity extends WeijinBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	
	private final static String TAG = "PromotionMemberActivity";
	private Context mContext;
	private TextView now;
	private TextView previous, next;
	private TextView profit_money_now;
	private ListView listView;
	private CustomerAsyncTask listTask;
	private MyAdapter myAdapter;
	/**
	 * Month currently shown; getPreviousDate moves it, and it is reset to today's date whenever it
	 * lands in the current month.
	 */
	private Calendar mCalendar;
	/**
	 * Fixed at creation and used as the reference for the current month.
	 */
	private Calendar toadyCanlendar;
	/**
	 * nowYear and nowMonth are today's year and 1-based month, set once in initMonth; ny is the
	 * shown year, set in getPreviousDate.
	 */
	private int nowYear, nowMonth, ny;
	/**
	 * Month numbers written on the previous and next buttons.
	 */
	private int previousMonth, nextMonth;
	/**
	 * Date sent to the server, as yyyy.MM.dd of the shown calendar; it starts as today.
	 */
	private String mDate;
	private String presentMonth;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
	private Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
	/**
	 * list holds the raw rows parsed from the last reply; monthPromotionMemers holds one row per
	 * day built from them and backs the adapter.
	 */
	private List<PromotionMemer> list = new ArrayList<PromotionMemer>();
	private List<PromotionMemer> monthPromotionMemers = new ArrayList<PromotionMemer>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promotion_member);
		init();
	}

	/**
	 * Order matters: mCalendar must exist before initMonth reads it, and initView must find the
	 * views before initMonth writes their text.
	 */
	protected void init() {
		mContext = this;
		tvCenter.setText("总数");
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
		nowMonth = mCalendar.get(Calendar.MONTH) + 1;
		nowYear = mCalendar.get(Calendar.YEAR);
		if (nowMonth <= 9) {
			presentMonth = "0" + nowMonth;
		} else {
			presentMonth = nowMonth + "";
		}
		now.setText(nowMonth + "月推广人数总计");
		// Month 1 wraps to 12 for the previous label; any other month shows month - 1, e.g. 12
		// gives 11.
		if (nowMonth == 1) {
			previous.setText("12月");
		} else if (nowMonth == 12) {
			previous.setText("11月");
		} else {
			previous.setText((nowMonth - 1) + "月");
		}
	}

	/**
	 * tag true moves one month back and false one month forward; it stores and returns the new
	 * mDate and relabels the now, previous and next views. In January or December the neighbour
	 * months are set directly and the flag b skips the general wrap below: going back from January
	 * lands in December with previous 11 and next 1, and going forward from December lands in
	 * January with previous 12 and next 2.
	 */
	private String getPreviousDate(boolean tag) {
		int nm = mCalendar.get(Calendar.MONTH) + 1;
		LogUtil.log(TAG, "nm--------" + nm + ";ny----" + ny);
		boolean b = false;
		if (nm == 1) {
			b = true;
			if (tag) {
				previousMonth = 11;
				nextMonth = 1;
				mCalendar.add(Calendar.MONTH, -1); // 月份减1
			} else {
				previousMonth = 1;
				nextMonth = 3;
				mCalendar.add(Calendar.MONTH, +1); // 月份加1
			}
		} else if (nm == 12) {
			b = true;
			if (tag) {
				previousMonth = 10;
				nextMonth = 12;
				mCalendar.add(Calendar.MONTH, -1); // 月份减1
			} else {
				previousMonth = 12;
				nextMonth = 2;
				mCalendar.add(Calendar.MONTH, +1); // 月份加1
			}
		} else {
			if (tag) {
				mCalendar.add(Calendar.MONTH, -1); // 月份减1
			} else {
				mCalendar.add(Calendar.MONTH, +1); // 月份加1
			}
		}
		// Landing in the current month snaps mCalendar to today, so inputData counts days only up
		// to yesterday and mDate carries today's date.
		if (IsNowMonth()) {
			mCalendar.setTime(toadyCanlendar.getTime());
		}
		ny = mCalendar.get(Calendar.YEAR);
		Date pDate = mCalendar.getTime();
		mDate = format.format(pDate);
		nm = mCalendar.get(Calendar.MONTH) + 1;
		now.setText(nm + "月推广人数总计");
		// Next is shown only while the shown month is before today's month.
		if (ny < nowYear || (ny == nowYear && nm < nowMonth)) {
			next.setVisibility(View.VISIBLE);
		} else {
			next.setVisibility(View.GONE);
		}
		// General case with wrap, e.g. shown month 1 gives previous 12 and next 2, and shown month
		// 12 gives 11 and 1.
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
		// Two-digit month string, e.g. 3 becomes "03".
		int present = mCalendar.get(Calendar.MONTH) + 1;
		if (present <= 9) {
			presentMonth = "0" + present;
		} else {
			presentMonth = present + "";
		}
		LogUtil.log(TAG, "PreviousDate--------" + mDate);
		return mDate;
	}

	/**
	 * The task is built once and re-run for every month; each run reads mDate and the login user's
	 * promotion ID in the background and replaces res.
	 */
	private void getPromotionList() {
		if (listTask == null) {
			listTask = new CustomerAsyncTask(mContext) {
				Response res;

				@Override
				public void doInBack() {
					try {
						PayInterface p = new PayInterface();
						res = p.getPromotionMemberReport(mContext,
								BaseApplication.promoyionUrl,
								BaseApplication.getLoginUser()
										.getPromotionID(), mDate);
					} catch (PayException e) {
						// A failure becomes flag 1 with the exception message, so onPosExcute
						// shows the message instead of parsing.
						e.printStackTrace();
						res = new Response();
						res.flag = 1;
						res.errorMsg = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					if (res.flag == 0) {
						// Both lists are cleared before the new reply is parsed, so rows of the
						// previous month never mix into the new one; on a failed reply the old
						// rows stay shown.
						if (list != null) {
							list.clear();
						}
						if (monthPromotionMemers != null) {
							monthPromotionMemers.clear();
						}
						list = PromotionMemer.getPromotionMemerList(res.data
								.toString());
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

	/**
	 * Sums the numeric total of every row into the header, e.g. totals "3" and "5" give 8人, then
	 * builds one row per day, newest day first.
	 */
	private void inputData() {
		int totalMoeny = 0;
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				PromotionMemer memer = list.get(i);
				if (!StringUtil.isEmpty(memer.getTotal())) {
					totalMoeny += Integer.valueOf(memer.getTotal());
				}
			}
		}
		profit_money_now.setText(totalMoeny + "人");
		int monthSiz;
		// The current month lists day 1 to yesterday, e.g. on the 15th j runs from 13 down to 0,
		// giving days 14 to 1; a past month lists all its days, e.g. 30 for a 30-day month.
		if (IsNowMonth()) {
			monthSiz = mCalendar.get(Calendar.DAY_OF_MONTH) - 1;
		} else {
			monthSiz = mCalendar.getActualMaximum(Calendar.DATE);
		}
		for (int j = monthSiz - 1; j >= 0; j--) {
			boolean tag = false;
			// A day matches server rows whose date equals the unpadded day number, such as "7";
			// every match is added, and a day with none gets an empty placeholder row that shows
			// as 0 people.
			for (int i = 0; i < list.size(); i++) {
				String strDate = list.get(i).getDate();
				if (j < 9) {
					if ((j + 1 + "").equals(strDate)) {
						tag = true;
						monthPromotionMemers.add(list.get(i));
					}
				} else {
					if ((j + 1 + "").equals(strDate)) {
						tag = true;
						monthPromotionMemers.add(list.get(i));
					}
				}
			}
			if (!tag) {
				PromotionMemer memer = new PromotionMemer();
				if (j < 9) {
					memer.setDate((j + 1) + "");
				} else {
					memer.setDate((j + 1) + "");
				}
				monthPromotionMemers.add(memer);
			}
		}
	}

	/**
	 * True when mCalendar is in today's year and month.
	 */
	private boolean IsNowMonth() {
		if (toadyCanlendar.get(Calendar.YEAR) == mCalendar.get(Calendar.YEAR)) {
			int diffMonth = toadyCanlendar.get(Calendar.MONTH)
					- mCalendar.get(Calendar.MONTH);
			if (diffMonth == 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.previous:
			// getPreviousDate must run first because the fetch reads the mDate it writes.
			getPreviousDate(true);
			getPromotionList();
			break;
		case R.id.next:
			getPreviousDate(false);
			getPromotionList();
			break;
		default:
			break;
		}
	}

	/**
	 * Draws monthPromotionMemers; the year and month in each label come from mCalendar at draw
	 * time.
	 */
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return monthPromotionMemers.size();
		}

		@Override
		public Object getItem(int position) {
			return monthPromotionMemers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		class ItemHolder {
			public TextView tv_riqi;// 时间
			public TextView profitPeople;// 推广人数
			public ImageView toDetail;// 查看详情
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String date;
			ItemHolder holder = null;
			if (convertView == null) {
				holder = new ItemHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_promotion, null);
				holder.tv_riqi = (TextView) convertView
						.findViewById(R.id.item_time);
				holder.profitPeople = (TextView) convertView
						.findViewById(R.id.profit_money);
				holder.toDetail = (ImageView) convertView
						.findViewById(R.id.to_detail);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			PromotionMemer memer = (PromotionMemer) getItem(position);
			// One-character day strings are padded, e.g. "7" becomes "07"; the month part of the
			// label is not padded.
			if (memer.getDate().length() > 0 && memer.getDate().length() < 2) {
				date = "0" + memer.getDate();
			} else {
				date = memer.getDate();
			}
			resetItem(holder, StringUtil.isEmpty(memer.getTotal()), memer, date);
			return convertView;
		}

		/**
		 * tag is true when the row has no total, giving a grey 0人 and a hidden detail arrow;
		 * otherwise the total shows in the normal colour. Both branches set colour and visibility
		 * because convertView may be a recycled row from the other state.
		 */
		private void resetItem(ItemHolder holder, boolean tag,
				PromotionMemer memer, String date) {
			holder.tv_riqi.setText(mCalendar.get(Calendar.YEAR) + "-"
					+ (mCalendar.get(Calendar.MONTH) + 1) + "-" + date);
			if (tag) {
				holder.profitPeople.setText("0人");
				holder.profitPeople.setTextColor(Color.GRAY);
				holder.tv_riqi.setTextColor(Color.GRAY);
				holder.toDetail.setVisibility(View.INVISIBLE);
			} else {
				holder.profitPeople.setTextColor(mContext.getResources()
						.getColor(R.color.black_light));
				holder.tv_riqi.setTextColor(mContext.getResources().getColor(
						R.color.black_light));
				holder.toDetail.setVisibility(View.VISIBLE);
				holder.profitPeople.setText(memer.getTotal() + "人");
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only rows with a total open the detail screen; the position is passed as an index into
		// the same newest-first list, so the detail screen can step between days and read each
		// day's total.
		PromotionMemer memer = monthPromotionMemers.get(position);
		if (memer != null && !StringUtil.isEmpty(memer.getTotal())) {
			PromotionMemberDetailActivity.open(mContext,
					(mCalendar.get(Calendar.MONTH) + 1) + "-" + memer.getDate(),
					mCalendar.get(Calendar.YEAR) + "", position,
					monthPromotionMemers);
		}
	}
}
