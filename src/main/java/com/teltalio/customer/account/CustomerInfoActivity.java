/*
 * Drives the customer's account screen. On each resume it either loads the logged-in customer's
 * data in the background or fills the labels with logged-out placeholders. Taps on the rows reach
 * one click handler, which opens a feature screen when a user is logged in and otherwise sends the
 * user to login. Three background tasks are created on first use and share the activity's fields:
 * the balance task fills balance and BusinessAreaMoney and refreshes the stored login user, the
 * history task fills the promotion counts, and the activation task updates the status label.
 * showAccount reads those amounts together with a persisted show/hide flag, so real figures appear
 * only after a load has set them.
 */
package com.teltalio.customer.account;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltalio.bean.CustomerBean;
import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.account.dailytable.DailyTableActivity;
import com.teltalio.customer.account.detial.AccountDetialActivity;
import com.teltalio.customer.account.expensehistory.ExpenseHistoryActivity;
import com.teltalio.customer.account.paymenthistory.PaymentHistoryActivityNEW;
import com.teltalio.customer.account.promotion.PromotionMemberActivity;
import com.teltalio.customer.account.promotion.PromotionProfitActivity;
import com.teltalio.customer.account.settlement.TodaySettlementActivity;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.Customer;
import com.teltalio.customer.enty.CustomerInfo;
import com.teltalio.customer.login.LoginActivity;
import com.teltalio.customer.login.ResponseLogin;
import com.teltalio.customer.main.MainActivity;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.customer.tools.AboutActivity;
import com.teltalio.customer.tools.MessageActivity;
import com.teltalio.customer.tools.QaActivity;
import com.teltalio.customer.tools.SystemSettingActivity;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One activity serves as the click listener for every view registered in init, so every tap is
 * routed through the switch in onClick.
 */
public class CustomerInfoActivity extends WeijinBaseActivity implements View.OnClickListener {
    private TextView customer_account, customer_status;
    private TextView total_number, share_profit, account_money2;
    private ImageView ivHead;
    private LinearLayout account_profile;
    /**
     * Each task field is set on first use and kept, so later calls run the same anonymous task
     * object again, and its result fields are overwritten on each run.
     */
    private CustomerAsyncTask task = null;
    /**
     * Holds the argument of the latest getHistory call. The history task is built only once, so
     * its onPrepare reads this field to see the current value instead of the value from its first
     * run.
     */
    private boolean isRefursh = true;
    private TextView account_money;
    private CustomerAsyncTask mTask = null;
    private CustomerAsyncTask mActiveCustomerTask;
    private ImageView iv_switch;
    /**
     * Written by both the balance task and showData, so whichever finishes last decides what
     * showAccount shows next.
     */
    private String balance;
    private LinearLayout account_credit;
    /**
     * Replaced by "0.00" when the server returns it empty, so the second amount field never shows
     * a blank after a successful load.
     */
    private String BusinessAreaMoney;
    /**
     * Cleared and refilled on every parse, so it holds only the orders from the latest history
     * response.
     */
    private List<CustomerInfo> orders = new ArrayList<CustomerInfo>();

    public CustomerInfoActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_info);
        init();
    }

    @Override
    public void onClick(View v) {

        // Almost every case checks login first and falls back to gotoLogin. The name and avatar
        // cases act only when logged out, and only to offer login.
        switch (v.getId()) {
            case R.id.customer_account:
            case R.id.ivHead: {
                if (!BaseApplication.isLogin()) {
                    gotoLogin();
                }
            }
            break;
            case R.id.account_passwd: {
                if (BaseApplication.isLogin()) {
                    Intent intent = new Intent(this, PwdManagerActivity.class);
                    startActivity(intent);
                } else {
                    gotoLogin();
                }
            }
            break;
            case R.id.account_credit: {
                if (BaseApplication.isLogin()) {
                    Intent intent = new Intent(this, CreditInfoActivity.class);
                    startActivity(intent);
                } else {
                    gotoLogin();
                }
            }
            break;
            case R.id.account_payhistory: {
                if (BaseApplication.isLogin()) {
                    startActivity(new Intent(this,
                            PaymentHistoryActivityNEW.class));
                } else {
                    gotoLogin();
                }
            }
            break;
            case R.id.account_accountdetail: {
                if (BaseApplication.isLogin()) {
                    startActivity(new Intent(this, AccountDetialActivity.class));
                } else {
                    gotoLogin();
                }
            }
            break;
            case R.id.account_consumehistory: {
                if (BaseApplication.isLogin()) {
                    startActivity(new Intent(this, ExpenseHistoryActivity.class));
                } else {
                    gotoLogin();
                }
            }
            break;
            case R.id.account_dailytable: {
                if (BaseApplication.isLogin()) {
                    startActivity(new Intent(this, DailyTableActivity.class));
                } else {
                    gotoLogin();
                }
            }
            break;
            case R.id.customer_status: {
                if (BaseApplication.isLogin()) {
                    // A logged-in user with status "20" starts activation, and a logged-in user
                    // with any other status is sent to login. When nobody is logged in, the tap
                    // does nothing.
                    if (BaseApplication.getLoginUser().getStatus().equals("20")) {
                        activeCustomer();
                    } else {
                        gotoLogin();
                    }
                }
            }
            break;
            case R.id.account_profile: {
                if (BaseApplication.isLogin()) {
                    Intent intent = new Intent(this, ShareActivity.class);
                    startActivity(intent);
                } else {
                    gotoLogin();
                }
            }
            break;
            case R.id.account_message: {
                if (BaseApplication.isLogin()) {
                    startActivity(new Intent(this, MessageActivity.class));
                } else {
                    gotoLogin();
                }
            }
            break;
            case R.id.account_qa: {// 问答社区
                if (BaseApplication.isLogin()) {
                    startActivity(new Intent(this, QaActivity.class));
                } else {
                    gotoLogin();
                }
            }
            break;
            case R.id.account_setting: {
                if (BaseApplication.isLogin()) {
                    startActivity(new Intent(this, SystemSettingActivity.class));
                } else {
                    gotoLogin();
                }
            }
            break;

            case R.id.account_settlement: {
                if (BaseApplication.isLogin()) {

                    startActivity(new Intent(this, TodaySettlementActivity.class));

                } else {
                    gotoLogin();
                }
            }
            break;
            case R.id.iv_switch: {
                if (BaseApplication.isLogin()) {

                    // Flips the persisted show flag and then redraws. For example, a stored true
                    // becomes false, and showAccount replaces both amounts with the masked text.
                    BaseApplication.onSaveAccountShowIndex(!BaseApplication.getAccountShowIndex());
                    showAccount();
                } else {
                    gotoLogin();
                }
            }
            break;
            case R.id.customer_about: {
                if (BaseApplication.isLogin()) {

                    startActivity(new Intent(this, AboutActivity.class));
                } else {
                    gotoLogin();
                }
            }
            break;
            case R.id.contact_customer_service: {
                if (BaseApplication.isLogin()) {
                    showCallDialog();
                } else {
                    gotoLogin();
                }
            }
            break;
            case R.id.prmotionprofit: {
                if (BaseApplication.isLogin()) {
                    Intent intent = new Intent(this, PromotionProfitActivity.class);
                    startActivity(intent);
                } else {
                    gotoLogin();
                }
            }
            break;

            case R.id.prmotionmember: {
                if (BaseApplication.isLogin()) {
                    Intent intent = new Intent(this, PromotionMemberActivity.class);
                    startActivity(intent);
                } else {
                    gotoLogin();
                }
            }
            break;
            default: {
            }
            break;
        }

    }

    /**
     * Starts the P2P component with the login user's customer ID, P2P account ID and the
     * application's server IP, or opens login when no user is logged in.
     */
    @SuppressWarnings("unused")
    private void toP2P() {
        if (BaseApplication.isLogin()) {
            ResponseLogin logUser = BaseApplication.getLoginUser();
            BaseApplication.getInstance().mP2P
                    .start(logUser.getCustomerID(),
                            logUser.getP2PAccountID(),
                            BaseApplication.serverIP,
                            this);
        } else {
            LoginActivity.lanuch(
                    CustomerInfoActivity.this,
                    MainActivity.class,
                    null);
        }
    }

    /**
     * Must run after setContentView in onCreate, because findViewById searches the layout inflated
     * there and would return null before it.
     */
    private void init() {
        customer_account = (TextView) findViewById(R.id.customer_account);
        customer_status = (TextView) findViewById(R.id.customer_status);
        account_money2 = (TextView) findViewById(R.id.account_money2);
        account_money = (TextView) findViewById(R.id.account_money);
        iv_switch = (ImageView) findViewById(R.id.iv_switch);
        ivHead = (ImageView) findViewById(R.id.ivHead);
        share_profit = (TextView) findViewById(R.id.share_profit);
        total_number = (TextView) findViewById(R.id.total_number);
        account_profile = (LinearLayout) findViewById(R.id.account_profile);

        findViewById(R.id.account_message).setOnClickListener(this);
        findViewById(R.id.account_qa).setOnClickListener(this);
        findViewById(R.id.contact_customer_service)
                .setOnClickListener(this);
        findViewById(R.id.customer_about).setOnClickListener(this);

        findViewById(R.id.account_settlement).setOnClickListener(this);
        findViewById(R.id.account_dailytable).setOnClickListener(this);
        findViewById(R.id.account_payhistory).setOnClickListener(this);
        findViewById(R.id.account_accountdetail).setOnClickListener(this);
        findViewById(R.id.account_setting).setOnClickListener(this);
        findViewById(R.id.account_credit).setOnClickListener(this);
        findViewById(R.id.account_passwd).setOnClickListener(this);
        findViewById(R.id.account_consumehistory).setOnClickListener(this);
        customer_status.setOnClickListener(this);

        findViewById(R.id.prmotionmember).setOnClickListener(this);
        findViewById(R.id.prmotionprofit).setOnClickListener(this);

        iv_switch.setOnClickListener(this);
        ivHead.setOnClickListener(this);
        account_profile.setOnClickListener(this);
        customer_account.setOnClickListener(this);
    }

    /**
     * Each logged-out branch ends here. It calls LoginActivity.lanuch with MainActivity.class and
     * no extra data.
     */
    private void gotoLogin() {
        LoginActivity
                .lanuch(CustomerInfoActivity.this, MainActivity.class,
                        null);
    }

    /**
     * Runs on every return to the screen, so data is reloaded after a feature screen or the login
     * screen closes. The false argument keeps the history task from setting its loading message.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (BaseApplication.isLogin()) {
            getHistory(false);
            getAccountBalance();
        } else {
            // Logged out, the amounts are masked, the labels show a not-logged-in title and a
            // tap-to-log-in prompt, and the promotion counts are hidden.
            showAccount();
            appendText(
                    customer_account,
                    "", "未登录");
            appendText(customer_status, "",
                    "点击登录个人账号");
            share_profit.setVisibility(View.GONE);
            total_number.setVisibility(View.GONE);
        }
    }

    /**
     * A null content leaves the view's previous text in place. For example, a null customer name
     * keeps whatever name was shown before.
     */
    private void appendText(TextView tv, String title, String content) {
        if (content != null) {
            tv.setText(title + content);

        }
    }

    /**
     * Both requests run in one background pass, and customerInfoResponse is reset first. If the
     * balance call throws, the credit call is skipped and the credit part of the post step does
     * nothing. If the credit call throws, res is replaced by a failure response, so the balance
     * already fetched is not shown either.
     */
    private void getAccountBalance() {
        if (mTask == null) {
            mTask = new CustomerAsyncTask(CustomerInfoActivity.this) {

                Response res;
                Response customerInfoResponse;

                @Override
                public void doInBack() {
                    customerInfoResponse = null;
                    try {
                        res = CustomerInfoActivity.this.getApi().getAccountBalance(
                                CustomerInfoActivity.this,
                                BaseApplication.getLoginUser().getCustomerID());
                        customerInfoResponse = CustomerInfoActivity.this.getApi().getCreditInfo(CustomerInfoActivity.this,
                                BaseApplication.getLoginUser().getCustomerID());
                    } catch (PayException e) {
                        e.printStackTrace();
                        res = new Response();
                        res.flag = 0;
                        res.errorMsg = e.getMessage();
                    }
                }

                @Override
                public void onPosExcute() {
                    super.onPosExcute();
                    // Here flag 1 marks success, and data is read as a JSON object holding the
                    // balance and BusinessAreaMoney.
                    if (res.flag == 1) {
                        balance = ((JSONObject) res.data).optString("balance");
                        BusinessAreaMoney = ((JSONObject) res.data).optString("BusinessAreaMoney");
                        if (StringUtil.isEmpty(BusinessAreaMoney)) {
                            BusinessAreaMoney = "0.00";
                        }
                        showAccount();
                        // Caches the balance on the login user so other screens reading it see the
                        // fresh value.
                        BaseApplication.getLoginUser().setBalance(
                                balance);

                    }
                    if (customerInfoResponse != null && customerInfoResponse.flag == 1) {
                        // The credit data is an array of JSON objects, and only the first element
                        // is used to build the Customer.
                        Customer customer = new Customer(((JSONObject[]) customerInfoResponse.data)[0]);
                        ResponseLogin logUser = BaseApplication.getLoginUser();
                        BaseApplication.getLoginUser().setCustomer(customer);
                        logUser.setCustomerName(customer.getCustomerName());
                        // Overwrites the balance just set from the balance call with the credit
                        // record's BalanceMoney, because this block runs second.
                        logUser.setBalance(customer.getBalanceMoney());
                        logUser.setIds(customer.getIDs());
                        logUser.setStatus(customer.getStatus());
                        // Redraws the name, the status and the promotion row from the login user
                        // that was just updated.
                        putUserInfo();
                    }
                }

            };
        }
        mTask.excute();
    }

    /**
     * Runs only from the status label when the login user's status is "20". It shows a progress
     * message while the request runs.
     */
    private void activeCustomer() {
        if (mActiveCustomerTask == null) {
            mActiveCustomerTask = new CustomerAsyncTask(
                    CustomerInfoActivity.this) {

                Response res;

                @Override
                public void onPrepare() {
                    setMessage("正在激活商户,请稍等...");
                    super.onPrepare();
                }

                @Override
                public void doInBack() {
                    try {
                        res = CustomerInfoActivity.this.getApi().activeCustomer(
                                CustomerInfoActivity.this,
                                BaseApplication.getLoginUser().getCustomerID());
                    } catch (PayException e) {
                        e.printStackTrace();
                        res = new Response();
                        res.flag = 0;
                        res.errorMsg = e.getMessage();
                    }

                }

                @Override
                public void onPosExcute() {
                    super.onPosExcute();
                    // Flag 0 is a failure and shows the server or exception message. Any other
                    // flag counts as success.
                    if (res.flag == 0) {
                        CustomerInfoActivity.this.showMsg(res.errorMsg);
                    } else {
                        // Sets the status to "3" in memory, then rewrites the saved raw login JSON
                        // so the persisted copy matches it. If that JSON cannot be parsed or
                        // saved, the user sees a message asking to log in again, and the method
                        // returns before updating the label.
                        BaseApplication.getLoginUser().setStatus("3");
                        String logUserInfo = BaseApplication.getLoginUser().responseDate;
                        try {
                            JSONObject jsonObject = new JSONObject(logUserInfo);
                            jsonObject.put("status", "3");
                            BaseApplication.saveLoginUser(jsonObject
                                    .toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            CustomerInfoActivity.this.showMsg("激活成功!更新状态失败，请重新登录商户");
                            return;
                        }
                        CustomerInfoActivity.this.showMsg("激活成功!");
                        // Shows only the status name, without the active-status suffix that
                        // putUserInfo appends.
                        customer_status.setText(CustomerBean
                                .getStatusName(BaseApplication
                                        .getLoginUser()
                                        .getStatus()));
                    }
                }

            };
        }
        mActiveCustomerTask.excute();
    }

    /**
     * Records the refresh flag before starting the task, because the task's onPrepare reads the
     * field rather than this parameter.
     */
    private void getHistory(boolean isRefursh) {
        this.isRefursh = isRefursh;
        if (task == null) {
            task = new CustomerAsyncTask(CustomerInfoActivity.this) {

                Response res = null;

                @Override
                public void onPrepare() {
                    // The loading message is set only for refresh calls, and onResume passes
                    // false.
                    if (CustomerInfoActivity.this.isRefursh) {
                        setMessage("正在获取数据...");
                    }
                    super.onPrepare();
                }

                @Override
                public void doInBack() {
                    try {
                        res = CustomerInfoActivity.this.getApi().getMerchant_Account_Information(
                                CustomerInfoActivity.this,
                                BaseApplication.getLoginUser().getCustomerID());
                    } catch (PayException e) {
                        e.printStackTrace();
                        res = new Response();
                        res.flag = 1;
                        res.errorMsg = e.getMessage();
                    }
                }

                @Override
                public void onPosExcute() {
                    super.onPosExcute();
                    // In this response, flag 0 is the case whose data is parsed as the account
                    // JSON object and shown through parsJson.
                    if (res.flag == 0) {
                        JSONObject jsonArray = (JSONObject) res.data;
                        parsJson(jsonArray);
                    } else {
                        CustomerInfoActivity.this.showMsg(res.errorMsg);
                    }
                }

            };
        }

        task.excute();
    }

    /**
     * A null object leaves both the order list and the views unchanged, because both steps below
     * require non-null results.
     */
    private void parsJson(JSONObject jsonObject) {
        List<CustomerInfo> temp = null;
        CustomerInfo info = null;
        if (jsonObject != null) {
            orders.clear();
            temp = CustomerInfo.getBaseOrders(jsonObject);
            // Builds the summary from the same object the orders were read from, so the list and
            // the counts come from one response.
            info = new CustomerInfo(jsonObject);
        }

        if (temp != null && temp.size() > 0) {
            // orders was cleared above, so it holds only the latest load.
            orders.addAll(temp);
        }

        if (info != null) {
            showData(info);
        }

    }

    /**
     * Puts the status name and the active-status name in one label, separated by a space.
     */
    private void putUserInfo() {
        appendText(customer_account,
                "", BaseApplication.getLoginUser()
                        .getCustomerName());
        customer_status.setText(CustomerBean.getStatusName(BaseApplication
                .getLoginUser().getStatus())
                + " "
                + CustomerBean.getActiveStatus(BaseApplication
                .getLoginUser().getActiveStatus()));
        // The promotion row is visible only when isPromotion returns "1", and any other value
        // hides it.
        if (BaseApplication.isPromotion().equals("1")) {
            account_profile.setVisibility(View.VISIBLE);
        } else {
            account_profile.setVisibility(View.GONE);
        }
    }

    /**
     * Real amounts appear only when a user is logged in and the show flag is true. In every other
     * case the switch icon and both amounts show the masked state.
     */
    private void showAccount() {
        if (BaseApplication.isLogin()) {
            if (BaseApplication.getAccountShowIndex()) {
                iv_switch.setBackgroundResource(R.drawable.account_switch_visible);
                account_money.setText(balance);
                account_money2.setText(BusinessAreaMoney);

            } else {
                iv_switch.setBackgroundResource(R.drawable.account_switch_gone);
                account_money.setText("*** ***");
                account_money2.setText("*** ***");
            }

        } else {
            iv_switch.setBackgroundResource(R.drawable.account_switch_gone);
            account_money.setText("*** ***");
            account_money2.setText("*** ***");
        }
    }

    /**
     * The dialog is shown before its window content is set, so the custom layout replaces the
     * content the dialog installs when it is first shown.
     */
    private void showCallDialog() {

        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        // 设置窗口里的内容，此处引入的是布局文件的形式
        window.setContentView(R.layout.dialog_style_1);
        TextView message = (TextView) window
                .findViewById(R.id.dialog_message);
        message.setText(getString(R.string.call_customservice));

        TextView ok = (TextView) window.findViewById(R.id.btn_ok);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String tel = CustomerInfoActivity.this.getResources()
                        .getString(R.string.companyphone);
                try {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call. If starting it throws, for example when no app handles the intent,
                    // a message is shown instead.
                    Uri telUri = Uri.parse("tel:" + tel);
                    Intent intent = new Intent(
                            android.content.Intent.ACTION_DIAL, telUri);
                    startActivity(intent);
                } catch (Exception e) {
                    showMsg("该设备不支持拨号");
                }
                // The dialog is cancelled whether or not the dialer opened.
                dlg.cancel();
            }

        });
        TextView cancel = (TextView) window.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });

    }

    /**
     * Replaces balance with the summary's money value but does not call showAccount, so the
     * visible amount changes only on the next redraw.
     */
    private void showData(CustomerInfo info) {
        balance = info.getMoney();
        // The counts are wrapped for display. For example, a total of 12 and a profit of 3.50
        // become "(12人)" and "(￥3.50)".
        appendText(total_number,
                "", "(" + info.getPromotionInfo().getTotal() + "人)");
        appendText(share_profit,
                "", "(￥" + info.getPromotionInfo().getProfit() + ")");

        // Makes both counts visible again after onResume hid them while logged out.
        total_number.setVisibility(View.VISIBLE);
        share_profit.setVisibility(View.VISIBLE);

    }

}
