/*
 * Shows the paged list of loan products. The first view creation loads page 1, pulling the header
 * reloads page 1, pulling the footer fetches the next page until the server's PageCount is
 * reached, and tapping a row opens the product detail screen. nowPage, pageCount and dataArray are
 * shared between the pull callbacks and the single reusable list task. The task reads nowPage when
 * it runs, so callers set nowPage before calling loadData. ProductAdapter draws rows straight from
 * dataArray, so changes appear after notifyDataSetChanged.
 */
package com.teltalio.p2p.invest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.pullview.AbPullToRefreshView;
import com.teltalio.application.P2PApplication;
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

import org.json.JSONObject;

/**
 * 我要投资：借款标列表，10条一页，下拉刷新，上拉加载下一页，点击进入产品详情
 */
public class InvestFragment extends Fragment implements AdapterView.OnItemClickListener,
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

	/**
	 * Inflated view kept across onCreateView calls, so the list, adapter and loaded pages survive
	 * when the fragment's view is rebuilt.
	 */
	private View cacheView;
	private AbPullToRefreshView mAbPullToRefreshView;
	private List<ProductListEnity> dataArray = new ArrayList<ProductListEnity>();
	private ProductAdapter adapter;
	/**
	 * Page last requested, starting at 1. A failed request steps it back, so the next footer pull
	 * asks for the same page again.
	 */
	private int nowPage = 1;
	/**
	 * Total page count as the server sent it in PageCount; onFooterLoad compares it with nowPage
	 * to stop paging.
	 */
	private String pageCount = "1";
	/**
	 * Built once in loadData and run again for every page; it reads nowPage only when it runs.
	 */
	private P2PAsyncTask mListTask = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The first call builds the view and starts loading page 1. Later calls detach the cached
		// view from its old parent, because a view can have only one parent and adding it again
		// would throw.
		if (cacheView == null) {
			cacheView = inflater.inflate(R.layout.investfragment, null);
			mAbPullToRefreshView = (AbPullToRefreshView) cacheView.findViewById(R.id.investPullRefreshView);
			mAbPullToRefreshView.setOnHeaderRefreshListener(this);
			mAbPullToRefreshView.setOnFooterLoadListener(this);
			ListView listView = (ListView) cacheView.findViewById(R.id.investList);
			adapter = new ProductAdapter(getActivity(), dataArray);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			loadData();
		} else if (cacheView.getParent() != null) {
			((ViewGroup) cacheView.getParent()).removeView(cacheView);
		}
		return cacheView;
	}

	private void loadData() {
		if (mListTask == null) {
			mListTask = new P2PAsyncTask(getActivity(), mAbPullToRefreshView) {
				Response res = null;

				@Override
				public void doInBack() {
					try {
						// Requests page nowPage with 10 items per page.
						res = P2PNetworkInterface.P2PGetProductList(getActivity(),
								P2PApplication.baseUrl, String.valueOf(nowPage), "10");
					} catch (PayException e) {
						e.printStackTrace();
						// A thrown PayException becomes a Response with flag 0, so onPosExcute
						// handles every failure through one path.
						res = new Response();
						res.flag = 0;
						res.errorMsg = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					if (res.flag == 0) {
						// Undoes the increment from onFooterLoad so the same page can be fetched
						// again; page 1 is never stepped below 1.
						if (nowPage > 1)
							nowPage--;
						// The fragment may already be detached when the request ends, so the toast
						// is shown only while an activity is attached.
						if (getActivity() != null)
							Toast.makeText(getActivity(), res.errorMsg, Toast.LENGTH_LONG).show();
					} else {
						JSONObject json = (JSONObject) res.data;
						pageCount = json.optString("PageCount");
						// Page 1 replaces the list, on first load or on header refresh; later
						// pages append. For example, page 2 adds items 11 to 20 after the first
						// ten.
						if (nowPage == 1)
							dataArray.clear();
						dataArray.addAll(ProductListEnity.onParseResponse4List(json));
						adapter.notifyDataSetChanged();
					}
					// Both pull indicators are reset on every outcome, since either pull may have
					// started this load.
					mAbPullToRefreshView.onHeaderRefreshFinish();
					mAbPullToRefreshView.onFooterLoadFinish();
				}
			};
			mListTask.setMessage(getString(R.string.load_));
		}
		mListTask.excute();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		nowPage = 1;
		loadData();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// With PageCount "3" and nowPage 3, the bottom is reached and no request is sent. With
		// nowPage 2, the page becomes 3 and is loaded.
		if (nowPage >= Integer.valueOf(pageCount)) {
			Toast.makeText(getActivity(), getString(R.string.has_bottom), Toast.LENGTH_LONG).show();
			mAbPullToRefreshView.onFooterLoadFinish();
		} else {
			nowPage++;
			loadData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		openProduct(getActivity(), dataArray.get(position));
	}

	/**
	 * 打开产品详情
	 */
	public static void openProduct(Context context, ProductListEnity product) {
		Intent intent = new Intent(context, ProductDetailActivity.class);
		intent.putExtra("ProductID", product.getLoanID());
		intent.putExtra("MemberId", product.getMemberId());
		context.startActivity(intent);
	}

	/**
	 * 借款标条目：名称、年化利率、期限、借款金额和投标进度
	 */
	public static class ProductAdapter extends BaseAdapter {
		private Context context;
		/**
		 * The same list object as the fragment's dataArray, so notifyDataSetChanged alone shows
		 * new pages.
		 */
		private List<ProductListEnity> datas;

		public ProductAdapter(Context context, List<ProductListEnity> datas) {
			this.context = context;
			this.datas = datas;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(context).inflate(R.layout.investfragment_item, null);
			ProductListEnity product = datas.get(position);
			FormatString f = new FormatString();
			// Empty amounts count as 0, so Double.valueOf is never given an empty string.
			double money = StringUtil.isEmpty(product.getLoanMoney()) ? 0 : Double.valueOf(product.getLoanMoney());
			double already = StringUtil.isEmpty(product.getArLoanMoney()) ? 0 : Double.valueOf(product.getArLoanMoney());
			// YieldRate is multiplied by 100 for display as a percent: 0.125 is shown as 12.5 with
			// two decimals and a % sign.
			double rate = StringUtil.isEmpty(product.getYieldRate()) ? 0 : Double.valueOf(product.getYieldRate()) * 100;
			// Share of the loan already invested, truncated to a whole percent: 3500 of 10000
			// gives 35. A zero or missing loan amount gives 0 instead of dividing by zero.
			int pace = money > 0 ? (int) (already * 100 / money) : 0;
			((TextView) convertView.findViewById(R.id.productName)).setText(product.getName());
			((TextView) convertView.findViewById(R.id.profitNum)).setText(f.formatStringToTwoDecimal(String.valueOf(rate)) + "%");
			((TextView) convertView.findViewById(R.id.timeLimitNum)).setText(product.getLoanExpect() + "个月");
			((TextView) convertView.findViewById(R.id.moneyNum)).setText("¥" + f.formatStringToTwoDecimal(product.getLoanMoney()));
			((TextView) convertView.findViewById(R.id.paceNum)).setText(pace + "%");
			((ProgressBar) convertView.findViewById(R.id.progressBar)).setProgress(pace);
			return convertView;
		}
	}
}
