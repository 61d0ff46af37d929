/*
 * Lets the user enter a six-character query code and looks up the matching QR-code payment order.
 * A click on ok must pass the isFastClick check and the length validation before QRCodeQuery
 * starts a CustomerAsyncTask. Its doInBack calls PayInterface.QRCodeQuery with the configured URL
 * and the logged-in customer ID, and onPosExcute reads the shared res field. A flag of 0 shows an
 * invalid-code message; anything else hands the response data to querySuccess. querySuccess parses
 * that data into a QRCodeEnty, opens QRCodeQuerySuccessActivity with it and closes this screen.
 * Touches outside a focused field hide the soft keyboard.
 */
package com.teltalio.customer.qrcodepayment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.PayInterface;
import com.teltalio.pay.http.Response;
import com.teltalio.util.LogUtil;
import com.teltalio.util.MoreClickUtil;
import com.teltalio.util.StringUtil;

import java.util.Calendar;

import org.json.JSONException;

public class QRCodeQueryActivity extends WeijinBaseActivity implements View.OnClickListener {
    private Context mContext;
    private InputMethodManager manager;
    private EditText queryNum;
    private RelativeLayout queryView;
    private TextView ok;
    private QRCodeEnty qrCodeEnty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activiy_qrcode_query);
        setCenter("付款码查询");
        setLeft(R.drawable.icon_arrow_left);
        init();
    }

    private void init() {
        mContext = this;
        queryView = (RelativeLayout) findViewById(R.id.queryView);
        // Kept in a field so that onTouchEvent can hide the keyboard without looking up the
        // service on every touch.
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        queryNum = (EditText) findViewById(R.id.queryNum);
        ok = (TextView) findViewById(R.id.ok);
        queryNum.setHintTextColor(Color.BLACK);
        queryNum.setSingleLine();
        ok.setOnClickListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only receives touches that no view consumed, so taps on blank
        // areas close the keyboard while typing in the field does not.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {  //把操作放在用户点击的时候
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                // 隐藏软键盘
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                /**
                 * 防抖动处理
                 */
                long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
                LogUtil.log("Test", "onClick:" + currentTimeMillis);
                // The query only goes ahead when isFastClick returns true for this timestamp.
                // Otherwise the click is ignored with no message.
                if (MoreClickUtil.isFastClick(currentTimeMillis)) {
                    String strNum = queryNum.getText().toString();
                    if (StringUtil.isEmpty(strNum)) {
                        showMsg("请输入查询码");
                    } else if (strNum.length() != 6) {
                        showMsg("请输入6位查询码");
                    } else {
                        QRCodeQuery(strNum);
                    }
                }
                break;
        }
    }

    private void QRCodeQuery(final String strNum) {
        CustomerAsyncTask task = new CustomerAsyncTask(this) {
            // Filled by doInBack on either path and read by onPosExcute afterwards, so it is
            // non-null by the time onPosExcute runs.
            Response res;

            @Override
            public void onPrepare() {
                super.onPrepare();
                setMessage("正在查询");
            }

            @Override
            public void doInBack() {
                try {
                    res = PayInterface.QRCodeQuery(QRCodeQueryActivity.this.mContext, BaseApplication.qrCodeUrl, BaseApplication.getLoginUserCustromID(), strNum);
                } catch (PayException e) {
                    e.printStackTrace();
                    // A synthetic response with flag 0 makes a network or pay failure show the
                    // same "invalid code" message as a rejection from the server. errorMsg is
                    // stored but is not displayed on this screen.
                    res = new Response();
                    res.flag = 0;
                    res.errorMsg = e.getMessage();
                }
            }

            @Override
            public void onPosExcute() {
                super.onPosExcute();
                if (res.flag == 0) {
                    QRCodeQueryActivity.this.showMsg("查询码无效");
                } else {
                    // A nonzero flag is taken to mean that data is present. Its string form is the
                    // JSON text that QRCodeEnty parses again.
                    String responseData = res.data.toString();
                    querySuccess(responseData);
                }
            }
        };
        task.excute();
    }

    /**
     * 查询成功
     */
    protected void querySuccess(String responseData) {
        try {
            // Throws when the response lacks a "data" object. In that case the user sees a
            // parse-error message and stays on this form.
            qrCodeEnty = new QRCodeEnty(responseData);
        } catch (JSONException e) {
            e.printStackTrace();
            showMsg("解析出现异常");
            return;
        }
        QRCodeQuerySuccessActivity.open(mContext, qrCodeEnty);
        // Closing the form means that pressing back on the result screen does not return to the
        // finished query.
        finish();
    }
}
