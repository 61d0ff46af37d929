/*
 * Hosts a payment flow from the AccountRecharge plugin inside this screen's content view. open
 * passes a Product and a parameter list. init reads the amount from the first parameter and an
 * optional flowId from the second, then starts the plugin with the logged-in user's details and
 * this activity as its listener. The plugin reports back through doFinish, which stores the
 * outcome and calls finish. When a flowId is present, finish turns that outcome into a
 * notification through ApiManagerActivity.NotifyResult. The back arrow is forwarded to the plugin,
 * and onDestroy finishes the plugin.
 */
package com.teltalio.customer.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.Product;
import com.teltalio.customer.hisence.ApiManagerActivity;
import com.teltalio.payplugin.ui.BaseUiListener;
import com.teltalio.payplugin.ui.Order;
import com.teltalio.payplugin.ui.pay.AccountRecharge;
import com.teltalio.util.StringUtil;

import java.io.Serializable;
import java.util.List;

public class AccountRechargeActivity extends WeijinBaseActivity implements BaseUiListener {
    private String TAG = "AccountRechargeActivity";
    Context mContext;
    private ViewGroup contentView;
    private AccountRecharge mAccountRecharge;
    private String amount;
    private String pid;
    String flowId;
    private Object result;

    /**
     * The calling context is cast to Activity and finished, so it must be an Activity. The list
     * itself is cast to Serializable, so a list type that is not serializable throws here.
     */
    public static void open(Context context, Product p, List<Object> params) {
        Intent intent = new Intent(context, AccountRechargeActivity.class);
        intent.putExtra("product", p);
        intent.putExtra("params", (Serializable) params);
        context.startActivity(intent);
        ((Activity)context).finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.querycardbalance);
        mContext = this;
        init();
    }

    private void init() {
        contentView = (ViewGroup) findViewById(R.id.content);
        Product p = (Product) getIntent().getSerializableExtra("product");
        List<Object> params = (List<Object>) getIntent().getSerializableExtra("params");
        pid = p.getPID();
        // The first element must be the amount as a String; an empty list throws here.
        amount = (String) params.get(0);
        // With a single element flowId stays null, and finish then decides whether to notify
        // through StringUtil.isEmpty.
        if (params.size()>1) {
            flowId = (String) params.get(1);
        }
        mAccountRecharge = getNewApi().startAccountRecharge(this, this.contentView,
        		BaseApplication.getLoginUser().getCustomerName(),
                BaseApplication.getLoginUser().getCustomerID(), pid, amount,
                BaseApplication.getLoginUser().getSNID(),
                BaseApplication.getLoginUser().getDeviceModel(), p.getpName(), flowId, this);
        setLeft(R.drawable.icon_arrow_left);
        setCenter("付款");
    }

    @Override
    protected void doLeft() {
        super.doLeft();
        // The base handling runs first, then the plugin gets its own back step.
        mAccountRecharge.doBack();
    }

    @Override
    protected void onDestroy() {
        // The plugin is finished before the activity's own teardown.
        mAccountRecharge.finish();
        super.onDestroy();
    }


    @Override
    public void finish() {
        // Outcome rules: an Order means success and supplies the orderId; null gives "支付失败!"; any
        // other object is a failure whose toString becomes the message. For example,
        // doFinish("cancel") reports false with the message "cancel" and an empty orderId.
        if (!StringUtil.isEmpty(flowId)) {
            String msg = "支付成功";
            boolean isSucess = result != null && result instanceof Order;
            String orderId = "";
            if (!isSucess) {
                if (result == null) {
                    msg = "支付失败!";
                } else {
                    msg = result.toString();
                }
            } else {
                orderId = ((Order) result).orderId;
            }
            ApiManagerActivity.NotifyResult(this, flowId, isSucess, msg, orderId.toString());
        }
        super.finish();
    }

    @Override
    public void setupCompelete(Object state) {
        if (state.equals("Swipe")) {

        } else if (state.equals("Pay")) {

        }
    }

    @Override
    public void doFinish(Object result) {
        // Stored before finish runs, because finish reads it; if finish runs without doFinish,
        // result is still null and a failure is reported.
        this.result = result;
        finish();
    }
}
