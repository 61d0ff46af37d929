/*
 * Shows the top-up success screen, whose refund button opens ProductsActivity with fixed arguments
 * and a fixed title. The activity holds no state and is started only through open.
 */
package com.teltalio.customer.tools.fastrecharge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.customer.fragment.ProductsActivity;

public class TopUpSucceedActivity extends WeijinBaseActivity implements View.OnClickListener {

    public static void open(Context context) {
        Intent intent = new Intent(context, TopUpSucceedActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topup_succeed);
        setCenter("充值");
        setLeft(R.drawable.icon_arrow_left,"");
        findViewById(R.id.refund_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        ProductsActivity.open("",this,"2","余额退款");
    }
}
