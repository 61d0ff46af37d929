/*
 * Recharge order screen. It parses the response into a RechargeOrder and appends one card-number
 * row after the common rows.
 */
package com.teltalio.customer.order;

import android.text.Html;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltalio.customer.enty.order.BaseOrder;
import com.teltalio.customer.enty.order.RechargeOrder;
import com.teltalio.pay.http.Response;

import org.json.JSONObject;

public class RechargeOrderActivity extends BaseOrderActivity {

	@Override
	protected BaseOrder onParseResponse(Response res) {
		return new RechargeOrder((JSONObject) res.data);
	}

	@Override
	protected void showOrderDetail() {
		// Subclasses that call super get this card row before their own rows.
		super.showOrderDetail();
		ViewGroup viewGroup = getProductViewGroup();
		TextView view = (TextView) getItemView();
		String target = ((RechargeOrder)order).getCardNumber();
		String html = "<font color=#1F1F1F>银行卡号: </font><font color=#909090>" + target +"</font>";
		view.setText(Html.fromHtml(html));
		viewGroup.addView(view);
	}
	
}
