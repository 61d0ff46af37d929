/*
 * Runs a subclass's doInBack either on a fresh thread through excute() or on the shared ThreadPool
 * through commit() and run(), and reports each stage as a message to mHandler, so onPrepare and
 * onPosExcute run on the Handler's thread. onPrepare shows a ProgressDialog only after setMessage
 * has been called, and onPosExcute dismisses it.
 */
package com.teltalio.customer.request;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.ab.view.pullview.AbPullToRefreshView;
import com.teltalio.threadpool.Task;
import com.teltalio.threadpool.ThreadPool;

public abstract class CustomerAsyncTask extends Task {
	private static ThreadPool pool = ThreadPool.getInstance();

	private final int STATE_PREPARE = 1;
	private final int STATE_INBACK = 2;
	private final int STATE_POSTEXCUTE = 3;

	private AbPullToRefreshView mAbPullToRefreshView = null;
	
	/**
	 * Built with the no-argument constructor when the instance is created, so it delivers to the
	 * Looper of the constructing thread; create tasks on the UI thread so the dialog calls land
	 * there. STATE_INBACK falls to the default branch and does nothing.
	 */
	public Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STATE_PREPARE:
				onPrepare();
				break;
			case STATE_POSTEXCUTE:
				onPosExcute();
				break;
			default:
				break;
			}
		};
	};
	private Context mContext;

	public CustomerAsyncTask(Context context) {
		this.mContext = context;
	}
	
	public CustomerAsyncTask(Context context,AbPullToRefreshView abPullToRefreshView) {
		this.mContext = context;
		mAbPullToRefreshView = abPullToRefreshView;
	}

	public void onPrepare() {
		// msg is the dialog text field, not an android Message; without setMessage no dialog
		// appears.
		if (msg != null) {
			showDialog();
		}
	}

	public void onPosExcute() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public void excute() {
		// Marks any earlier thread stopped so it will not post STATE_POSTEXCUTE; its doInBack
		// still runs to the end.
		sendState(STATE_PREPARE);
		if (mExcuteThread != null) {
			mExcuteThread.setStop(true);
		}
		mExcuteThread = null;
		mExcuteThread = new ExcuteThread();
		mExcuteThread.start();
	}

	private void sendState(int state) {
		sendState(state, null);
	}

	private void sendState(int state, Object o) {
		Message msg = new Message();
		msg.what = state;
		msg.obj = o;
		mHandler.sendMessage(msg);
	}

	private class ExcuteThread extends Thread {
		volatile boolean stop = false;

		public void run() {
			sendState(STATE_INBACK);
			doInBack();
			if (!stop) {
				sendState(STATE_POSTEXCUTE);
			}
		};

		public void setStop(boolean stop) {
			this.stop = stop;
		}
	}

	public abstract void doInBack();

	private String msg;
	private ProgressDialog dialog;
	private ExcuteThread mExcuteThread;

	private void getDialog() {
		// Created once and reused by later runs: the back key cancels it, a touch outside does
		// not.
		if (dialog == null) {
			dialog = new ProgressDialog(mContext);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
		}
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Any key event on the dialog ends the pull view's header and footer refresh;
				// returning false lets the dialog still handle the key, so back still cancels it.
				if(mAbPullToRefreshView != null){
					mAbPullToRefreshView.onHeaderRefreshFinish();
					mAbPullToRefreshView.onFooterLoadFinish();
				}
				return false;
			}
		});
		// A null or empty message leaves any earlier text on the reused dialog.
		if (msg != null && msg.length() > 0) {
			dialog.setMessage(msg);
		}
	}

	private void showDialog() {
		getDialog();
		// Exceptions from show() are ignored, so the work goes on without a dialog.
		try {
			dialog.show();
		} catch (Exception e) {
		}
	}

	public void setMessage(String msg) {
		this.msg = msg;
	}

	public static void commit(Task newTask) {
		pool.addTask(newTask);
	}

	@Override
	public void run() {
		super.run();
		// Unlike ExcuteThread there is no stop flag here, so STATE_POSTEXCUTE is always sent once
		// doInBack returns normally.
		sendState(STATE_INBACK);
		doInBack();
		sendState(STATE_POSTEXCUTE);
	}

	@Override
	public String info() {
		return null;
	}

	@Override
	protected boolean needExecuteImmediate() {
		return false;
	}

	@Override
	public Task[] taskCore() throws Exception {
		return null;
	}
}
