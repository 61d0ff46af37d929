/*
 * Lists the member's wallet records page by page, with pull-down refresh and pull-up load-more.
 * loadData(flag) stores in isMore whether this is a next-page load, then runs one lazily built
 * task. The task requests page 1 or nowPage+1 with a page size of 10 and type "2". Its post step
 * parses PageCount and List from the JSON, then replaces or appends to dataArray and notifies the
 * adapter. onFooterLoad stops once nowPage reaches pageCount, and onHeaderRefresh reloads from
 * page 1. The adapter turns each record's numeric order type and money type into labels through
 * selectOrderType and select. The task and the pull callbacks share isMore, nowPage, pageCount and
 * dataArray.
 */
package com.teltalio.p2p.accont;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.teltalio.application.P2PApplication;
import com.teltalio.enity.InvestDetailEnity;
import com.teltalio.enity.LoginEnity;
import com.teltalio.p2p.R;
import com.teltalio.p2p.base.Base_Activity;
import com.teltalio.pay.http.P2PNetworkInterface;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.util.FormatString;
import com.teltalio.util.P2PAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountMypurseReceivedActivity extends Base_Activity implements AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {
	private ListView listView;
	private RecoderConditionAdapter recoderConditionAdapter = new RecoderConditionAdapter();
	/** 刷新加载视图 */
	private AbPullToRefreshView mAbPullToRefreshView = null;
	/** 数据集 */
	private List<InvestDetailEnity> dataArray;
	/** 当前页 */
	private int nowPage = 1;
	/** 总页数 */
	private String pageCount = "1";
	/** 异步任务 */
	private P2PAsyncTask mInvestDetailTask = null;
	/** 是否加载更多 */
	private boolean isMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_mypurse_itemized);
		initView();
		setLeftButton(R.drawable.fanhuijiantou);
		setTitle("支出明细");
		// dataArray must exist before setListView attaches the adapter, because getCount reads it
		// as soon as the list asks.
		dataArray = new ArrayList<InvestDetailEnity>();
		setListView();
		loadData();
	}

	private void setListView() {
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.accountMypurseItemizedPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		listView = (ListView) findViewById(R.id.accountMypurseItemizedList);

		RelativeLayout hearderViewLayout = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.all_notes_list_listview_head, null);
		// The header is added before setAdapter, which older ListView versions require.
		listView.addHeaderView(hearderViewLayout);
		listView.setAdapter(recoderConditionAdapter);
	}

	private void loadData() {
		loadData(false);
	}

	private void loadData(final boolean flag) {
		// The reused task reads the field, not this parameter, so the flag must be stored here
		// before excute.
		isMore = flag;
		if (mInvestDetailTask == null) {
			mInvestDetailTask = new P2PAsyncTask(this, mAbPullToRefreshView) {
				Response res = null;

				@Override
				public void doInBack() {
					try {
						// For example, with isMore true and nowPage 2, page 3 is requested; a
						// refresh always asks for page 1.
						int page = 1;
						if (isMore) {
							page = nowPage + 1;
						} else {
							page = 1;
						}
						LoginEnity loginEnity = new LoginEnity();
						loginEnity = P2PApplication.getCurrentUser();
						res = P2PNetworkInterface.P2PInvestDetail(AccountMypurseReceivedActivity.this,
								P2PApplication.baseUrl, loginEnity.getMemberId(), "2", String.valueOf(page),
								String.valueOf(10));
					} catch (PayException e) {
						// 设置错误信息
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

						AccountMypurseReceivedActivity.this.showMsg(res.errorMsg);
					} else {
						// 加载更多
						if (isMore) {
							// nowPage advances only when the page returned rows, so an empty page
							// does not move the counter past data that was never shown.
							List<InvestDetailEnity> temp = onPraseData((JSONObject) res.data);
							if (temp != null && temp.size() > 0) {
								nowPage++;
								dataArray.addAll(temp);
							}
						} else {
							// 刷新清除原有数据
							dataArray.clear();
							// A refresh clears the list first, so a response with no rows leaves
							// the list empty.
							List<InvestDetailEnity> temp = onPraseData((JSONObject) res.data);
							if (temp != null && temp.size() > 0) {
								nowPage = 1;
								dataArray.addAll(temp);
							}
						}
						recoderConditionAdapter.notifyDataSetChanged();
					}
					// Both finish calls run on success and on failure, so whichever indicator
					// started this load is stopped.
					mAbPullToRefreshView.onHeaderRefreshFinish();
					mAbPullToRefreshView.onFooterLoadFinish();
				}
			};
			mInvestDetailTask.setMessage("正在加载");
		}
		mInvestDetailTask.excute();
	}

	/**
	 * Maps a money type to its label, for example 1 to "支出"; values outside 0–5 return null.
	 */
	private String select(int i) {

		String str = null;
		switch (i) {
		case 0:
			str = "收入";
			break;
		case 1:
			str = "支出";
			break;
		case 2:
			str = "冻结";
			break;
		case 3:
			str = "解冻";
			break;
		case 4:
			str = "冻结转出";
			break;
		case 5:
			str = "冻结转入";
			break;

		default:
			break;
		}

		return str;
	}

	// 财务订单类型
	private String selectOrderType(int i) {// 类型 0:借款 1:投资 2:还款 3:转入 4:转出
											// 5:充值 6:提现 7:放款 8:清算 9:流标退款

		String str = null;

		// Values outside 0–9 fall to default and return null.
		switch (i) {
		case 0:
			str = "借款";
			break;
		case 1:
			str = "投资";
			break;
		case 2:
			str = "还款";
			break;
		case 3:
			str = "转入";
			break;
		case 4:
			str = "转出";
			break;
		case 5:
			str = "充值";
			break;
		case 6:
			str = "提现";
			break;
		case 7:
			str = "放款";
			break;
		case 8:
			str = "清算";
			break;
		case 9:
			str = "流标退款";
			break;

		default:
			break;
		}

		return str;
	}

	/**
	 * Positions index dataArray directly; the list's own header is outside this adapter.
	 */
	public class RecoderConditionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataArray.size();
		}

		@Override
		public Object getItem(int position) {
			return dataArray.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply its position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final InvestDetailEnity item = (InvestDetailEnity) getItem(position);

			FormatString formatString = new FormatString();
			ViewHolder myViewHolder;

			// Views are inflated and looked up only for new rows; recycled rows reuse the holder
			// stored in their tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.all_notes_list_item, null);
				myViewHolder = new ViewHolder();
				myViewHolder.notesTitle = (TextView) convertView.findViewById(R.id.allNotesListItemNotesTitle);
				myViewHolder.money = (TextView) convertView.findViewById(R.id.allNotesListItemNotesMoney);
				myViewHolder.ID = (TextView) convertView.findViewById(R.id.allNotesListItemNotesID);
				myViewHolder.time = (TextView) convertView.findViewById(R.id.allNotesListItemNotesTime);
				myViewHolder.state = (TextView) convertView.findViewById(R.id.allNotesListItemNotesState);
				convertView.setTag(myViewHolder);
			} else {
				myViewHolder = (ViewHolder) convertView.getTag();
			}

			// 类型 0:借款 1:投资 2:还款 3:转入 4:转出 5:充值 6:提现 7:放款 8:清算 9:流标退款
			myViewHolder.notesTitle.setText(selectOrderType(Integer.valueOf(item.getOrderType())));
			// The amount is shown with a yen sign and formatted to two decimals by FormatString.
			myViewHolder.money.setText("¥ " + formatString.formatStringToTwoDecimal(item.getMoneyCount()));
			myViewHolder.ID.setText(item.getOrderID());
			myViewHolder.time.setText(item.getEntrytime());
			// The state label comes from moneyType. A non-numeric type makes Integer.valueOf throw.
			myViewHolder.state.setText(select(Integer.valueOf(item.getMoneyType())));
			return convertView;
		}

		class ViewHolder {

			TextView notesTitle;
			TextView money;
			TextView ID;
			TextView time;
			TextView state;
		}
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// With PageCount "3", loading continues while nowPage is 1 or 2. Page 3 is requested when
		// nowPage is 2.
		if (nowPage >= Integer.valueOf(pageCount)) {
			showMsg("已到底部了");
			// No task runs on this path, so the footer spinner has to be stopped here.
			mAbPullToRefreshView.onFooterLoadFinish();
		} else {
			loadData(true);
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// This goes through loadData(), which sets isMore to false so page 1 replaces the list.
		loadData();
	}

	/**
	 * 数据解析
	 * 
	 * @param json
	 * @return
	 */

	private List<InvestDetailEnity> onPraseData(JSONObject json) {
		// Returns null when json is null or List is missing or empty; both callers check for null
		// and size before using it.
		List<InvestDetailEnity> datas = null;
		if (json != null) {
			// pageCount is overwritten on every parse, so the bottom check in onFooterLoad uses
			// the latest count.
			pageCount = json.optString("PageCount");
			JSONArray array = (JSONArray) json.opt("List");
			if (array != null && array.length() > 0) {
				datas = new ArrayList<InvestDetailEnity>();

				for (int i = 0; i < array.length(); i++) {
					// An element that fails to parse is printed and skipped, and the rest of the
					// page is kept.
					try {
						InvestDetailEnity investDetailEnity = InvestDetailEnity.onParseResponse(array
								.getJSONObject(i));
						datas.add(investDetailEnity);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return datas;
	}
}
