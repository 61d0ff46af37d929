/*
 * Screen that lets the user choose a payment method for an amount and order number handed in
 * through the intent extras. These arrive either straight from ApiManager.pay or through the
 * params that LoginActivity passes on after login. Each choice opens the products screen, with
 * code "5" for account recharge or "22" for WeChat payment, and then closes this screen.
 */
package com.teltalio.customer.hisence;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.util.LogUtil;

/**
 * 客户信息数据
 */

public class CustomerInfoData extends WeijinBaseActivity implements View.OnClickListener {

    /**
     * The external request's flow id, passed on so the payment can be matched to its process.
     */
    private String payOrderNumber;
    private String money;
    private Bundle params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_info);
        setCenter("选择支付方式");
        setLeft(R.drawable.icon_arrow_left);
       params=getIntent().getExtras();
        //获得缴费金额
        money = getIntent().getStringExtra("money");
        // Both lookups read the intent's extras; the second only runs when the direct read
        // returned null.
        if (params != null &&money == null) {
            money = params.getString("money");
            LogUtil.log("CustomerInfoData", money);
        }
        payOrderNumber = getIntent().getStringExtra("payOrderNumber");
        if (params != null&& payOrderNumber == null) {
            payOrderNumber = params.getString("payOrderNumber");
            LogUtil.log("CustomerInfoData", payOrderNumber);
        }
        init();
    }





    private void init() {
        findViewById(R.id.tv_account_rechange).setOnClickListener(this);
        findViewById(R.id.tv_weixin_payment).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //账户充值
            case R.id.tv_account_rechange:

                HisenceProductsActivity.open(this, "5", "充值金额", money, payOrderNumber);
                // Finishing removes the chooser, so going back from the payment screen does not
                // return here.
                this.finish();
                break;

            //微信充值
            case R.id.tv_weixin_payment:

                HisenceProductsActivity.open(CustomerInfoData.this, "22", "", "充值金额", money, payOrderNumber);
                this.finish();
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回事件
            setResult(RESULT_CANCELED);

        }
        return super.onKeyDown(keyCode, event);
    }
}
