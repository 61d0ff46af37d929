/*
 * Lists the bids on one product. The view is built fresh on each onCreateView, and the product id
 * comes from the host activity through ProductDetailInterface. One reusable task fetches the
 * records and refills dataArray, which backs an ArrayAdapter. Each row shows the member name
 * passed through FormatString.hideName, the amount to two decimals and the bid time.
 */
package com.teltalio.p2p.invest;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltalio.application.P2PApplication;
import com.teltalio.p2p.R;
import com.teltalio.pay.http.P2PNetworkInterface;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.util.FormatString;
import com.teltalio.util.P2PAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 产品详情投标记录Fragment：投标人（隐去部分姓名）、投标金额和投标时间
 */
@SuppressLint("NewApi")
public class ProductDetailBidNotesFragment extends Fragment {

	/**
	 * Backing list of the adapter; each element is one bid record from the response's List array.
	 */
	private List<JSONObject> dataArray = new ArrayList<JSONObject>();
	private ArrayAdapter<JSONObject> adapter;
	private P2PAsyncTask mNotesTask = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.product_detail_bid_notes_fragment, null);
		// Resource id 0 is passed because getView inflates its own row layout, so ArrayAdapter's
		// default text row is never used.
		adapter = new ArrayAdapter<JSONObject>(getActivity(), 0, dataArray) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null)
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.product_detail_bid_notes_item, null);
				JSONObject bid = getItem(position);
				((TextView) convertView.findViewById(R.id.productDetailBidNotesItemBidPeopleText)).setText(FormatString.hideName(bid.optString("MemberName")));
				((TextView) convertView.findViewById(R.id.productDetailBidNotesItemBidMoneyNum)).setText("¥" + new FormatString().formatStringToTwoDecimal(bid.optString("InvestMoney")));
				((TextView) convertView.findViewById(R.id.productDetailBidNotesItemBidTimeText)).setText(bid.optString("InvestTime"));
				return convertView;
			}
		};
		((ListView) view.findViewById(R.id.productDetailBidNotesList)).setAdapter(adapter);
		loadData();
		return view;
	}

	private void loadData() {
		if (mNotesTask == null) {
			mNotesTask = new P2PAsyncTask(getActivity()) {
				Response res = null;

				@Override
				public void doInBack() {
					try {
						// The host activity must implement ProductDetailInterface, or this cast
						// throws.
						res = P2PNetworkInterface.P2PBidNotes(getActivity(), P2PApplication.baseUrl,
								((ProductDetailInterface) getActivity()).getProductID());
					} catch (PayException e) {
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
						if (getActivity() != null)
							Toast.makeText(getActivity(), res.errorMsg, Toast.LENGTH_LONG).show();
						// On failure the rows already shown are left unchanged.
						return;
					}
					JSONArray list = ((JSONObject) res.data).optJSONArray("List");
					// Each successful load replaces all rows. A missing List array leaves the list
					// empty.
					dataArray.clear();
					for (int i = 0; list != null && i < list.length(); i++)
						dataArray.add(list.optJSONObject(i));
					adapter.notifyDataSetChanged();
				}
			};
			mNotesTask.setMessage(getString(R.string.load_));
		}
		mNotesTask.excute();
	}
}
