/*
 * Displays the app version from Config.VERSION and the Android release, and offers two actions
 * routed through onClick by view id. The version check hands off to Update.upgrade. The reset runs
 * signIn for the logged-in customer on a CustomerAsyncTask and shows a toast with the outcome.
 */
package com.teltalio.customer.tools;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.Config;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.utils.Update;
import com.teltalio.customer.request.CustomerAsyncTask;

/**
 * 版本检测类
 */
public class CheckVersionActivity extends WeijinBaseActivity implements View.OnClickListener {

    /** 版本信息 */
    private TextView version_app, version_android;

    /**
     * Created in onCreate, so clicks on version_check must come after onCreate.
     */
    private Update mUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);
        findViewById(R.id.version_check).setOnClickListener(this);
        version_app = (TextView) findViewById(R.id.version_app);
        version_android = (TextView) findViewById(R.id.version_android);
        // Each label is its string resource prefix followed directly by the value, with no
        // separator added.
        version_app.setText(getString(R.string.version_app) + Config.VERSION);
        version_android.setText(getString(R.string.version_android) + Build.VERSION.RELEASE);
        findViewById(R.id.system_init).setOnClickListener(this);
        mUpdate = new Update(this);
        setCenter(getString(R.string.version_check));
        setLeft(R.drawable.icon_arrow_left);
    }

    @Override
    protected void doLeft() {
        super.doLeft();
        finish();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    private void sysInit() {
        CustomerAsyncTask task = new CustomerAsyncTask(this) {

            // Carries the outcome from doInBack, where it is written, to onPosExcute, where it is
            // read and turned into a toast.
            boolean flag = false;

            @Override
            public void onPrepare() {
                setMessage("正在重置...");
                super.onPrepare();
            }

            @Override
            public void doInBack() {
                try {
                    // Any Exception, including one from a missing login user, is caught and counts
                    // as a failed reset.
                    CheckVersionActivity.this.getApi().signIn(CheckVersionActivity.this,BaseApplication.getLoginUser().getCustomerID());
                    flag = true;
                } catch (Exception e) {
                    flag = false;
                }

            }

            @Override
            public void onPosExcute() {
                super.onPosExcute();
                if (flag) {
                    // The toast runs in onPosExcute rather than doInBack, so the background step
                    // only records the outcome in flag.
                    CheckVersionActivity.this.showToast("重置成功");
                } else {
                    CheckVersionActivity.this.showToast("重置失败");
                }
            }
        };
        task.excute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.version_check:
                // The true argument is passed through to Update unchanged.
                mUpdate.upgrade(true);
                break;
            case R.id.system_init:
                sysInit();
                break;

            default:
                break;
        }
    }
}
