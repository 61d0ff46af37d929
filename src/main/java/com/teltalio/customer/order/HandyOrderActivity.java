/*
 * Parses the response into a HandyOrder and appends a single row showing its target after the
 * common rows.
 */
package com.teltalio.customer.order;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltalio.customer.R;
import com.teltalio.customer.enty.order.BaseOrder;
import com.teltalio.customer.enty.order.HandyOrder;
import com.teltalio.pay.http.Response;

import org.json.JSONObject;

public class HandyOrderActivity extends BaseOrderActivity{
	@Override
	protected BaseOrder onParseResponse(Response res) {
		return new HandyOrder((JSONObject) res.data);
	}

	@Override
	protected void showOrderDetail() {
		super.showOrderDetail();
		ViewGroup viewGroup = getProductViewGroup();
		// This row is inflated directly instead of through getItemView, so it gets no layout
		// params or top margin here.
		LayoutInflater inflater = LayoutInflater.from(this);
		TextView view = (TextView) inflater.inflate(R.layout.order_item, null);
		
		String target = ((HandyOrder)order).getTarget();
		String html = "<font color=#1F1F1F>充值号码: </font><font color=#909090>" + target +"</font>";
		view.setText(Html.fromHtml(html));
		viewGroup.addView(view);
	}
}
