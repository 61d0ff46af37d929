/*
 * Shows the home page: site deal statistics at the top and the first ten products in a list.
 * onCreateView inflates the layout once and keeps it in cacheView, so later calls reuse it and
 * loadData runs only after the first inflate. The load task fetches the statistics and then the
 * products in one background run, and it fills the screen only when both succeed. Tapping a row
 * passes that product to InvestFragment.openProduct.
 */
package com.teltalio.p2p.homepage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltalio.application.P2PApplication;
import com.teltalio.enity.ProductListEnity;
import com.teltalio.enity.SiteStatisticEntity;
import com.teltalio.p2p.R;
import com.teltalio.p2p.invest.InvestFragment;
import com.teltalio.pay.http.P2PNetworkInterface;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.util.FormatString;
import com.teltalio.util.P2PAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 理财首页：网站成交统计和第一页借款标，点击进入产品详情
 */
public class HomePageFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Kept across onCreateView calls; refresh looks up the statistics text views in it.
	 */
	private View cacheView;
	private List<ProductListEnity> dataArray = new ArrayList<ProductListEnity>();
	private InvestFragment.ProductAdapter adapter;
	private P2PAsyncTask mLoadTask = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The first call inflates the layout and loads data. Later calls detach the cached view
		// from its old parent, since a view can have only one parent, and return it without
		// reloading.
		if (cacheView == null) {
			cacheView = inflater.inflate(R.layout.homepagefragment, null);
			ListView listView = (ListView) cacheView.findViewById(R.id.homePageList);
			// The adapter shares dataArray, so onPosExcute updates that list in place.
			adapter = new InvestFragment.ProductAdapter(getActivity(), dataArray);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			loadData();
		} else if (cacheView.getParent() != null) {
			((ViewGroup) cacheView.getParent()).removeView(cacheView);
		}
		return cacheView;
	}

	private void loadData() {
		if (mLoadTask == null) {
			mLoadTask = new P2PAsyncTask(getActivity()) {
				Response statRes = null;
				Response listRes = null;

				@Override
				public void doInBack() {
					try {
						statRes = P2PNetworkInterface.P2PGetSiteStatistic(getActivity(), P2PApplication.baseUrl);
						// Page "1" with size "10". This call is made only if the statistics call
						// did not throw.
						listRes = P2PNetworkInterface.P2PGetProductList(getActivity(), P2PApplication.baseUrl, "1", "10");
					} catch (PayException e) {
						e.printStackTrace();
						// Whichever call throws, the failure goes into statRes. The check below
						// tests statRes first, so a listRes left unset is then never read.
						statRes = new Response();
						statRes.flag = 0;
						statRes.errorMsg = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					// Either failure stops the update. The toast shows the statistics error if
					// that call failed, otherwise the product list error.
					if (statRes.flag == 0 || listRes.flag == 0) {
						if (getActivity() != null)
							Toast.makeText(getActivity(), statRes.flag == 0 ? statRes.errorMsg : listRes.errorMsg, Toast.LENGTH_LONG).show();
						return;
					}
					// The statistics go straight into the text views of cacheView.
					refresh(SiteStatisticEntity.parse((JSONObject) statRes.data));
					dataArray.clear();
					dataArray.addAll(ProductListEnity.onParseResponse4List((JSONObject) listRes.data));
					adapter.notifyDataSetChanged();
				}
			};
			mLoadTask.setMessage(null);
		}
		mLoadTask.excute();
	}

	private void refresh(SiteStatisticEntity s) {
		FormatString f = new FormatString();
		setText(R.id.tongji_today_yuan, f.formatStringToTwoDecimal(s.getTodayMoney()));
		setText(R.id.tongji_today_num, s.getTodayCount());
		setText(R.id.tongji_this_month_yuan, f.formatStringToTwoDecimal(s.getMonthMoney()));
		setText(R.id.tongji_this_month_num, s.getMonthCount());
		setText(R.id.tongji_history_yuan, f.formatStringToTwoDecimal(s.getHistoryMoney()));
		setText(R.id.tongji_history_num, s.getHistoryCount());
	}

	private void setText(int id, String text) {
		((TextView) cacheView.findViewById(id)).setText(text);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position indexes dataArray, the same list the adapter shows.
		InvestFragment.openProduct(getActivity(), dataArray.get(position));
	}
}
