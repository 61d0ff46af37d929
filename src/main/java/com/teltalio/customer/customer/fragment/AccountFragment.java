/*
 * Shows the logged-in customer's phone, name and ID and refreshes the account balance each time
 * the fragment resumes. getAccountBalance shows a progress dialog and calls the balance API on a
 * new thread. On success it posts message what 1 with the data text; on a failure flag or a
 * PayException it posts what 0 with a Response. mHandler then dismisses the dialog and either
 * fills or clears the balance text. Taps on the rows open other screens, and the withdrawal row
 * opens ProductsActivity. getInstance keeps one instance in a static field until releaseResource
 * clears it.
 */
package com.teltalio.customer.customer.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.BaseFragment;
import com.teltalio.customer.R;
import com.teltalio.customer.account.ActivityActivity;
import com.teltalio.customer.account.PwdManagerActivity;
import com.teltalio.customer.account.detial.AccountDetialActivity;
import com.teltalio.customer.account.expensehistory.ExpenseHistoryActivity;
import com.teltalio.customer.account.paymenthistory.PaymentHistoryActivityNEW;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Created lazily by getInstance and set back to null by releaseResource, so the next
     * getInstance call builds a new fragment.
     */
    private static AccountFragment mAccountFragment;
    private ProgressDialog mProgress;
    /**
     * Reassigned in init each time the view is built and written only by mHandler; balance holds
     * the last value parsed successfully and keeps it when a later fetch fails.
     */
    public static TextView mBalance;
    public static String balance;
    /**
     * Returns the same fragment on every call until releaseResource runs.
     */
    public static AccountFragment getInstance(){
        if(mAccountFragment == null){
            mAccountFragment = new AccountFragment();
        }
        return mAccountFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.account_activity;
    }

    @Override
    protected void init() {
        // Each line is a label string resource followed directly by the value from
        // BaseApplication.getLoginUser().
        TextView acount = (TextView) view.findViewById(R.id.account_account);
        acount.setText(activity.getString(R.string.account_account) + BaseApplication.getLoginUser().getMobilePhone());
        TextView mName = (TextView) view.findViewById(R.id.account_name);
        mName.setText(activity.getString(R.string.account_name) + BaseApplication.getLoginUser().getCustomerName());
        TextView nNum = (TextView) view.findViewById(R.id.account_num);
        nNum.setText(activity.getString(R.string.account_num) + BaseApplication.getLoginUser().getCustomerID());
        // Left unfilled here; mHandler writes it once the balance request finishes.
        mBalance = (TextView) view.findViewById(R.id.account_settled);
        view.findViewById(R.id.account_tixian).setOnClickListener(this);
        view.findViewById(R.id.account_activity_list).setOnClickListener(this);
        view.findViewById(R.id.account_detial).setOnClickListener(this);
        view.findViewById(R.id.account_expense).setOnClickListener(this);
        view.findViewById(R.id.account_payment_history).setOnClickListener(this);
        view.findViewById(R.id.account_pwd_manager).setOnClickListener(this);
        view.findViewById(R.id.account_tixian).setOnClickListener(this);
        setLeft(R.drawable.icon_arrow_left, "工具");
    }
    @Override
    protected void doRight() {
        super.doRight();
    }
    @Override
    protected void doLeft() {
        super.doLeft();
    }

    @Override
    public void releaseResource() {
        // Drops the cached instance so the next getInstance call builds a new fragment.
        mAccountFragment = null;
    }

    @Override
    public void onClick(View v) {
        // The withdrawal row runs getTiXian, four of the other rows start a screen, and any other
        // id reaches default and does nothing.
        switch (v.getId()){
            //提现
            case R.id.account_tixian:
                getTiXian();
                break;
            //支付历史
            case R.id.account_payment_history:
                activity.startActivity(new Intent(activity, PaymentHistoryActivityNEW.class));
                break;
            //活动列表
            case R.id.account_activity_list:
                activity.startActivity(new Intent(activity, ActivityActivity.class));
                break;
            //账户明细
            case R.id.account_detial:
                activity.startActivity(new Intent(activity, AccountDetialActivity.class));
                break;
            //费用清单
            case R.id.account_expense:
                activity.startActivity(new Intent(activity, ExpenseHistoryActivity.class));
                break;
            case R.id.account_pwd_manager:
                activity.startActivity(new Intent(activity, PwdManagerActivity.class));
                break;
            default :
                break;
        }
    }


    /**
     * The Handler is built without a Looper, so it binds to the thread that constructs the
     * fragment. The worker thread in getAccountBalance reports only through it, and the dialog and
     * TextView are touched here while the fragment is attached.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // the screen was left before the answer came: its dialog and views are gone
            if (getActivity() == null) {
                return;
            }
            switch (msg.what){
                // Both failure paths end here: a non-1 flag forwards the server Response, and a
                // PayException forwards a Response carrying only the exception text, so the shown
                // message is errorCode followed by a colon and errorMsg.
                case 0:
                    mProgress.dismiss();
                    mBalance.setText("");
                    Response res = (Response) msg.obj;
                    if (res != null) {
                        showMsg(res.errorCode + ":" + res.errorMsg);
                    }
                    break;
                case 1:
                    mProgress.dismiss();
                    try {
                        // obj is the text form of res.data and must be a JSON object with a
                        // balance key; any other text throws JSONException and the view is cleared
                        // while the static balance keeps its old value.
                        JSONObject js = new JSONObject((String) msg.obj);
                        balance = js.getString("balance");
                        mBalance.setText(balance);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mBalance.setText("");
                    }
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the balance is fetched again after returning from any of the
        // screens opened here.
        getAccountBalance();
    }

    private void getTiXian(){
        // Code "2" is passed as the product code that ProductsActivity sends to the product list
        // request and uses when caching.
        String code = "2";
        ProductsActivity.open("",getActivity(), code, "提现");
    }
    private void getAccountBalance() {
        // A new dialog is made on each call, and the handler dismisses whichever one mProgress
        // holds at that time.
        mProgress = new ProgressDialog(activity);
        mProgress.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The blocking API call runs on the worker thread, and its results reach the
                    // views only through mHandler.
                    Response res = getApi().getAccountBalance(activity, BaseApplication.getLoginUser().getCustomerID());
                    // Only flag 1 counts as success; any other flag is overwritten with 0 so the
                    // message lands in the handler's what 0 branch.
                    if(res.flag == 1){
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = res.data.toString();
                        mHandler.sendMessage(msg);
                    }else{
                        Message msg = new Message();
                        res.flag = 0;
                        msg.what = res.flag;
                        msg.obj = res;
                        mHandler.sendMessage(msg);
                    }
                } catch (PayException e) {
                    // The exception is wrapped in a new Response so the handler can show it the
                    // same way as a server error.
                    Message msg = new Message();
                    Response res = new Response();
                    res.flag = 0;
                    res.errorMsg = e.getMessage();
                    msg.what = res.flag;
                    msg.obj = res;
                    mHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
