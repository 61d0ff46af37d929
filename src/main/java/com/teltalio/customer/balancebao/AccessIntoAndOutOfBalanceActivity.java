/*
 * Moves an amount in (type "0") or out (type "1") through the yuebaoaccountin or yuebaoaccountout
 * API. The opener passes type, a balance and a request code, and init sets the labels and the
 * upper limit mBalance. A text watcher and an input filter keep the amount a number within that
 * limit with at most two decimals, and the watcher stores it in size_standard. The confirm button
 * opens a payment-password dialog. When the password arrives, a worker thread sends the request
 * and mTixianHandler shows the outcome, opening a detail screen on success. A RESULT_OK from any
 * screen opened for result closes this one with RESULT_OK too.
 */
package com.teltalio.customer.balancebao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.Config;
import com.teltalio.customer.ProcessBaseActivity;
import com.teltalio.customer.R;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.PayException;
import com.teltalio.p2p.base.BaseViewListener;
import com.teltalio.util.InputPayPasswd;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

public class AccessIntoAndOutOfBalanceActivity extends ProcessBaseActivity implements View.OnClickListener, BaseViewListener {

    Button bt_ok;

    TextView tvLeft, yuer_tv, tv_title;
    // 标准数量
    private double size_standard = 0;
    // 可用余额，提现类型的时候使用
    String mBalance = "";
    private AlertDialog pwd;
    private InputPayPasswd keyBoard;

    private EditText tixian_size;
    String type;// 1表示转出，0表示转入
    String Balance = "0";

    /**
     * True after the last edit failed to parse; onClick uses it to choose its message.
     */
    boolean isexcInt;

    /**
     * Written by the worker thread in onCompelete and read by mTixianHandler on the success path.
     */
    Response res;
    /**
     * Request code from the opener, forwarded to the detail screens.
     */
    int code = 0;

    /**
     * 入口--转出和转入
     *
     * @param context
     * @param type
     * @param Balance
     */
    public static void onpuseAccessIntoAndOutOfBalanceActivity(Activity context, String type, String Balance, int code) {
        Intent intent = new Intent(context, AccessIntoAndOutOfBalanceActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("Balance", Balance);
        intent.putExtra("code", code);

        // code serves both as the request code here and as an extra that this screen forwards to
        // the detail screens.
        context.startActivityForResult(intent, code);
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        // Holds the text from before the current edit, so an over-limit value can be put back.
        String text = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {// 输入之前内容改变，即原 内容改变
            LogUtil.log("text", "-");
            // 记录原内容
            text = s.toString();

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {// 输入过程中内容改变
            LogUtil.log("text", "-");

        }

        @Override
        public void afterTextChanged(Editable s) {// 输入完毕后内容改变
            // Empty text or a lone dot makes parseDouble throw, so the catch disables the button.
            try {

                // 数量
                size_standard = Double.parseDouble(s.toString().trim());
                LogUtil.log("text", "-" + mBalance);
                // For type "1" mBalance is the fund's balance; a transfer in has no limit here.
                double multiplier = Double.parseDouble(mBalance);

                LogUtil.log("text", size_standard + " -- " + multiplier);
                // Example for type 1 with balance 50: typing 60 exceeds the limit, so the button
                // is greyed, a toast shows and the previous text is restored.
                if (size_standard > multiplier) {
                    if (type.equals("0")) {
                        bt_ok.setEnabled(false);
                        bt_ok.setBackgroundColor(getResources().getColor(R.color.gray));
                        Toast.makeText(AccessIntoAndOutOfBalanceActivity.this, "转入金额不能大于账户余额", Toast.LENGTH_SHORT).show();
                        // setText runs this watcher again for the restored text. The cursor is
                        // then put one character before its end, e.g. at 1 for "12".
                        tixian_size.setText(text);
                        tixian_size.setSelection(Math.max(0, text.length() - 1));
                    } else {
                        bt_ok.setEnabled(false);
                        bt_ok.setBackgroundColor(getResources().getColor(R.color.gray));
                        Toast.makeText(AccessIntoAndOutOfBalanceActivity.this, "转出金额不能大于余额宝余额", Toast.LENGTH_SHORT).show();
                        tixian_size.setText(text);
                        tixian_size.setSelection(Math.max(0, text.length() - 1));
                    }

                } else {

                    // Within the limit the button is enabled for any non-empty text and isexcInt
                    // is cleared.
                    bt_ok.setEnabled(s.length() > 0);
                    bt_ok.setBackgroundColor(getResources().getColor(
                            R.color.theme_color));
                    isexcInt = false;
                }

            } catch (Exception e) {
                bt_ok.setEnabled(false);
                bt_ok.setBackgroundColor(getResources().getColor(R.color.gray));
                isexcInt = true;
                // -1 makes size_standard fail the above-zero check in onClick, and isexcInt
                // selects its first message.
                size_standard = -1;
            }
        }

    };

    InputFilter lengthfilter = new InputFilter() {

        // Returning null keeps the typed source as is, while returning a shorter or empty sequence
        // trims or drops it; deletions arrive with an empty source and pass untouched.
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // 删除等特殊字符，直接返回
            if ("".equals(source.toString())) {
                return null;
            }
            String dValue = dest.toString();
            String[] splitArray = dValue.split("\\.");
            // Example: with "3.45" already present, dotValue has length 2 and diff is 1, so a
            // typed "6" becomes source.subSequence(0, 0), which is empty.
            if (splitArray.length > 1) {
                String dotValue = splitArray[1];
                int diff = (dotValue.length() + 1) - 2;// 此处2为设置的小数位位数
                if (diff > 0) {
                    return source.subSequence(start, end - diff);
                }
            }
            // Builds the text as it would look after the edit; e.g. pasting "56" after "3.4" gives
            // "3.456", three decimals, so the whole insertion is rejected.
            String result = dValue.substring(0, dstart) + source.subSequence(start, end) + dValue.substring(dend);
            int dot = result.indexOf('.');
            if (dot >= 0 && result.length() - dot - 1 > 2) {
                return "";
            }
            return null;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        type = getIntent().getStringExtra("type");
        Balance = getIntent().getStringExtra("Balance");
        code = getIntent().getIntExtra("code", 0);
        setContentView(R.layout.activity_access_into_and_out_of_balance);
        init();
    }


    void init() {
        bt_ok = (Button) findViewById(R.id.bt_ok);
        bt_ok.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);

        tixian_size = (EditText) findViewById(R.id.tixian_size_edit);
        tixian_size.addTextChangedListener(mTextWatcher);
        // 限制小数位数
        tixian_size.setFilters(new InputFilter[]{lengthfilter});

        tvLeft = (TextView) findViewById(R.id.tvLeft);
        tvLeft.setOnClickListener(this);
        yuer_tv = (TextView) findViewById(R.id.yuer_tv);

        // A type other than "0" or "1" leaves mBalance empty, so parsing the limit fails on every
        // edit and the button stays disabled.
        if (type.equals("1")) {
            bt_ok.setText("确认转出");
            tv_title.setText("转出到余额");
            // 设定金额
            yuer_tv.setText("余额宝余额：" + StringUtil.formatMoneyNoFlag(Balance, 2) + " 元");
            mBalance = Balance;

        } else if (type.equals("0")) {

            bt_ok.setText("确认转入");
            tv_title.setText("转入");
            mBalance = String.valueOf(Double.MAX_VALUE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvLeft:
                this.finish();
                break;
            case R.id.bt_ok:
                // Example: an entered 0 parses but is not above 0, so isexcInt is false and the
                // second prompt shows. An empty field sets isexcInt and shows the first prompt
                // instead.
                if (size_standard > 0) {

                    showInputPwdDialog(this, "");

                } else {
                    if (type.equals("0")) {
                        if (isexcInt) {
                            showMsg("转入金额大于账户余额！");

                        } else {
                            showMsg("转入金额大于0!");
                        }

                    } else if (type.equals("1")) {
                        if (isexcInt) {
                            showMsg("转出金额大于余额宝余额！");

                        } else {
                            showMsg("转出金额大于0!");
                        }
                    }

                }
                break;
            default:
                break;
        }
    }


    /**
     * 输入支付密码弹窗
     *
     * @param tip
     */
    private void showInputPwdDialog(Context context, String tip) {
        // The dialog is shown first, and the password keyboard view is then added to its window.
        pwd = new AlertDialog.Builder(context).create();
        pwd.show();
        Window window = pwd.getWindow();
        // 设置窗口的内容页面
        keyBoard = (InputPayPasswd) getNewApi().getInputPayPasswd(context, BaseApplication.getLoginUser()
                .getCustomerID(), this);
        // Sized from the screen: on 1080 x 1920 the view is 1080 - 50 = 1030 wide and 1920 / 2 +
        // 120 = 1080 high.
        window.addContentView(keyBoard.getContentView(),
                new RelativeLayout.LayoutParams(
                        Config._ScreenWidth - 50,
                        Config._ScreenHeight / 2
                                + 120));

        window.setGravity(Gravity.CENTER);
    }

    @Override
    public void onError(Object data) {
        // A password-entry error only raises a toast; the dialog is left open.
        showToast(data.toString());
    }

    @Override
    public void onCompelete(Object passwdobject) {
        try {
            // Any error from dismissing is swallowed so the request still goes out.
            pwd.dismiss();
        } catch (Exception e) {
        }

        final String passwd = passwdobject.toString();

        showProgress("正在提交申请...");
        // The request runs off the main thread, and the result returns through mTixianHandler. The
        // amount is sent in plain notation, e.g. 100 becomes "100.0".
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the worker thread; the amount is whatever size_standard held after
                    // the last edit.
                    if (type.equals("0")) {
                        res = getApi().yuebaoaccountin(AccessIntoAndOutOfBalanceActivity.this, BaseApplication.getLoginUser().
                                getCustomerID(), passwd, BigDecimal.valueOf(size_standard).toPlainString());
                    } else if (type.equals("1")) {
                        res = getApi().yuebaoaccountout(AccessIntoAndOutOfBalanceActivity.this, BaseApplication.getLoginUser()
                                .getCustomerID(), passwd, BigDecimal.valueOf(size_standard).toPlainString());
                    }


                    Message msg = new Message();
                    msg.obj = res;
                    mTixianHandler.sendMessage(msg);
                } catch (PayException e) {
                    Message msg = new Message();
                    com.teltalio.pay.http.Response response = new com.teltalio.pay.http.Response();
                    response.flag = 0;
                    response.errorMsg = (e.getMessage());
                    msg.what=response.flag;
                    msg.obj = response;
                    mTixianHandler.sendMessage(msg);

                    e.printStackTrace();
                }

            }
        }).start();

    }

    /**
     * Created with the activity on the main thread, so the worker's messages are handled there and
     * may touch views.
     */
    private Handler mTixianHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            cancelProgress();

            // 请求异常时直接提示错误信息
            if (msg.obj instanceof com.teltalio.pay.http.Response) {
                showToast(((com.teltalio.pay.http.Response) msg.obj).errorMsg);
                return;
            }

            // The normal path reads the field res rather than msg.obj; both hold the same object
            // when the worker completes normally.
            if (res.flag == Response.FLAG.SUCCESS) {
                if (type.equals("0")) {
                    showToast("转入成功");
                    // The amount goes on as size_standard + "", e.g. 12.5 becomes "12.5", together
                    // with res.data as text and the forwarded code.
                    ToIncomeDetailsActivity.onpuseToIncomeDetailsActivity(AccessIntoAndOutOfBalanceActivity.this, res.data.toString(), "0", code, size_standard + "");

                } else if (type.equals("1")) {
                    showToast("转出成功");
                    TransactionDetailsActivity.onpuseTransactionDetailsActivity(AccessIntoAndOutOfBalanceActivity.this, size_standard + "", code);
                }
            } else {
                if (type.equals("0")) {
                    showToast(res.errorMessage);
                } else if (type.equals("1")) {
                    showToast(res.errorMessage);
                }

            }


        }
    };

    @Override
    public void onCancel(Object data) {
        try {
            // Cancelling only closes the dialog; the entered amount stays in place.
            pwd.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any child returning RESULT_OK, whatever its request code, closes this screen and reports
        // RESULT_OK to the opener.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();

        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
