/*
 * Drives a multi-step payment process held as a list of actions. init fills the shared action
 * list, then each processAction call moves a cursor forward. INPUT and SWIPE steps go to a
 * listener's screens, and card-password steps take the given password. At a SEND step the whole
 * process is posted to the server. A successful response can add more actions and resumes the
 * walk; a failure either ends on an error screen or rewinds the cursor for a retry. Progress
 * dialogs and error toasts go through a static handler using the static context.
 */
package com.teltalio.customer.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.account.transfer.TransferEnd;
import com.teltalio.model.Process;
import com.teltalio.model.ProcessAction;
import com.teltalio.model.response.PayResponse;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.PayException;
import com.teltalio.payplugin.PayManager;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.systemdefine.Define;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProcessManager
{
	private String pid;
	/**
	 * Static, so the action list outlives finish(), which only drops the singleton; init appends
	 * to this list rather than replacing it.
	 */
	private static Process mProcess;
	private static ProcessManager instance;
	private static Context mContext;
	/**
	 * Index of the last action handled; -1 means none yet, so the first walk starts at index 0.
	 */
	private int m_ActionIndex = -1;
	/**
	 * Cursor value from before the current walk, which requestAsync restores when a failed send
	 * should be retried.
	 */
	private int hcIndex;
	private ProcessManagerListener mProcessManagerListener = null;
	private static ProgressDialog mProgress;
	private static String errorMsg;
	private String failInfo;
	public ProcessManager(Context context)
	{
		mProcess = new Process();
	}
	
	
	public void init(String pid,List<ProcessAction> pas)
	{
		this.pid = pid;
		if(mProcess == null)
			mProcess = new Process();
		if(mProcess.pas == null)
			mProcess.pas = new ArrayList<ProcessAction>();
		if(pas != null)
			mProcess.pas.addAll(pas);
	}
	
	/**
	 * Each call replaces the shared context, even when the existing instance is returned, so
	 * dialogs and toasts use the latest caller.
	 */
	public static ProcessManager getInstance(Context context)
	{
		mContext = context;
		if (instance == null)
		{
			instance = new ProcessManager(context);
		}
		return instance;
	}
	
	public static void finish()
	{
		instance = null;
	}
	
	public void setListener(ProcessManagerListener processManagerListener)
	{
		this.mProcessManagerListener = processManagerListener;
	}

	public void processAction(Object value,String pwd) throws Exception
	{
		processAction(value, true,pwd);
	}
	private boolean nowexcute = true;
	/**
	 * Stops at the first step that needs the user or the server, and batches consecutive INPUT
	 * actions into one showInput call. With [INPUT, INPUT, SEND, X] and cursor -1, index 0 sees an
	 * INPUT next and continues. Index 1 sees SEND next, so showInput gets both actions and the
	 * cursor becomes 1. Card-password actions take pwd and the walk goes on; other types are
	 * skipped.
	 */
	public void processAction(Object value, boolean nowexcute,String pwd) throws Exception
	{
		this.nowexcute = nowexcute;
		if (mProcess == null || (mProcess!=null&&mProcess.pas == null) || (mProcess!=null&&mProcess.pas != null && mProcess.pas.size() <= 0))
		{
			throw new Exception("没有需要处理的流程");
		}else{
			// When the cursor is already on the last action, onFinish gets the value and the loop
			// below finds nothing left.
			if(m_ActionIndex == mProcess.pas.size()-1&&mProcessManagerListener!=null)
			{
				mProcessManagerListener.onFinish(value);
			}
			hcIndex = m_ActionIndex;
			List<ProcessAction> pas = new ArrayList<ProcessAction>();
			for (int i = ++m_ActionIndex; i < mProcess.pas.size(); i++)
			{
				ProcessAction pa = mProcess.pas.get(i);
				ProcessAction paN = null;
				// The look-ahead is taken only while at least two actions follow. For the last two
				// positions paN stays null, so an INPUT there is shown alone.
				if(i < mProcess.pas.size()-2)
				{
					if(!mProcess.pas.get(i+1).getActionType().equals(Define.ACTION_TYPE.INPUT))
					{
						paN = null;
					}
					else
						paN = mProcess.pas.get(i+1);
				}
				if (pa != null)
				{
					Define.ACTION_TYPE at = pa.getActionType();
					
					if (at.equals(Define.ACTION_TYPE.INPUT))
					{
						pas.add(pa);
						if (paN == null || !at.equals(Define.ACTION_TYPE.INPUT))
						{
							mProcessManagerListener.showInput(pas, pa,failInfo);
							m_ActionIndex = i;
							return ;
						}
						
					}
					else if (at.equals(Define.ACTION_TYPE.SWIPE))
					{
						Message message = new Message();
						message.what =1;
						handler.sendMessage(message);
						mProcessManagerListener.showSwipe(pas, pa);
						m_ActionIndex = i;
						return ;
					}
					else if (at.equals(Define.ACTION_TYPE.BankCardPWD)){
						pa.setValue(pwd);
					}
					else if (at.equals(Define.ACTION_TYPE.SEND))
					{
						
						m_ActionIndex = i;
						request();
						return ;
					}
				}
			}
		}
	}

	/**
	 * Copies text from a bound TextView into any action that has no value yet, so on-screen
	 * entries are included when the process is serialized.
	 */
	private void ActionGetValue()
	{
		if (mProcess.pas != null && mProcess.pas.size() > 0)
		{
			for (ProcessAction pa : mProcess.pas)
			{
				if(pa.ValueObject != null && pa.getValue() == null)
				{
					if(pa.ValueObject instanceof TextView)
					{
						pa.setValue(((TextView)pa.ValueObject).getText().toString());
					}
				}
			}
		}
	}
	
	/**
	 * On a successful response, resumes processAction with the response and a null password, or
	 * opens the success screen if there are no actions. A null or failed response leaves the flow
	 * where requestAsync put it.
	 */
	public void request()
	{
		
		final CustomerAsyncTask task  = new CustomerAsyncTask(mContext)
		{
			Response res = null;
			
			@Override
			public void onPrepare() {
				super.onPrepare();
			}

			@Override
			public void doInBack() {
				res = ProcessManager.this.requestAsync();
			}

			@Override
			public void onPosExcute() {
				super.onPosExcute();
				ProcessManager.cancelProgress();
				if(res != null && res.flag.equals(Response.FLAG.SUCCESS))
				{
					if(ProcessManager.mProcess.pas.size()>0&&ProcessManager.mProcess.pas!=null){
					try
					{
						ProcessManager.this.processAction(res,null);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					}else{
						TransferEnd.Successpen(ProcessManager.mContext);
					}
				}
			}
			
		};
		task.excute();
	}
	
	/**
	 * On FAIL with fewer than two actions, or when the action before the last is a swipe or card
	 * password, the error screen opens and the activity finishes. Otherwise the error is queued
	 * for a toast and the cursor rewinds, so the next walk repeats the same steps. On success, any
	 * returned actions are appended; with none, the success screen opens.
	 */
	public Response requestAsync()
	{
		ActionGetValue();
		Response res = null;
		try
		{
			res = PayManager.requestProcess(mContext, BaseApplication.baseUrl, BaseApplication.getLoginUserCustromID(), pid, mProcess.toString());
			if(res.flag.equals(Response.FLAG.FAIL))
			{
				if (mProcess.pas.size()<0||mProcess.pas.size()<2){
					JSONObject jsonObject = (JSONObject) res.data;
					String msgCode= jsonObject.optString("msgCode");
					this.failInfo =  jsonObject.optString("failInfo");
					TransferEnd.Errorpen(mContext, msgCode, failInfo);
					((Activity) mContext).finish();
				}else{
					// a failure after card swipe or card password ends the flow; otherwise the step is retried
					ProcessAction processAction = mProcess.pas.get(mProcess.pas.size() - 2);
					if (processAction.getActionType().equals(Define.ACTION_TYPE.SWIPE)
							|| processAction.getActionType().equals(Define.ACTION_TYPE.BankCardPWD)) {
						JSONObject jsonObject = (JSONObject) res.data;
						String msgCode = jsonObject.optString("msgCode");
						this.failInfo = jsonObject.optString("failInfo");
						TransferEnd.Errorpen(mContext, msgCode, failInfo);
						((Activity) mContext).finish();
					} else {
						Message message = new Message();
						message.what = 1;
						errorMsg = res.errorMessage;
						handler.sendMessage(message);
						m_ActionIndex = hcIndex;
					}
				}
			}else{
				JSONObject data = (JSONObject) res.data;
				this.failInfo = data.optString("failInfo");
				PayResponse pr  =(PayResponse) res; 
				if(pr.processes != null)
				{
					Process process = Process.onParse((JSONObject) pr.processes);
					mProcess.pd = process.pd;
					mProcess.pas.addAll(process.pas);
				}else{
					TransferEnd.Successpen(mContext);
					((Activity) mContext).finish();
				}
			}
		}catch (PayException e)
		{
			e.printStackTrace();
		}
		return res;
	}
	
	
	/**
	 * Creates one non-cancelable dialog on the current context and reuses it until cancelProgress
	 * drops it.
	 */
	protected static void showProgress(String msg)
	{
		if(mContext != null)
		{
			if(mProgress == null)
			{
				mProgress = new ProgressDialog(mContext);
				mProgress.setCancelable(false);
				mProgress.setCanceledOnTouchOutside(false);
			}
			mProgress.setMessage(msg);
			mProgress.show();
		}
	}

	public static void cancelProgress()
	{
		if (mProgress != null)
		{
			mProgress.dismiss();
			mProgress = null;
		}
	}
	
	/**
	 * what=1 closes the progress dialog and toasts any pending error once; what=2 shows the submit
	 * progress dialog.
	 */
	public static Handler handler = new Handler(){
    	public void handleMessage(Message msg)
    	{
    		switch(msg.what)
    		{
    			case 1:
    				cancelProgress();
					if (errorMsg != null)
					{
						showMsg(errorMsg);
						errorMsg = null;
					}
    				break;
    			case 2:
    				showProgress("提交信息中...");
    				break;
    		}
    	}
    };
    
    private static void showMsg(String msg){
    	if (msg != null && msg.length() > 0)
		{
			Toast t = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
		}
    }
    
	/**
	 * showInput and showSwipe receive the batched actions and the action where the walk stopped.
	 */
	public interface ProcessManagerListener
	{
		public void showInput(List<ProcessAction> pas, ProcessAction pa,String failInfo);

		public void showSwipe(List<ProcessAction> pas, ProcessAction pa);

		public void onRequestCompelete(Object res);

		public void onFinish(Object res);
	}
}
