/*
 * Shows a failure screen for a search result. open() passes the Response's errorMsg as the
 * "errorReason" extra, and onCreate shows it beneath a label. Both the completion button and the
 * back arrow go to doLeft, which leaves the whole process flow through
 * ProcessController.exitProcess rather than finishing only this screen.
 */
package com.teltalio.customer.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.teltalio.customer.ProcessBaseActivity;
import com.teltalio.customer.R;
import com.teltalio.customer.controller.ProcessController;
import com.teltalio.pay.http.Response;

public class SearchResultErrorActivity extends ProcessBaseActivity implements View.OnClickListener {

    private TextView errorReason;

    public static void open(Context context, Response response) {
        Intent intent = new Intent(context, SearchResultErrorActivity.class);
        intent.putExtra("errorReason",response.errorMsg);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result_error);
        setLeft(R.drawable.icon_arrow_left);
        findViewById(R.id.completion).setOnClickListener(this);
        errorReason = (TextView) findViewById(R.id.search_result_error_reason);
        // Any exception while building the text is swallowed, so the view keeps whatever text the
        // layout gives it.
        try {
            String errorText = getIntent().getStringExtra("errorReason");
            // The label and the reason are joined as HTML, so the break tag puts the reason on its
            // own line once Html.fromHtml renders it.
            String errorMsg = "失败原因:</br>   "+errorText;
            errorReason.setText(Html.fromHtml(errorMsg));
        }catch (Exception e){

        }

        setCenter("提现失败");
    }

    @Override
    protected void doLeft() {
        // super.doLeft is not called, so the only effect of going back here is exiting the process
        // flow.
        ProcessController.exitProcess();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                doLeft();
                break;
            // The completion button ends the flow in the same way as the back arrow.
            case R.id.completion:

                doLeft();
                break;
            default:
                break;
        }
    }
}
