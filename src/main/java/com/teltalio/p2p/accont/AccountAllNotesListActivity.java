/*
 * Shows the member's account records in a paged pull-to-refresh list. Each row's order-type and
 * money-type codes are mapped to labels through fixed arrays. Page 1 loads on create; pulling down
 * reloads page 1, and pulling up advances nowPage until it reaches the server's PageCount. One
 * P2PAsyncTask is made on the first load and run again for each page, reading nowPage when it
 * runs, so nowPage must be set before loadData. On failure the page number steps back, so the next
 * pull asks for the same page.
 */
package com.teltalio.p2p.accont;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.teltalio.application.P2PApplication;
import com.teltalio.enity.InvestDetailEnity;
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

/**
 * 全部记录：账户的收入和支出明细（类型 "0"），10条一页，下拉刷新，上拉加载下一页
 */
public class AccountAllNotesListActivity extends Base_Activity implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

	/**
	 * Indexed by the numeric OrderType code, so "1" gives 投资; a code outside the array shows blank
	 * through label.
	 */
	private static final String[] ORDER_TYPES = { "借款", "投资", "还款", "转入", "转出", "充值", "提现", "放款", "清算", "流标退款" };
	/**
	 * Indexed by the MoneyType code in the same way, so "0" gives 收入.
	 */
	private static final String[] MONEY_TYPES = { "收入", "支出", "冻结", "解冻", "冻结转出", "冻结转入" };
	private AbPullToRefreshView mAbPullToRefreshView;
	private List<InvestDetailEnity> dataArray = new ArrayList<InvestDetailEnity>();
	private ArrayAdapter<InvestDetailEnity> adapter;
	private int nowPage = 1;
	/**
	 * Kept as the server's text and parsed in onFooterLoad. It stays "1" until the first reply, so
	 * pulling up before then shows the bottom message.
	 */
	private String pageCount = "1";
	private P2PAsyncTask mNotesTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_notes_list);
		initView();
		setLeftButton(R.drawable.fanhuijiantou);
		setTitle("全部记录");
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.accountAllNotesPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		// Resource id 0 is never inflated, because getView builds every row itself.
		adapter = new ArrayAdapter<InvestDetailEnity>(this, 0, dataArray) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled rows are reused as they are, and every field is overwritten below.
				if (convertView == null)
					convertView = getLayoutInflater().inflate(R.layout.all_notes_list_item, null);
				InvestDetailEnity item = getItem(position);
				((TextView) convertView.findViewById(R.id.allNotesListItemNotesTitle)).setText(label(ORDER_TYPES, item.getOrderType()));
				((TextView) convertView.findViewById(R.id.allNotesListItemNotesMoney)).setText("¥ " + new FormatString().formatStringToTwoDecimal(item.getMoneyCount()));
				((TextView) convertView.findViewById(R.id.allNotesListItemNotesID)).setText(item.getOrderID());
				((TextView) convertView.findViewById(R.id.allNotesListItemNotesTime)).setText(item.getEntrytime());
				((TextView) convertView.findViewById(R.id.allNotesListItemNotesState)).setText(label(MONEY_TYPES, item.getMoneyType()));
				return convertView;
			}
		};
		((ListView) findViewById(R.id.allNotesListList)).setAdapter(adapter);
		loadData();
	}

	/**
	 * A null, non-numeric or out-of-range code is caught and gives "": "12" against the ten order
	 * types lands here.
	 */
	private static String label(String[] labels, String code) {
		try {
			return labels[Integer.valueOf(code)];
		} catch (Exception e) {
			return "";
		}
	}

	private void loadData() {
		if (mNotesTask == null) {
			mNotesTask = new P2PAsyncTask(this, mAbPullToRefreshView) {
				Response res = null;

				@Override
				public void doInBack() {
					try {
						// Type "0" and page size "10" are fixed. nowPage is read when the task
						// runs, so each pull fetches the current page.
						res = P2PNetworkInterface.P2PInvestDetail(AccountAllNotesListActivity.this, P2PApplication.baseUrl,
								P2PApplication.getP2PMemberID(), "0", String.valueOf(nowPage), "10");
					} catch (PayException e) {
						e.printStackTrace();
						// A PayException becomes a failed Response, so onPosExcute handles errors
						// and replies along one path.
						res = new Response();
						res.flag = 0;
						res.errorMsg = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					if (res.flag == 0) {
						showMsg(res.errorMsg);
						// Undoes the increment from onFooterLoad, so the next pull asks for the
						// same page again; page 1 is never lowered.
						if (nowPage > 1)
							nowPage--;
					} else {
						JSONObject json = (JSONObject) res.data;
						pageCount = json.optString("PageCount");
						// Only page 1 replaces the list; later pages append, so page 2 adds rows
						// 11 to 20.
						if (nowPage == 1)
							dataArray.clear();
						JSONArray array = json.optJSONArray("List");
						for (int i = 0; array != null && i < array.length(); i++) {
							try {
								// An entry that is not an object is skipped and its error printed,
								// so one bad row does not stop the rest.
								dataArray.add(InvestDetailEnity.onParseResponse(array.getJSONObject(i)));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						adapter.notifyDataSetChanged();
					}
					// Both indicators are stopped after success and failure alike, whichever one
					// started the load.
					mAbPullToRefreshView.onHeaderRefreshFinish();
					mAbPullToRefreshView.onFooterLoadFinish();
				}
			};
			mNotesTask.setMessage(getString(R.string.load_));
		}
		mNotesTask.excute();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		nowPage = 1;
		loadData();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// With PageCount "3", pulls move the page from 1 to 2 to 3, and the next pull only shows
		// the bottom message without a request.
		if (nowPage >= Integer.valueOf(pageCount)) {
			showMsg(getString(R.string.has_bottom));
			mAbPullToRefreshView.onFooterLoadFinish();
		} else {
			nowPage++;
			loadData();
		}
	}
}
