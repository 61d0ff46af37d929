/*
 * Shows one product's loan details and starts a bid. The product id comes from the host through
 * ProductDetailInterface; loadData fetches the detail, stores it in product, and refresh fills the
 * text views. The bid notes button asks the host to switch tabs. The other button sends a guest to
 * registration and, once product is loaded, sends a logged-in member to ProductCertainBuyActivity
 * with the product's fields in a Bundle.
 */
package com.teltalio.p2p.invest;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.teltalio.application.P2PApplication;
import com.teltalio.enity.ProductDetailEnity;
import com.teltalio.p2p.R;
import com.teltalio.pay.http.P2PNetworkInterface;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.util.FormatString;
import com.teltalio.util.P2PAsyncTask;
import com.teltalio.util.StringUtil;

import org.json.JSONObject;

/**
 * 产品详情借款信息Fragment：借款金额、年化利率、期限、还款方式和已投金额；
 * "投标记录"切换到投标记录页，"立即投标"登录后进入确认投标，未登录去注册
 */
@SuppressLint("NewApi")
public class ProductDetailLoanInformationFragment extends Fragment implements View.OnClickListener {

	private View view;
	/**
	 * Null until the detail request succeeds; onClick ignores the buy button while it is null.
	 */
	private ProductDetailEnity product;
	private P2PAsyncTask mDetailTask = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.product_detail_loan_information_fragment, null);
		view.findViewById(R.id.productMoneyDetailButton).setOnClickListener(this);
		view.findViewById(R.id.productBottomNowBuyButton).setOnClickListener(this);
		loadData();
		return view;
	}

	private void loadData() {
		if (mDetailTask == null) {
			mDetailTask = new P2PAsyncTask(getActivity()) {
				Response res = null;

				@Override
				public void doInBack() {
					try {
						res = P2PNetworkInterface.P2PGetProductDetail(getActivity(),
								P2PApplication.baseUrl, getDetailHost().getProductID());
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
					} else {
						// Parsed before refresh runs, because refresh reads every field from
						// product.
						product = ProductDetailEnity.onParseResponse((JSONObject) res.data);
						refresh();
					}
				}
			};
			mDetailTask.setMessage(getString(R.string.load_));
		}
		mDetailTask.excute();
	}

	private void refresh() {
		FormatString f = new FormatString();
		// YieldRate is multiplied by 100 for display: 0.08 is shown as 8 with two decimals and a %
		// sign.
		double rate = StringUtil.isEmpty(product.getYieldRate()) ? 0 : Double.valueOf(product.getYieldRate()) * 100;
		((TextView) view.findViewById(R.id.productTitil)).setText(product.getName());
		((TextView) view.findViewById(R.id.productBorrowMoneyNum)).setText(f.formatStringToTwoDecimal(product.getLoanMoney()) + "元");
		((TextView) view.findViewById(R.id.productProfitNum)).setText(f.formatStringToTwoDecimal(String.valueOf(rate)) + "%");
		((TextView) view.findViewById(R.id.productCycleNum)).setText(product.getLoanExpect() + "个月");
		((TextView) view.findViewById(R.id.productWayContent)).setText(getWay());
		((TextView) view.findViewById(R.id.productAlreadyBuyNum)).setText(f.formatStringToTwoDecimal(product.getArLoanMoney()) + "元");
	}

	/**
	 * 还款方式 RepaymentType 1..4 对应 payback_style_1..4
	 */
	private String getWay() {
		// RepaymentType is 1-based: type 2 picks styles[1], which is payback_style_2.
		int[] styles = { R.string.payback_style_1, R.string.payback_style_2,
				R.string.payback_style_3, R.string.payback_style_4 };
		try {
			return getString(styles[Integer.valueOf(product.getRepaymentType()) - 1]);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Assumes the host activity implements ProductDetailInterface.
	 */
	private ProductDetailInterface getDetailHost() {
		return (ProductDetailInterface) getActivity();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.productMoneyDetailButton) {
			getDetailHost().cutBidNotesFragment();
		} else if (!P2PApplication.isLogin()) {
			getDetailHost().goRegist();
		} else if (product != null) {
			double money = StringUtil.isEmpty(product.getLoanMoney()) ? 0 : Double.valueOf(product.getLoanMoney());
			double already = StringUtil.isEmpty(product.getArLoanMoney()) ? 0 : Double.valueOf(product.getArLoanMoney());
			Bundle bundle = new Bundle();
			bundle.putString("ProductID", getDetailHost().getProductID());
			bundle.putString("name", product.getName());
			bundle.putString("money", product.getLoanMoney());
			bundle.putString("arLoanMoney", product.getArLoanMoney());
			bundle.putString("profitNum", product.getYieldRate());
			bundle.putString("time", product.getLoanExpect());
			bundle.putString("way", getWay());
			// Amount still open for bidding, with empty values counted as 0. For example, a loan
			// of 10000 with 3500 invested gives "6500.0".
			bundle.putString("canBuy", String.valueOf(money - already));
			getDetailHost().goActivity(ProductCertainBuyActivity.class, bundle);
		}
	}
}
