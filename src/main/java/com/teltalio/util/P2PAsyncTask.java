/*
 * Runs doInBack on a new thread, bracketed by onPrepare and onPosExcute, which are posted to a
 * Handler and so run on the Looper of the thread that created the task. onPrepare shows a
 * ProgressDialog only if setMessage was called before excute; onPosExcute dismisses it. A second
 * excute flags the earlier thread to stop, which only suppresses its finish message. The dialog is
 * shared between runs.
 */
package com.teltalio.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.ab.view.pullview.AbPullToRefreshView;

public abstract class P2PAsyncTask {

	// 准备
	private final int STATE_PREPARE = 0x01;
	// 后台操作
	private final int STATE_INBACK = 0x02;
	// 完成
	private final int STATE_POSTEXCUTE = 0x03;

	private ExcuteThread mExcuteThread;
	private Context mContext;
	private ProgressDialog dialog;
	private String msg;
	private AbPullToRefreshView mAbPullToRefreshView=null;

	public P2PAsyncTask(Context context) {
		this.mContext = context;
	}
	
	//隐藏下拉刷新控件
	public  P2PAsyncTask(Context context,AbPullToRefreshView abPullToRefreshView) {
		this.mContext = context;
		mAbPullToRefreshView=abPullToRefreshView;
	}

	/**
	 * The no-argument Handler binds to the creating thread's Looper, so the task must be
	 * constructed on a thread that has one.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// STATE_INBACK messages match no case and do nothing.
			switch (msg.what) {
			case STATE_PREPARE:
				onPrepare();
				break;
			case STATE_POSTEXCUTE:
				onPosExcute();
				break;
			}
		}
	};

	public void onPrepare() {

		if (msg != null)
			showDialog();
	}

	public void onPosExcute() {
		if (dialog != null)
			dialog.dismiss();
	}

	public abstract void doInBack();

	public void excute() {
		sendState(STATE_PREPARE);
		// The old thread is not interrupted: its doInBack runs to the end, but it no longer posts
		// STATE_POSTEXCUTE, so only the newest run dismisses the dialog.
		if (mExcuteThread != null)
			mExcuteThread.setStop(true);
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

		@Override
		public void run() {
			sendState(STATE_INBACK);

			doInBack();

			// stop is checked only after doInBack returns.
			if (!stop)
				sendState(STATE_POSTEXCUTE);

		}

		public void setStop(boolean stop) {
			this.stop = stop;
		}
	}

	private void getDialog() {
		if (dialog == null) {

			dialog = new ProgressDialog(mContext);
			// Back cancels the dialog but touches outside it do not. The key listener ends any
			// pull-to-refresh header and footer animation and returns false, so the key is still
			// handled normally.
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if(mAbPullToRefreshView!=null){
						mAbPullToRefreshView.onHeaderRefreshFinish();
						mAbPullToRefreshView.onFooterLoadFinish();
					}
					return false;
				}
			});
		}
		// The message is reapplied on every show, so a later setMessage takes effect on the next
		// excute.
		if (msg != null && msg.length() > 0)
			dialog.setMessage(msg);
	}

	private void showDialog() {
		getDialog();
		// An exception from show, for example when the context can no longer host a window, is
		// swallowed and no dialog appears.
		try {
			dialog.show();
		} catch (Exception e) {
		}
	}

	public void setMessage(String msg) {
		this.msg = msg;
	}
}
