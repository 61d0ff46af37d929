/*
 * Builds on the recharge screen. It parses into a JoinCustomerOrder and, after the common rows and
 * the inherited card-number row, adds two red rows for credit and solo credit.
 */
package com.teltalio.customer.order;

import android.text.Html;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltalio.customer.enty.order.BaseOrder;
import com.teltalio.customer.enty.order.JoinCustomerOrder;
import com.teltalio.pay.http.Response;

import org.json.JSONObject;

public class JoinCustomerConsumeOrderActivity extends RechargeOrderActivity{
	@Override
	protected BaseOrder onParseResponse(Response res) {
		// JoinCustomerOrder must be assignable to RechargeOrder, because the inherited
		// showOrderDetail casts order to RechargeOrder and would otherwise throw a
		// ClassCastException.
		return new JoinCustomerOrder((JSONObject) res.data);
	}

	@Override
	protected void showOrderDetail() {
		super.showOrderDetail();
		ViewGroup viewGroup = getProductViewGroup();
		TextView view = (TextView) getItemView();
		String credit = ((JoinCustomerOrder)order).getCredit();
		String html = "<font color=#1F1F1F>现金积分: </font><font color=#FF0000>" + credit + "</font>";
		view.setText(Html.fromHtml(html));
		viewGroup.addView(view);
		
		view = (TextView) getItemView();
		String SoloCredit = ((JoinCustomerOrder)order).getSoloCredit();
		html = "<font color=#1F1F1F>购物积分: </font><font color=#FF0000>" + SoloCredit + "</font>";
		view.setText(Html.fromHtml(html));
		viewGroup.addView(view);
	}
}
