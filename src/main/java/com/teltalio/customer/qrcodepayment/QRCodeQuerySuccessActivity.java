/*
 * Shows the details of a queried QR-code payment order. open() puts a QRCodeEnty into the Intent
 * under the key "qrCodeEnty", and getIntentData reads it back under the same key before initView
 * runs. initView appends each field to the label text already in its TextView and maps the numeric
 * state code to a status word. The confirm button closes the screen.
 */
package com.teltalio.customer.qrcodepayment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;

/**
 * 查询结果界面
 */
public class QRCodeQuerySuccessActivity extends WeijinBaseActivity implements View.OnClickListener {
    private QRCodeEnty mQRCodeEnty;

    public static void open(Context context, QRCodeEnty qrCodeEnty) {
        Intent intent = new Intent(context, QRCodeQuerySuccessActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("qrCodeEnty", qrCodeEnty);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_code_query_success);
        setCenter("付款结果");
        setLeft(R.drawable.icon_arrow_left);
        getIntentData();
        initView();
    }

    private void getIntentData() {
        // The key must match the one used in open(); a different key would give null and leave
        // every label unfilled.
        mQRCodeEnty = (QRCodeEnty) getIntent().getSerializableExtra("qrCodeEnty");
    }

    private void initView() {
        // An entity parsed from JSON holds "" rather than null for missing keys. So this guard
        // mostly skips the case where no entity came with the Intent at all.
        if (mQRCodeEnty != null && mQRCodeEnty.getPaName() != null) {
            setContent(R.id.orderName, mQRCodeEnty.getPaName());
            // Codes outside 1 to 5 and 8 (for example "6") leave the status label showing only its
            // layout text.
            if (mQRCodeEnty.getState().equals("1")) {
                setContent(R.id.orderStatus, "待付款");
            } else if (mQRCodeEnty.getState().equals("2")) {
                setContent(R.id.orderStatus, "处理中");
            } else if (mQRCodeEnty.getState().equals("3")) {
                setContent(R.id.orderStatus, "订单失败");
            } else if (mQRCodeEnty.getState().equals("4")) {
                setContent(R.id.orderStatus, "订单成功");
            } else if (mQRCodeEnty.getState().equals("5")) {
                setContent(R.id.orderStatus, "已撤销");
            } else if (mQRCodeEnty.getState().equals("8")) {
                setContent(R.id.orderStatus, "已提单");
            }
            setContent(R.id.pay_result_customerName, mQRCodeEnty.getCustomerName());
            setContent(R.id.pay_result_custoneNumber, mQRCodeEnty.getCustomerId());
            setContent(R.id.orderID, mQRCodeEnty.getOrderID());
            setContent(R.id.payCode, mQRCodeEnty.getRechTarget());
            setContent(R.id.swipcard_transaction, mQRCodeEnty.getMoney());
            setContent(R.id.zhuanzhang_handling_charge, mQRCodeEnty.getShouXu());
            setContent(R.id.orderTime, mQRCodeEnty.getOrderTime());
        }
        // The listener is attached even when the fields were skipped, so the user can always leave
        // the screen.
        findViewById(R.id.confirm).setOnClickListener(this);
    }

    // 设置控件内容
    private void setContent(int id, String content) {
        // Appends rather than replaces, so the layout text works as a prefix. For example, a label
        // "No." with content "123" shows "No.123". A null value leaves the label as it was.
        if (content != null) {
            TextView textView = (TextView) findViewById(id);
            String title = textView.getText().toString();
            textView.setText(title + content);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm) {
            finish();
        }
    }
}
