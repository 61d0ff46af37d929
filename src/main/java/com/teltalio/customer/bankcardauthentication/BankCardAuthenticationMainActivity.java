/*
 * Lists the user's authenticated bank cards a page at a time behind a pull-to-refresh view.
 * onCreate wires the views and adapter, then loads the first page through
 * getBankCardAuthenticationList. That method reuses one CustomerAsyncTask for every load. Its
 * result handler reports an error and steps the page back, or parses the JSON in parsJson, which
 * replaces the list for page 1 and appends for later pages. A pull-down resets to page 1, and a
 * pull-up moves to the next page only while the server total exceeds the rows held. Each row
 * compares today's date with the card's end date to show either the expiry date or a
 * re-authenticate link.
 */
package com.teltalio.customer.bankcardauthentication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.ProcessBaseActivity;
import com.teltalio.customer.R;
import com.teltalio.customer.account.detial.ResponseAuthenticationBankCard;
import com.teltalio.customer.account.detial.ResponseAuthenticationBankCard.AuthenticationBankCard;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class BankCardAuthenticationMainActivity extends ProcessBaseActivity implements View.OnClickListener,
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

	private AbPullToRefreshView mAbPullToRefreshView;
	private ListView mAllList;
	private ArrayList<AuthenticationBankCard> mDataList;
	private MyAdapter adapter;
	private AuthenticationBankCard item;
	ResponseAuthenticationBankCard authenticationBankCard;
	CustomerAsyncTask task;
	/**
	 * One-based page number shared by the task, parsJson and both refresh callbacks; parsJson
	 * treats 1 as "replace the list".
	 */
	int pageindex = 1;
	int pagecount = 10;
	Context context;

	public static void openBankCardAuthenticationMainActivity(Context context) {

		Intent intent = new Intent(context, BankCardAuthenticationMainActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_card_authentication_main);
		context = this;
		setCenter("已认证银行卡");
		setRightBg(R.drawable.bt_shape_3, "认证");
		setLeft(R.drawable.icon_arrow_left);
		init();
		setListView();
		adapter = new MyAdapter(this);
		mAllList.setAdapter(adapter);
		// The adapter must already be set, because parsJson passes the parsed list to it.
		getBankCardAuthenticationList();
	}

	@Override
	protected void doLeft() {
		finish();
	}

	private void getBankCardAuthenticationList() {
		// The task is built once and reused. doInBack reads pageindex and pagecount each time it
		// runs, so every call fetches whatever page the fields hold then.
		if (task == null) {
			task = new CustomerAsyncTask(this, mAbPullToRefreshView) {

				Response res = null;

				@Override
				public void onPrepare() {
					setMessage("正在获取数据...");
					super.onPrepare();
				}

				@Override
				public void doInBack() {
					try {
						res = BankCardAuthenticationMainActivity.this.getApi().getBankcardAuthenticationList(BankCardAuthenticationMainActivity.this,
								BaseApplication.getLoginUserAccount(), BaseApplication.getLoginUserCustromID(),
								String.valueOf(pageindex), String.valueOf(pagecount));
					} catch (PayException e) {
						e.printStackTrace();
						// Turning the exception into a flag-0 response sends request failures down
						// the same error path as a failed server reply.
						res = new Response();
						res.flag = 0;
						res.errorMsg = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					if (res.flag == 0) {
						BankCardAuthenticationMainActivity.this.showMsg(res.errorMsg);
						// A failed later page is asked for again on the next pull-up.
						if (pageindex > 1) {
							pageindex = pageindex - 1;
						}
					} else {
						JSONObject jsonObject = (JSONObject) res.data;
						parsJson(jsonObject.toString());
					}

					// Both indicators are closed whichever gesture started the load, so neither is
					// left spinning.
					mAbPullToRefreshView.onHeaderRefreshFinish();
					mAbPullToRefreshView.onFooterLoadFinish();
				}
			};
		}
		task.excute();
	}

	protected void parsJson(String json) {

		authenticationBankCard = new ResponseAuthenticationBankCard(json);
		ArrayList<AuthenticationBankCard> arrayList = authenticationBankCard.getmDetialList();
		// Later pages need mDataList from an earlier page 1. onFooterLoad only advances after a
		// successful parse has set authenticationBankCard.
		if (pageindex == 1) {
			mDataList = arrayList;
		} else {
			mDataList.addAll(arrayList);
		}
		adapter.setmData(mDataList);
		adapter.notifyDataSetChanged();
	}

	private void setListView() {

		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.accountAllNotesPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView()
				.setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView()
				.setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
	}

	@Override
	protected void doRight() {
		super.doRight();
		// Opens the authentication screen with an empty string and closes this list.
		BankCardAuthenticationActivity.openBankCardAuthenticationActivity(context, "");
		finish();
	}

	private void init() {
		mAllList = (ListView) findViewById(R.id.allNotesListList);
		tvRight.setOnClickListener(this);
	}

	// 检查信用卡是否过期（将系统时间与信用卡过期时间相比较）
	public boolean overTime(String endTime) {
		// Both sides are compared as yyyyMMdd integers. The fixed-width year, month and day run
		// from most to least significant, so numeric order matches calendar order. An end date
		// equal to today still counts as valid.
		String stringNowDate = getStringNowDate();
		return intTransformationString(stringNowDate) <= intTransformationString(endTime);
	}

	// 将String转换为int类型，去除多余的空格
	private int intTransformationString(String stringNowDate) {
		// Integer.valueOf throws NumberFormatException on empty or non-digit text, so the end time
		// must be digits only, apart from surrounding spaces.
		int value = Integer.valueOf(stringNowDate.trim());
		return value;
	}

	// 获取系统当前的时间
	private String getStringNowDate() {
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		String dateString = formatter.format(currentTime);
		return dateString;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// No click case is handled, so every click simply returns.
		default:
			return;
		}
	}

	class MyAdapter extends BaseAdapter {

		private ArrayList<AuthenticationBankCard> mData;
		private Context mContext;

		public void setmData(ArrayList<AuthenticationBankCard> mData) {
			this.mData = mData;
		}

		public MyAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			// mData stays null until the first successful parse, and the list then shows no rows.
			return mData == null ? 0 : mData.size();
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
			// item is an activity field overwritten on every row. The click listener below reads
			// mData.get(position), so each row opens its own card.
			item = mData.get(position);
			if (convertView == null) {
				convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.bankcard_item, null);
			}
			ViewHodel hodel = new ViewHodel();
			hodel.card = (TextView) convertView.findViewById(R.id.card);
			hodel.endtime = (TextView) convertView.findViewById(R.id.endtime);
			hodel.recertification = (TextView) convertView.findViewById(R.id.recertification);
			hodel.name = (TextView) convertView.findViewById(R.id.tv_name);
			hodel.phone = (TextView) convertView.findViewById(R.id.phone);
			hodel.starttime = (TextView) convertView.findViewById(R.id.starttime);
			
			// 判断是否已过期
			if (overTime(item.getEndTime2())) {
				hodel.endtime.setVisibility(View.VISIBLE);
				hodel.recertification.setVisibility(View.GONE);
				hodel.endtime.setText(item.getEndTime());
			} else {
				hodel.endtime.setVisibility(View.GONE);
				hodel.recertification.setVisibility(View.VISIBLE);
				// 给重新认证设置单击事件
				hodel.recertification.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						// 点击重新认证跳转到BankCardAuthentication页面
						BankCardAuthenticationActivity.openBankCardAuthenticationActivity(context, mData.get(position).getHoldcardName(),
								mData.get(position).getCardNumber2(), mData.get(position).getPhoneNum2(), "1");
						finish();
					}
				});
			}
			hodel.card.setText(item.getCardNumber());
			hodel.name.setText(item.getHoldcardName());
			hodel.phone.setText(item.getPhoneNum());
			hodel.starttime.setText(item.getAttTime());
			convertView.setTag(hodel);
			ViewHodel tag = (ViewHodel) convertView.getTag();
			return convertView;
		}
	}

	class ViewHodel {
		// 信用卡账号
		TextView card;
		// 过期时间
		TextView endtime;
		// 重新认证
		TextView recertification;
		// 持卡人姓名
		TextView name;
		// 电话号码
		TextView phone;
		// 认证时间
		TextView starttime;
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		if (authenticationBankCard != null) {
			int total = authenticationBankCard.getTotal();
			// With a total of 25 and 20 cards loaded, this asks for the next page of up to 10.
			// With a total of 20 it shows the bottom-of-list message instead.
			if (total > mDataList.size()) {

				pageindex = pageindex + 1;
				getBankCardAuthenticationList();
			} else {
				showMsg(getResources().getString(R.string.has_bottom));
				mAbPullToRefreshView.onFooterLoadFinish();
			}
		} else {
			// Before any successful load there is no total, so the indicator is just stopped.
			mAbPullToRefreshView.onFooterLoadFinish();
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Page 1 makes parsJson replace the list rather than append to it.
		pageindex = 1;
		pagecount = 10;
		getBankCardAuthenticationList();
	}
}
