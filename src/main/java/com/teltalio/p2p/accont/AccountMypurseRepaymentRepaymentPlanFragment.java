/*
 * Lists the member's repayment terms for one status. onCreateView wires an adapter whose rows come
 * from getItemView and starts loadData. loadData fetches the terms for the current status through
 * one reused P2PAsyncTask and replaces the whole list. The repay button, shown only for status
 * "0", opens AccountRepaymentOfLoanActivity with the term, and a RESULT_OK reply reloads the list.
 * Subclasses set status in their constructor, before onCreateView reads it.
 */
package com.teltalio.p2p.accont;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltalio.application.P2PApplication;
import com.teltalio.enity.RepaymentNotesEnity;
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
import org.json.JSONObject;

/**
 * 还款计划：当前会员各笔借款本期待还的本金、利息、罚息和应还时间，"还款"进入偿还贷款，还款成功后重新加载
 */
@SuppressLint("NewApi")
public class AccountMypurseRepaymentRepaymentPlanFragment extends Fragment {

	/** 还款状态：0 待还，1 已还 */
	protected String status = "0";
	/**
	 * Filled only by loadData and shared with the adapter, so it is changed in place rather than
	 * replaced.
	 */
	protected List<RepaymentNotesEnity> dataArray = new ArrayList<RepaymentNotesEnity>();
	protected ArrayAdapter<RepaymentNotesEnity> adapter;
	private P2PAsyncTask mNotesTask = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.account_mypurse_repayment_repayment_plan_fragment, null);
		adapter = new ArrayAdapter<RepaymentNotesEnity>(getActivity(), 0, dataArray) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are built by getItemView, which subclasses may override.
				return getItemView(getItem(position), convertView);
			}
		};
		((ListView) view.findViewById(R.id.accountMypurseRepaymentRepaymentPlanFragmentList)).setAdapter(adapter);
		loadData();
		return view;
	}

	protected View getItemView(final RepaymentNotesEnity n, View convertView) {
		// A recycled row keeps its views, and every field and the button's listener are set again
		// below.
		if (convertView == null)
			convertView = getActivity().getLayoutInflater().inflate(R.layout.account_mypurse_repayment_repayment_plan_fragment_item, null);
		FormatString f = new FormatString();
		// The rate arrives as a fraction and is shown as a percent: "0.12" becomes 12.0 before
		// formatting. An empty rate shows as 0.
		double rate = StringUtil.isEmpty(n.getLoanRate()) ? 0 : Double.valueOf(n.getLoanRate()) * 100;
		setText(convertView, R.id.accountMypurseRepaymentRepaymentPlanFragmentItemTitle, n.getName());
		setText(convertView, R.id.accountMypurseRepaymentRepaymentPlanFragmentItemTerm, "第" + n.getCurrentTerm() + "期");
		setText(convertView, R.id.accountMypurseRepaymentRepaymentPlanFragmentItemTopBodyMoneyNum, f.formatStringToTwoDecimal(n.getLoanMoney()));
		setText(convertView, R.id.accountMypurseRepaymentRepaymentPlanFragmentItemTopBodyRateNum, f.formatStringToTwoDecimal(String.valueOf(rate)) + "%");
		setText(convertView, R.id.accountMypurseRepaymentRepaymentPlanFragmentItemTopBodyTimeLimitNum, n.getLoanExpect() + "个月");
		setText(convertView, R.id.accountMypurseRepaymentRepaymentPlanFragmentItemBottomBodyRepayLoanMoneyNum, f.formatStringToTwoDecimal(n.getuReMoney()));
		setText(convertView, R.id.accountMypurseRepaymentRepaymentPlanFragmentItemBottomBodyRateMoneyNum, f.formatStringToTwoDecimal(n.getuReAccrual()));
		setText(convertView, R.id.accountMypurseRepaymentRepaymentPlanFragmentItemBottomBodyFineMoneyNum, f.formatStringToTwoDecimal(n.getuReAddAccrual()));
		setText(convertView, R.id.accountMypurseRepaymentRepaymentPlanFragmentItemBottomButtonBodyTimeNum, n.getReTime());
		View repay = convertView.findViewById(R.id.accountMypurseRepaymentRepaymentPlanFragmentItemBottomButtonBodyRepayButton);
		// Only pending terms (status "0") show the button; the listener is set either way, but a
		// hidden button cannot be tapped.
		repay.setVisibility("0".equals(status) ? View.VISIBLE : View.GONE);
		repay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AccountRepaymentOfLoanActivity.class);
				// The term travels as the "data" extra, so RepaymentNotesEnity must be a type
				// putExtra accepts, such as Serializable or Parcelable.
				intent.putExtra("data", n);
				// Started from the fragment, so the result comes back to this fragment's
				// onActivityResult, which does not check request code 0.
				startActivityForResult(intent, 0);
			}
		});
		return convertView;
	}

	protected void setText(View view, int id, String text) {
		((TextView) view.findViewById(id)).setText(text);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK reloads the list; a cancelled return leaves it as it was.
		if (resultCode == Activity.RESULT_OK)
			loadData();
	}

	private void loadData() {
		if (mNotesTask == null) {
			mNotesTask = new P2PAsyncTask(getActivity()) {
				Response res = null;

				@Override
				public void doInBack() {
					try {
						// status is read when the task runs, so a subclass's "1" takes effect.
						res = P2PNetworkInterface.P2PRepaymentNotes(getActivity(), P2PApplication.baseUrl,
								P2PApplication.getP2PMemberID(), status);
					} catch (PayException e) {
						e.printStackTrace();
						// A PayException becomes a failed Response carrying its message.
						res = new Response();
						res.flag = 0;
						res.errorMsg = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					if (res.flag == 0) {
						// getActivity is null once the fragment is detached, and the toast is then
						// skipped. A failure leaves the list unchanged.
						if (getActivity() != null)
							Toast.makeText(getActivity(), res.errorMsg, Toast.LENGTH_LONG).show();
						return;
					}
					JSONArray list = ((JSONObject) res.data).optJSONArray("List");
					// Clearing first makes each reload replace the rows rather than append to
					// them.
					dataArray.clear();
					for (int i = 0; list != null && i < list.length(); i++)
						dataArray.add(RepaymentNotesEnity.onParseResponse(list.optJSONObject(i)));
					adapter.notifyDataSetChanged();
				}
			};
			mNotesTask.setMessage(getString(R.string.load_));
		}
		mNotesTask.excute();
	}
}
