/*
 * Shows the result of a utility bill payment. A caller starts it through lanuch, which packs a
 * product id and six bill fields into Intent extras, and onCreate reads them back under the same
 * keys. Each non-null field is appended to the label already in its TextView. The back arrow and
 * the confirm button both end the flow through doLeft, which hands off to
 * ProcessController.exitProcess.
 */
package com.teltalio.customer.tools.lifepayment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.teltalio.customer.ProcessBaseActivity;
import com.teltalio.customer.R;
import com.teltalio.customer.controller.ProcessController;

public class LifePaymentResultActivity extends ProcessBaseActivity implements View.OnClickListener {
    private Button btnConfirm;
    //商品ID
    private String pid;
    //表ID
    private String resultId;
    //表名
    private String resultName;
    //运营商
    private String company;
    //账单日期
    private String resultBillDate;
    //应缴金额
    private String resultBillMoney;
    //已缴金额
    private String resultPayMoney;

    /**
     * The extra keys differ from the parameter names (resultId goes under "orderId", resultName
     * under "orderName" and so on). onCreate reads these exact keys, so renaming a key on one side
     * only leaves that field null, and its row then shows only its label.
     */
    public static void lanuch(Context context, String pid, String resultId,
                              String resultName, String company, String resultBillDate, String resultBillMoney, String resultPayMoney) {
        Intent intent = new Intent(context, LifePaymentResultActivity.class);
        intent.putExtra("pid", pid);
        intent.putExtra("orderId", resultId);
        intent.putExtra("orderName", resultName);
        intent.putExtra("company", company);
        intent.putExtra("orderBillDate", resultBillDate);
        intent.putExtra("orderBillMoney", resultBillMoney);
        intent.putExtra("orderPayMoney", resultPayMoney);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is added, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lifepayment_result);
        btnConfirm = (Button) findViewById(R.id.confirm);
        btnConfirm.setOnClickListener(this);

        Intent intent = getIntent();
        pid = intent.getStringExtra("pid");
        resultId = intent.getStringExtra("orderId");
        resultName = intent.getStringExtra("orderName");
        company = intent.getStringExtra("company");
        resultBillDate = intent.getStringExtra("orderBillDate");
        resultBillMoney = intent.getStringExtra("orderBillMoney");
        resultPayMoney = intent.getStringExtra("orderPayMoney");

        // Each field fills its own TextView, and setContent skips any field whose extra was
        // absent.
        setContent(R.id.result_id, resultId);
        setContent(R.id.result_name, resultName);
        setContent(R.id.result_company, company);
        setContent(R.id.result_BillDate, resultBillDate);
        setContent(R.id.result_BillMoney, resultBillMoney);
        setContent(R.id.result_payMoney, resultPayMoney);
        setLeft(R.drawable.icon_arrow_left);
        setCenter("缴费成功");
    }

    /**
     * The text is appended rather than replaced, so the layout's preset label stays as a prefix: a
     * view holding "Amount: " with content "50.00" ends as "Amount: 50.00". A null content leaves
     * the label untouched, and a second call on the same view would append again.
     */
    private void setContent(int id, String content) {
        if (content != null) {
            TextView tv = (TextView) findViewById(id);
            tv.setText(tv.getText().toString() + content);
        }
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
    protected void doLeft() {
        ProcessController.exitProcess();
    }

    @Override
    public void onClick(View v) {
        doLeft();
    }
}
