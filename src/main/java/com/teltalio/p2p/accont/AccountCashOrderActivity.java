/*
 * Shows the receipt for a withdrawal that AccountCashActivity has just placed. onCreate reads the
 * OrderEnity passed under the "order" extra, and refreshView fills in the order number, amount,
 * fee, total deducted and time. The OK button closes the screen.
 */
package com.teltalio.p2p.accont;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltalio.enity.OrderEnity;
import com.teltalio.p2p.R;
import com.teltalio.p2p.base.Base_Activity;
import com.teltalio.util.FormatString;
import com.teltalio.util.StringUtil;

public class AccountCashOrderActivity extends Base_Activity {

    private TextView orderTimeText, orderNumText, moneyText, commissionText, deductMoneyText;
    private Button okButton;
    private OrderEnity order = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_cash_order_activity);
        initView();
        setLeftButton(R.drawable.fanhuijiantou);
        setTitle(getResources().getString(R.string.title__tixan));
        getView();
        setClick();
        // The key "order" must match the one AccountCashActivity puts. A missing extra leaves
        // order null, and the labels stay as the layout defines them.
        order = (OrderEnity) getIntent().getSerializableExtra("order");
        refreshView();
    }

    private void refreshView() {
        if (order != null) {
            FormatString formatString=new FormatString();

            orderNumText.setText(order.getOrderID());
            // An empty amount or fee string counts as 0; a non-numeric one makes Double.valueOf
            // throw NumberFormatException.
            Double money=0.0;
            Double commission=0.0;
            if(!StringUtil.isEmpty(order.getMoney()))
                money=Double.valueOf(order.getMoney());
            if(!StringUtil.isEmpty(order.getShouxu()))
                commission=Double.valueOf(order.getShouxu());
            // The total deducted is amount plus fee: amount "100" and fee "2" give 102.0, which
            // goes through formatStringToTwoDecimal like the other two values.
            Double allMoney=money+commission;

            moneyText.setText(formatString.formatStringToTwoDecimal(order.getMoney()));

            commissionText.setText(formatString.formatStringToTwoDecimal(order.getShouxu()));

            deductMoneyText.setText(formatString.formatStringToTwoDecimal(allMoney.toString()));
            orderTimeText.setText(order.getDateTime());
        }

    }

    private void getView() {
        orderNumText = (TextView) findViewById(R.id.accountCashOrderNumText);
        moneyText = (TextView) findViewById(R.id.accountCashOrderMoneyText);
        commissionText = (TextView) findViewById(R.id.accountCashOrderCommissionText);
        deductMoneyText = (TextView) findViewById(R.id.accountCashOrderDeductMoneyText);
        orderTimeText = (TextView) findViewById(R.id.accountCashOrderTimeText);
        okButton = (Button) findViewById(R.id.accountCashOrderOKButton);
    }


    private void setClick() {
        okButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.accountCashOrderOKButton) {
            finish();

        } else {
            super.onClick(view);
        }
    }


}
