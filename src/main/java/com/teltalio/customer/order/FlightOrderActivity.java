/*
 * Flight order screen. It parses the response into a FlightOrder and, after the common rows,
 * appends three rows: flight number, departure date and departure airport.
 */
package com.teltalio.customer.order;

import android.text.Html;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltalio.customer.enty.order.BaseOrder;
import com.teltalio.customer.enty.order.FlightOrder;
import com.teltalio.pay.http.Response;

import org.json.JSONObject;

public class FlightOrderActivity extends BaseOrderActivity {
	@Override
	protected BaseOrder onParseResponse(Response res) {
		return new FlightOrder((JSONObject) res.data);
	}

	@Override
	protected void showOrderDetail() {
		// The base call clears the product container, so these rows are not duplicated when the
		// screen is redrawn.
		super.showOrderDetail();
		ViewGroup viewGroup = getProductViewGroup();
		TextView view = (TextView) getItemView();
		String content = ((FlightOrder) order).getFlightNumber();
		String html = "<font color=#1F1F1F>航班编号: </font><font color=#909090>" + content +"</font>";
		view.setText(Html.fromHtml(html));
		viewGroup.addView(view);
		
		view = (TextView) getItemView();
		content = ((FlightOrder) order).getDepartDate();
		html = "<font color=#1F1F1F>出发日期: </font><font color=#909090>" + content +"</font>";
		view.setText(Html.fromHtml(html));
		viewGroup.addView(view);
		
		view = (TextView) getItemView();
		// Joins port, terminal and time as "port term(time)". For example, port A, terminal T2 and
		// time 08:30 give "A T2(08:30)". A null part prints as "null".
		content = ((FlightOrder) order).getDepartPort() + " " + ((FlightOrder) order).getDepartTerm() + "(" + ((FlightOrder) order).getDepartTime() +")";
		html = "<font color=#1F1F1F>出发机场: </font><font color=#909090>" + content +"</font>";
		view.setText(Html.fromHtml(html));
		viewGroup.addView(view);
		
	}
}
