/*
 * Displays the details of a finished payment. The static open method copies each of the fourteen
 * values of a ResponsePay into string extras and starts the activity. onCreate reads the same keys
 * back and puts each value into its own TextView of the certificate layout. The back button closes
 * the screen, while confirm calls exit on the shared BaseApplication instance.
 */
package com.teltalio.customer.collection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;

public class ShowcertificateActivity extends WeijinBaseActivity implements View.OnClickListener{
    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, so context should be an Activity. Android can reject
     * starting an activity from a non-Activity context without that flag.
     */
    public static void open(Context context, ResponsePay response) {
        Intent intent = new Intent(context, ShowcertificateActivity.class);

        // Each extra key must match the key read in onCreate. A key that differs reaches onCreate
        // as null and leaves that TextView blank.
        intent.putExtra("customerID",response.getCustomerID());
        intent.putExtra("customerName",response.getCustomerName());
        // The value of custoneNumber travels under the key "customerNumber", the same key onCreate
        // reads.
        intent.putExtra("customerNumber",response.getCustoneNumber());
        intent.putExtra("terminalNumber",response.getTerminalNumber());
        intent.putExtra("cardNumber",response.getCardNumber());
        intent.putExtra("dealType",response.getDealType());
        intent.putExtra("flowId",response.getFlowId());
        intent.putExtra("singleInstitution",response.getSingleInstitution());
        intent.putExtra("issueCardInstitution",response.getIssueCardInstitution());
        intent.putExtra("createTime",response.getCreateTime());
        intent.putExtra("money",response.getMoney());
        intent.putExtra("batchNumber",response.getBatchNumber());
        intent.putExtra("grantNumber",response.getGrantNumber());
        intent.putExtra("referenceNumber",response.getReferenceNumber());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_certificate);

        // onClick below handles both buttons and tells them apart by view id.
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);

        TextView customerID = (TextView) findViewById(R.id.pay_result_customerID);
        // getStringExtra returns null for a missing extra, and setText(null) shows an empty view
        // rather than throwing.
        customerID.setText(getIntent().getStringExtra("customerID"));
        TextView customerName = (TextView) findViewById(R.id.pay_result_customerName);
        customerName.setText(getIntent().getStringExtra("customerName"));
        TextView custoneNumber = (TextView) findViewById(R.id.pay_result_custoneNumber);
        custoneNumber.setText(getIntent().getStringExtra("customerNumber"));
        TextView terminalNumber = (TextView) findViewById(R.id.pay_result_terminalNumber);
        terminalNumber.setText(getIntent().getStringExtra("terminalNumber"));
        TextView cardNumber = (TextView) findViewById(R.id.pay_result_cardNumber);
        cardNumber.setText(getIntent().getStringExtra("cardNumber"));
        TextView dealType = (TextView) findViewById(R.id.pay_result_dealType);
        dealType.setText(getIntent().getStringExtra("dealType"));
        TextView flowId = (TextView) findViewById(R.id.pay_result_flowId);
        flowId.setText(getIntent().getStringExtra("flowId"));
        TextView singleInstitution = (TextView) findViewById(R.id.pay_result_singleInstitution);
        singleInstitution.setText(getIntent().getStringExtra("singleInstitution"));
        TextView issueCardInstitution = (TextView) findViewById(R.id.pay_result_issueCardInstitution);
        issueCardInstitution.setText(getIntent().getStringExtra("issueCardInstitution"));
        TextView createTime = (TextView) findViewById(R.id.pay_result_createTime);
        createTime.setText(getIntent().getStringExtra("createTime"));
        TextView money = (TextView) findViewById(R.id.pay_result_money);
        money.setText(getIntent().getStringExtra("money"));
        TextView batchNumber = (TextView) findViewById(R.id.pay_result_batchNumber);
        batchNumber.setText(getIntent().getStringExtra("batchNumber"));
        TextView grantNumber = (TextView) findViewById(R.id.pay_result_grantNumber);
        grantNumber.setText(getIntent().getStringExtra("grantNumber"));
        TextView referenceNumber = (TextView) findViewById(R.id.pay_result_referenceNumber);
        referenceNumber.setText(getIntent().getStringExtra("referenceNumber"));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view using this listener fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.confirm:
                // Confirm does not call finish here; it relies on exit of the BaseApplication
                // instance. Back, by contrast, only closes this screen.
                BaseApplication.getInstance().exit();
                break;
            case R.id.back:
                finish();
                break;
        }
    }
}
