/*
 * Base for the app's activities: it removes the title bar, keeps a reusable progress dialog, shows
 * toasts, lets registered listeners intercept the Back key, and supplies PayManager and MallApi
 * objects for the configured base URLs. It also tracks whether the app has gone to the background
 * through the static isActivity flag. onStop clears the flag when the app's process is no longer
 * in the foreground. The next onStart sets the flag again and, for a logged-in customer who is not
 * signed in, starts PayManager.signIn on a new thread.
 */
package com.teltalio.customer;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.teltalio.customer.utils.ui.CustomProgressDialog;
import com.teltalio.pay.http.MallApi;
import com.teltalio.pay.http.PayException;
import com.teltalio.payplugin.PayManager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity {
	protected CustomProgressDialog mProgress;
	
	public interface BackPressListener{
		public boolean onBackPress();
	}
	
	/**
	 * Listeners are asked in the order they were registered, and the first one that returns true
	 * consumes the press.
	 */
	private ArrayList<BaseActivity.BackPressListener> backPressListeners = new ArrayList<BaseActivity.BackPressListener>();
	
	public void registerBackPressListener(BackPressListener bpl){
		backPressListeners.add(bpl);
	}
	
	public void removeBackPressListener(BackPressListener bpl){
		backPressListeners.remove(bpl);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passing null instead of savedInstanceState means the superclass restores no saved state,
		// including fragments.
		super.onCreate(null);
		// requestWindowFeature only takes effect before content is set, so subclasses must call
		// super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * The dialog is built once and then reused, and a null or empty msg leaves the previous
	 * message in place.
	 */
	protected void showProgress(String msg) {
		if (mProgress == null) {
			mProgress = CustomProgressDialog.createDialog(this);
			mProgress.setCanceledOnTouchOutside(false);
		}
		if (mProgress != null) {
			mProgress.show();
		}
		if (msg != null && msg.length() > 0) {
			mProgress.setMessage(msg);
		}
	}

	protected void cancelProgress() {
		if (mProgress != null) {
			mProgress.dismiss();
		}
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Only the up event of BACK reaches the listeners, so a listener is called once per press.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {

		int keyCode = event.getKeyCode();

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (event.getAction() != KeyEvent.ACTION_UP) {
				return super.dispatchKeyEvent(event);
			}
			
			for(BackPressListener bpl:backPressListeners){
				if(bpl.onBackPress()){
					return true;
				}
			}
			
			// When no listener consumes the event, the up event goes on to the normal Back
			// handling.
			return super.dispatchKeyEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}

	protected void showMsg(String msg) {
		if (msg != null && msg.length() > 0) {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}
	protected void showMsg(int msgId) {
		String msg = getString(msgId);
		if (msg != null && msg.length() > 0) {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * timer is passed straight to setDuration and replaces LENGTH_SHORT.
	 */
	protected void showMsg(String msg, int timer) {
		if (msg != null && msg.length() > 0) {
			Toast mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
			mToast.setDuration(timer);
			mToast.show();
		}
	}

	/**
	 * getNewApi and getApi do the same work: each fetches the PayManager for baseUrl and sets its
	 * url to baseUrl before returning it.
	 */
	protected PayManager getNewApi() {
		PayManager api = PayManager.getInstance(BaseApplication.baseUrl);
		api.setUrl(BaseApplication.baseUrl);
		return api;
	}

	protected PayManager getApi() {
		PayManager api = PayManager.getInstance(BaseApplication.baseUrl);
		api.setUrl(BaseApplication.baseUrl);
		return api;
	}

	protected PayManager getApiForMall() {
		PayManager api = PayManager.getInstance(BaseApplication.mallBaseUrl);
		api.setUrl(BaseApplication.mallBaseUrl);
		return api;
	}
	
	protected MallApi getMallApi() {
		MallApi mallApi = MallApi.getInstance(this,
				BaseApplication.mallBaseUrl);
		return mallApi;
	}
	// false once the app has gone to the background
	public static boolean  isActivity =  true;
	/**
	 * The flag is cleared only when, after this activity stops, no process with the app's package
	 * name reports foreground importance.
	 */
	protected void onStop() {
		
		super.onStop();
		if(!isAppOnForeground()){
			isActivity = false;
		}
	};
	/**
	 * Only the first start after a spell in the background runs the sign-in check, because the
	 * flag is set back to true first.
	 */
	protected void onStart() {
		super.onStart();
		if(!isActivity){
			isActivity = true;
			chekIsSign();
		}
		
	}
	// signs the logged-in customer in again when returning from the background
	private void chekIsSign(){
		if(BaseApplication.isLogin()){
			final String customerID = BaseApplication.getLoginUser().getCustomerID();
			boolean isSign = PayManager.isSignIn(getApplicationContext(), customerID);
			// isSignIn is checked on the calling thread and signIn runs on a new thread. A
			// PayException is only printed, and there is no retry before the next return from the
			// background.
			if(!isSign){
				Thread signThread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							PayManager manager = PayManager.getInstance(BaseApplication.baseUrl);
							manager.signIn(getApplicationContext(), customerID);
						} catch (PayException e) {
							e.printStackTrace();
						}
					}
				});
				signThread.start();
			}
		}
	}
	
	/**
	 * Hides the soft keyboard only when the input method is active and a focused view with a
	 * window token exists.
	 */
	protected void hideKeybo() {
        InputMethodManager manager = ((InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE));  
        if (manager.isActive()&&this.getCurrentFocus()!=null) {  
            if (this.getCurrentFocus().getWindowToken()!=null) {  
                manager.hideSoftInputFromWindow(this.getCurrentFocus()  
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
            }  
        }  

	}
	
    public boolean isAppOnForeground() {   
              
            ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);   
            String packageName = getApplicationContext().getPackageName();   
              
            List<RunningAppProcessInfo> appProcesses = activityManager   
                    .getRunningAppProcesses();   
            // A null process list counts as not being in the foreground.
            if (appProcesses == null)   
                return false;   
              
            for (RunningAppProcessInfo appProcess : appProcesses) {   
                if (appProcess.processName.equals(packageName)   
                        && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {   
                    return true;   
                }   
            }   
        
        return false;   
        }
}
