/*
 * Classifies the device's current situation into an AppliactionState, using the keyguard, the
 * running process list and the top task. getPhoneStatus checks lock state first, so a locked
 * screen wins even when the app's process is in the foreground. The top activity is examined only
 * when the screen is neither locked nor in the foreground. One instance is cached statically and
 * keeps the first Context passed in.
 */
package com.teltalio.message;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;

import com.teltalio.message.view.LockScreenMessageActivity;
import com.teltalio.util.LogUtil;

import java.util.List;

public class PhoneStatus {
    public static PhoneStatus instance;
    private Context mContext;

    public static PhoneStatus getInstance(Context context) {
        if (instance == null) {
            instance = new PhoneStatus(context);
        }
        return instance;
    }

    public PhoneStatus(Context context) {
        mContext = context;
    }

    public AppliactionState getPhoneStatus() {
        AppliactionState app = null;
        if (isLockScreen()) {
            app = AppliactionState.ApplicationInBackOrClose;
            LogUtil.log("OrderMessageProcess", "手机状态---------------ApplicationInBackOrClose");
        } else if (isForeground()) {
            app = AppliactionState.ApplicationInFound;
            LogUtil.log("OrderMessageProcess", "手机状态---------------ApplicationInFound");
        } else if (isOrderListClass()) {
            app = AppliactionState.CallBackViewIn;
            LogUtil.log("OrderMessageProcess", "手机状态---------------CallBackViewIn");
        } else {
            // Not locked, not in the foreground and not on the payment history screen still maps
            // to ApplicationInFound, so callers never get null.
            app=AppliactionState.ApplicationInFound;
            LogUtil.log("OrderMessageProcess", "手机状态---------------app未启动");
        }
        return app;
    }

    private boolean isLockScreen() {
        KeyguardManager mKeyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        LogUtil.log("OrderMessageProcess", "isLockScreen---------------" + mKeyguardManager.inKeyguardRestrictedInputMode());
        boolean bv = mKeyguardManager.inKeyguardRestrictedInputMode();
        LogUtil.log("OrderMessageProcess", "bv="+bv+"  LockScreenMessageActivity.active="+ LockScreenMessageActivity.active);
        // The keyguard may report unlocked while LockScreenMessageActivity is shown; its active
        // flag makes that case count as locked too.
        if (!bv&& LockScreenMessageActivity.active){
            bv=true;
        }
        LogUtil.log("OrderMessageProcess", "bv="+bv);
        return bv;
    }

    /**
     * Returns false when no Context is held or the process list is null.
     */
    public boolean isForeground() {
        if (mContext != null) {
            ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            // 获取正在运行的进程
            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
                    // Matches only the entry named exactly as the package and requires
                    // IMPORTANCE_FOREGROUND; any other importance value returns false.
                    if (processInfo.processName.equals(mContext.getPackageName())) {
                        if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public boolean isOrderListClass() {
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for just the most recent task; the check succeeds only when that task's top
        // activity is the payment history class named below.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (runningTaskInfos == null || runningTaskInfos.isEmpty())
            return false;
        ActivityManager.RunningTaskInfo cinfo = runningTaskInfos.get(0);
        if (cinfo.topActivity.getClassName().equals("com.teltalio.customer.account.paymenthistory.PaymentHistoryActivityNEW"))
            return true;
        return false;
    }
}
