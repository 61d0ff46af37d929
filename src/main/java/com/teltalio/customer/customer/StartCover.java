/*
 * Splash screen that waits for two things before opening MainActivity. One is a fixed two-second
 * MyCounter; the other is an update check followed by a system-config fetch. The update listener
 * calls initSystemConfig whether the update finished or failed, and the config task then calls
 * end(). The timer's onFinish also calls end(), and the second of those two calls opens
 * MainActivity. The screen therefore stays at least two seconds and until the config request has
 * returned.
 */
package com.teltalio.customer.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.main.MainActivity;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.customer.utils.Update;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.payplugin.PayManager;
import com.teltalio.util.LogUtil;

import org.json.JSONObject;

public class StartCover extends Activity {
    private ProgressBar mProgressBar;
    private final int minTime = 2000;
    private boolean isEnd = false;
    private CountDownTimer timer = null;
    /**
     * onError and onCompelete both lead to initSystemConfig, so a failed or empty update check
     * does not block startup.
     */
    private Update.UpdatListener mUpdatListener = new Update.UpdatListener() {

        @Override
        public void onStart() {
            // 开始
        }

        @Override
        public void onError() {
            // 检测更新错误或者无更新项
            initSystemConfig();
        }

        @Override
        public void onCompelete() {
            // 更新完毕
            LogUtil.log("UpdatListener", "onCompelete ....");
            mProgressBar.setVisibility(View.VISIBLE);
            initSystemConfig();

        }

        @Override
        public void onPause() {
            // Hides the progress bar while the update is paused; onCompelete shows it again.
            mProgressBar.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.welcome);
        mProgressBar = (ProgressBar) findViewById(R.id.pb);
        // Interval equals total length, so onTick has nothing to do and only onFinish matters, two
        // seconds after start.
        timer = new MyCounter(2000, 2000);
        timer.start();
        Update mUpdate = new Update(this);
        mUpdate.upgrade(mUpdatListener);
    }

    private void initSystemConfig() {
        new CustomerAsyncTask(this) {
            Response res = null;

            @Override
            public void doInBack() {
                // A PayException becomes a flag-0 Response so onPosExcute still runs its normal
                // path.
                try {
                    res = PayManager.getInstance(BaseApplication.baseUrl)
                            .getSystemConfig(StartCover.this);
                } catch (PayException e) {
                    e.printStackTrace();
                    res = new Response();
                    res.flag = 0;
                    res.errorMsg = e.getMessage();
                }

            }

            @Override
            public void onPosExcute() {
                // Config is saved only on success, but end() runs either way, so a failed request
                // still lets startup continue.
                if (res.flag == 1) {
                    BaseApplication.onSaveSystemConfig((JSONObject) res.data);
                }
                end();
            }
        }.excute();
    }

    @Override
    protected void onDestroy() {
        mProgressBar.setVisibility(View.GONE);
        // Cancelling the timer stops onFinish from calling end() after the screen is destroyed.
        timer.cancel();
        super.onDestroy();
    }

    // Opens the main screen on the second call, i.e. once both the timer and the config request are done
    private void end() {
        // The lock on the activity makes reading and flipping isEnd one step for the timer and the
        // config callback.
        synchronized (StartCover.this) {
            if (isEnd) {
                // Reset to false so the flag is back at its start value once MainActivity is
                // opened.
                isEnd = false;
                startActivity(new Intent(StartCover.this, MainActivity.class));
                finish();
            } else {
                isEnd = true;
            }
        }
    }
    class MyCounter extends CountDownTimer {

        public MyCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            end();
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back closes the splash as soon as the key goes down; the key release falls through to
        // default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() != KeyEvent.ACTION_UP) {
            finish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
