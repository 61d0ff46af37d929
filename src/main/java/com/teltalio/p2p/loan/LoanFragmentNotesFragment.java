/*
 * Lists the current member's loan records page by page in a pull-to-refresh list. onCreateView
 * builds the list and loads page 1. Footer pulls advance nowPage and fetch the next page of 10
 * records until nowPage passes the server's PageCount, while header pulls reset to page 1 with an
 * empty list. Each response is parsed into ProductListEnity items that are appended to dataArray,
 * which the inner adapter reads directly. Tapping an item whose status is "6" (rejected) opens
 * FailedInfoActivity with that loan's ID.
 */
package com.teltalio.p2p.loan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.pullview.AbPullToRefreshView;
import com.teltalio.application.P2PApplication;
import com.teltalio.enity.LoginEnity;
import com.teltalio.enity.ProductListEnity;
import com.teltalio.p2p.R;
import com.teltalio.pay.http.P2PNetworkInterface;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.util.FormatString;
import com.teltalio.util.P2PAsyncTask;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoanFragmentNotesFragment extends Fragment implements
		AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {

	/**
	 * Backing list for the adapter. It is replaced rather than cleared on header refresh, and the
	 * adapter methods read this field each time, so they see the new list.
	 */
	private List<ProductListEnity> dataArray;
	private ListView listView;
	private RecoderConditionAdapter recoderConditionAdapter = new RecoderConditionAdapter();
	private AbPullToRefreshView mAbPullToRefreshView = null;

	/**
	 * One-based page number currently requested; loadData sends it with a page size of 10.
	 */
	private int nowPage = 1;
	/**
	 * Total page count as text from the last successful response. It starts at "1", so a footer
	 * pull before any data arrives stops at page 2.
	 */
	private String pageCount = "1";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.loan_fragment_notes_fragment, null);

		this.dataArray = new ArrayList<ProductListEnity>();
		setListView(view);
		loadData();
		return view;
	}

	// 设置列表
	private void setListView(View view) {

		mAbPullToRefreshView = (AbPullToRefreshView) view
				.findViewById(R.id.loanFragmentNotesPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(
						R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(
						R.drawable.progress_circular));

		listView = (ListView) view.findViewById(R.id.loanFragmentNotesFragmentList);
		listView.setAdapter(this.recoderConditionAdapter);
		listView.setOnItemClickListener(listener);
	}

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only status "6" (rejected) items react to a tap; the loan ID is passed under the
			// "loanID" key that FailedInfoActivity reads.
			ProductListEnity n = (ProductListEnity) recoderConditionAdapter.getItem(position);
			// 6 驳回
			if (n != null && "6".equals(n.getStatus())) {
				Intent intent = new Intent(getActivity(),
						FailedInfoActivity.class);
				intent.putExtra("loanID", n.getLoanID());
				startActivity(intent);
			}
		}
	};

	/*
	 * ==========================================================================
	 * 请求数据
	 */

	private P2PAsyncTask mLoginTask = null;

	private void loadData() {
		// The task is built once and reused for every page. doInBack reads nowPage when it runs,
		// so each excute call fetches whatever page nowPage holds at that moment.
		if (mLoginTask == null) {
			mLoginTask = new P2PAsyncTask(this.getActivity(),
					mAbPullToRefreshView) {

				Response res = null;

				@Override
				public void doInBack() {
					try {
						new LoginEnity();
						LoginEnity loginEnity = P2PApplication
								.getCurrentUser();
						// Requests page nowPage, with a fixed page size of 10, for the member ID
						// of the current user.
						res = P2PNetworkInterface.P2PLoanNotesV194(
								LoanFragmentNotesFragment.this.getActivity(),
								P2PApplication.baseUrl,
								loginEnity.getMemberId(), String.valueOf(nowPage), String.valueOf(10)
 								);
					} catch (PayException e) {
						e.printStackTrace();
						// A thrown PayException is mapped to a flag-0 Response so onPosExcute
						// handles a network failure and a server error the same way.
						res = new Response();
						res.flag = 0;
						res.errorMsg = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					if (res.flag == 0) {
						// Undoes the increment made by onFooterLoad so the failed page is
						// requested again on the next footer pull; page 1 is never decremented.
						// Example: a request for page 3 fails, nowPage returns to 2, and the next
						// pull asks for 3 again.
						if (nowPage > 1) {
							nowPage--;
						}
						showMsg(res.errorMsg);
					} else {
						JSONObject json = (JSONObject) res.data;
						if (json != null) {
							pageCount = json.optString("PageCount");
							JSONArray array = (JSONArray) json.opt("List");
							if (array != null) {
								// Each element is parsed and appended in server order, so
								// successive pages accumulate one after another in the list.
								for (int i = 0; i < array.length(); i++) {
									ProductListEnity user = null;
									try {
										user = ProductListEnity
												.onParseResponse(array
														.getJSONObject(i));
									} catch (JSONException e) {
										e.printStackTrace();
									}
									
									LoanFragmentNotesFragment.this.dataArray
											.add(user);
								}

								LoanFragmentNotesFragment.this.recoderConditionAdapter
										.notifyDataSetChanged();
							}

						}

					}

					// Both finish calls run on every outcome, so whichever indicator started this
					// load, header or footer, stops.
					mAbPullToRefreshView.onHeaderRefreshFinish();
					mAbPullToRefreshView.onFooterLoadFinish();
				}
			};

			mLoginTask.setMessage("正在加载");

		}

		mLoginTask.excute();

	}

	// 提示框
	protected void showMsg(String msg) {
		// Null or empty messages are skipped, as is the case where the fragment is no longer
		// attached to an activity.
		if (msg != null && msg.length() > 0) {
			if (getActivity() != null) {
				Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
			}
		}
	}

	/*
	 * ==============================================================
	 * 加载下一组数据
	 */
	@Override
	public void onFooterLoad(AbPullToRefreshView arg0) {

		// Advances first, then checks. With PageCount "3" and nowPage 3, the pull makes nowPage 4,
		// which exceeds 3, so only the reached-the-bottom message shows and no request is sent.
		nowPage++;
		if (nowPage > Integer.valueOf(pageCount)) {
			showMsg("已到底部了");
			mAbPullToRefreshView.onFooterLoadFinish();
		} else {
			loadData();
		}
	}

	/*
	 * =================================================================
	 * 刷新数据
	 * @see
	 * com.ab.view.pullview.AbPullToRefreshView.OnHeaderRefreshListener#onHeaderRefresh
	 * (com.ab.view.pullview.AbPullToRefreshView)
	 */

	@Override
	public void onHeaderRefresh(AbPullToRefreshView arg0) {

		this.nowPage = 1;
		// A fresh list is assigned and the adapter is notified before reloading, so the old rows
		// disappear at once and page 1 is appended to an empty list.
		LoanFragmentNotesFragment.this.dataArray = new ArrayList<ProductListEnity>();
		recoderConditionAdapter.notifyDataSetChanged();
		loadData();
	}

	/*
	 * 
	 * ====================================================================
	 * 
	 * 适配器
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
			// The position doubles as the item ID; rows carry no ID of their own here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ProductListEnity n = (ProductListEnity) getItem(position);
			FormatString fm = new FormatString();
				ViewHolder viewHolder;
				// Views are looked up once per inflated row and cached in the row's tag; recycled
				// rows take the holder back from the tag.
				if (convertView == null) {
					convertView = getActivity().getLayoutInflater().inflate(
							R.layout.loan_fragment_notes_fragment_item, null);
					viewHolder = new ViewHolder();
					viewHolder.titleState = (TextView) convertView
							.findViewById(R.id.loanFragmentNotesFragmentItemTitleState);
					viewHolder.titleText = (TextView) convertView
							.findViewById(R.id.loanFragmentNotesFragmentItemTitleText);
					viewHolder.bodyMoneyNum = (TextView) convertView
							.findViewById(R.id.loanFragmentNotesFragmentItemBodyMoneyNum);
					viewHolder.bodyAPRNum = (TextView) convertView
							.findViewById(R.id.loanFragmentNotesFragmentItemBodyAPRNum);
					viewHolder.bodyTimeLimitNum = (TextView) convertView
							.findViewById(R.id.loanFragmentNotesFragmentItemBodyTimeLimitNum);
					viewHolder.bottomTimeNum = (TextView) convertView
							.findViewById(R.id.loanFragmentNotesFragmentItemBottomTimeNum);
					viewHolder.bottomFalse = (TextView) convertView
							.findViewById(R.id.loanFragmentNotesFragmentItemNotefalse);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
			if (n != null) {
				// An empty status shows blank text. Otherwise the numeric code is mapped to a
				// label, and codes outside 0 to 6 are shown as unknown status.
				if (StringUtil.isEmpty(n.getStatus())){
					viewHolder.titleState.setText("");
					
				}else{
					int status = Integer.valueOf(n.getStatus());
					switch (status) {
					case 0:
						viewHolder.titleState.setText("待审核");
						break;
					case 1:
						viewHolder.titleState.setText("已发布");
						break;
					case 2:
						viewHolder.titleState.setText("正常关闭");
						break;
					case 3:
						viewHolder.titleState.setText("违约关闭");
						break;
					case 4:
						viewHolder.titleState.setText("已流标");
						break;
					case 5:
						viewHolder.titleState.setText("已撤标");
						break;
					case 6:
						viewHolder.titleState.setText("驳回");
						break;
					default:
						viewHolder.titleState.setText("未知状态");
						break;
					}
				}
							
				// The rejection marker is set in both branches because a recycled row may still
				// show it from an earlier rejected item.
				if("6".equals(n.getStatus())){
					viewHolder.bottomFalse.setVisibility(View.VISIBLE);
				}else{
					viewHolder.bottomFalse.setVisibility(View.GONE);
				}
				viewHolder.titleText.setText(n.getName());
				viewHolder.bodyMoneyNum.setText(fm.formatStringToTwoDecimal(n
						.getLoanMoney()));
				// The rate is stored as a fraction and shown as a percentage: "0.05" becomes 5.0
				// before formatting, and then "%" is appended. An empty rate shows as 0.
				Double temp = 0.00;
				String loanAccrualRate = n.getLoanAccrualRate();
				if (!StringUtil.isEmpty(loanAccrualRate)) {

					temp = (Double.valueOf(loanAccrualRate)) * 100;
				}
				viewHolder.bodyAPRNum.setText(fm.formatStringToTwoDecimal(temp
						.toString()) + "%");
				// An empty term falls back to zero months, so the recycled row's old text is not
				// left in place.
				if (!StringUtil.isEmpty(n.getLoanExpect())) {
					viewHolder.bodyTimeLimitNum.setText(n.getLoanExpect()
							+ "个月");
				} else {
					viewHolder.bodyTimeLimitNum.setText("0个月");
				}

				viewHolder.bottomTimeNum.setText(n.getSubmitTime());
			}
			return convertView;
		}

		// 列表项控件持有类
		class ViewHolder {
			TextView titleState;
			TextView titleText;
			TextView bodyMoneyNum;
			TextView bodyAPRNum;
			TextView bodyTimeLimitNum;
			TextView bottomTimeNum;
			TextView bottomFalse;
		}
	}

}
