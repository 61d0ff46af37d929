/*
 * Shows the details of one Order that arrives through the launching Intent. open() packs the Order
 * under the "order" extra, and onCreate reads it back under the same key. onCreate then binds the
 * views, shows the signature image only when the order has a sign URL, and hands the order to
 * showDetial, which fills each row with an HTML-coloured label and value. If the extra is missing
 * or cannot be read, mOrder stays null and nothing is bound or filled.
 */
package com.teltalio.customer.account.expensehistory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.Order;
import com.teltalio.customer.utils.image.ImageManager;
import com.teltalio.util.StringUtil;

public class ExpenseDetialActivity extends WeijinBaseActivity implements View.OnClickListener{
	
	private Order mOrder;
	private TextView orderCustomerName;
	private TextView orderNumber;	
	private TextView orderName;
	private TextView orderMoney;
	private TextView orderCardNumber;
	private TextView orderTarget;

	private TextView orderStatus;		
	private TextView orderTime;
	
	private ImageView ivSignData;
    public static void open(Context context,Order mOrder)
    {
		Intent intent = new Intent(context, ExpenseDetialActivity.class);
		// The key "order" must match the key read in onCreate; it is read back with
		// getParcelableExtra, so the Order must travel as a Parcelable.
		intent.putExtra("order", mOrder);
		context.startActivity(intent);
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expense_detial);
		// Any failure while reading the extra is swallowed, which leaves mOrder null and skips the
		// whole setup below.
		try{
			mOrder = (Order) getIntent().getParcelableExtra("order");
		}catch(Exception e){
			
		}
		
		// Every view field is assigned only inside this block, so showDetial is safe to call only
		// after it has run.
		if(mOrder != null){
			
			View confirm = findViewById(R.id.confirm);
			confirm.setOnClickListener(this);
			
			orderCustomerName = (TextView)findViewById(R.id.order_detail_customerName);
			orderNumber = (TextView)findViewById(R.id.order_detail_orderNumber);	
			orderName = (TextView)findViewById(R.id.order_detail_orderName);
			orderMoney = (TextView)findViewById(R.id.order_detail_orderMoney);
			orderCardNumber = (TextView)findViewById(R.id.order_detail_cardNumber);
			orderTarget = (TextView)findViewById(R.id.order_detail_orderTarget);
			orderStatus = (TextView)findViewById(R.id.order_detail_orderStatus);
			orderTime = (TextView)findViewById(R.id.order_detail_orderTime);
			
			ivSignData = (ImageView)findViewById(R.id.sign);
			// When the signature URL is empty, the image view is set to GONE so it takes no layout
			// space.
			if(!StringUtil.isEmpty(mOrder.getSignUrl()))
			{
		    	ImageManager.getInstace(this).display(ivSignData, mOrder.getSignUrl());
				ivSignData.setVisibility(View.VISIBLE);
			}else
			{
				ivSignData.setVisibility(View.GONE);
			}
			setLeft(R.drawable.icon_arrow_left);
			setCenter("交易详细");
			showDetial(mOrder);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// The confirm button simply reuses the base activity's left-button action.
		case R.id.confirm:
			doLeft();
			break;
		default:break;
		}
	}
	@SuppressWarnings("deprecation")
	private void showDetial(Order order){
		String html="";
		// The merchant name comes from the logged-in user, not from the order. Java string
		// concatenation turns a null value into the text "null".
		html="<font color=#1F1F1F>商户名称: </font><font color=#909090>"+BaseApplication.getLoginUser().getCustomerName()+"</font>";
		orderCustomerName.setText(Html.fromHtml(html));
		html="<font color=#1F1F1F>交易号码: </font><font color=#909090>"+order.getFlowId()+"</font>";
		orderNumber.setText(Html.fromHtml(html));
		html="<font color=#1F1F1F>交易名称: </font><font color=#909090>"+order.getpName()+"</font>";
		orderName.setText(Html.fromHtml(html));
		// The amount is the only value drawn in red; every other value uses the grey #909090.
		html="<font color=#1F1F1F>交易金额: </font><font color=#FF0000>"+order.getMoney()+"</font>";
		orderMoney.setText(Html.fromHtml(html));
		// TextUtils.isEmpty treats null as empty, so a missing card number hides the row instead
		// of showing "null".
		if(!TextUtils.isEmpty(order.getCardNumber())){
			html="<font color=#1F1F1F>银行卡号: </font><font color=#909090>"+order.getCardNumber()+"</font>";
			orderCardNumber.setText(Html.fromHtml(html));	
			orderCardNumber.setVisibility(View.VISIBLE);
		}else{
			orderCardNumber.setVisibility(View.GONE);
		}
		// The top-up target row follows the same rule as the card row: it is shown only when the
		// value is non-empty.
		if(!TextUtils.isEmpty(order.getTarget())){
			html="<font color=#1F1F1F>充值号码: </font><font color=#909090>"+order.getTarget()+"</font>";
			orderTarget.setText(Html.fromHtml(html));			
			orderTarget.setVisibility(View.VISIBLE);
		}else{
			orderTarget.setVisibility(View.GONE);
		}
		html="<font color=#1F1F1F>交易状态: </font><font color=#909090>"+order.getStatusName()+"</font>";
		orderStatus.setText(Html.fromHtml(html));
		html="<font color=#1F1F1F>交易时间: </font><font color=#909090>"+order.getOrderTime()+"</font>";
		orderTime.setText(Html.fromHtml(html));						
	}	
}
