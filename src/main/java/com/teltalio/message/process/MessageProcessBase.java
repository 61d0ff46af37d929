/*
 * The base for per-type processors. Each one registers itself with the ApplicationStateManager
 * singleton on construction, keeps a list of MessageNotifyCallBack subscribers, and fans each
 * processed message out to them tagged with its own type. The static getProcess factory picks the
 * subclass, and release undoes the registration and drops the subscribers.
 */
package com.teltalio.message.process;

import android.content.Context;

import com.teltalio.message.AppliactionStateChangeListener;
import com.teltalio.message.ApplicationStateManager;
import com.teltalio.message.MessageNotifyCallBack;
import com.teltalio.message.MessageType;

import java.util.ArrayList;
import java.util.List;

public abstract class MessageProcessBase implements AppliactionStateChangeListener
{
	protected Context mContext;
	private ApplicationStateManager asm;

	protected List<MessageNotifyCallBack> callBacks = null;

	public MessageProcessBase(Context mContext)
	{
		this.mContext = mContext;
		callBacks = new ArrayList<MessageNotifyCallBack>();
		asm = ApplicationStateManager.getInstance(mContext);
		asm.registCallBack(this);
	}

	public abstract MessageType getMessageType();

	public abstract void processMesage(Object obj);

	/**
	 * Adds without a duplicate check, so registering the same callback twice delivers each message
	 * to it twice.
	 */
	public void registMessageCallBack(MessageNotifyCallBack callBack)
	{
		callBacks.add(callBack);
	}

	/**
	 * Removes only the first matching entry.
	 */
	public void unRegistMessageCallBack(MessageNotifyCallBack callBack)
	{
		callBacks.remove(callBack);
	}

	protected void notifyCallBack(Object o)
	{
		for (MessageNotifyCallBack cb : callBacks)
		{
			cb.onReceive(this.getMessageType(), o);
		}
	}

	public void release()
	{
		asm.unRegistCallBack(this);
		callBacks.clear();
	}

	public static MessageProcessBase getProcess(Context mContext, MessageType type)
	{
		MessageProcessBase process = null;
		switch (type)
		{
		case Order:
			process = new OrderMessageProcess(mContext);
			break;
		case State:
			process = new SignInMessageProcess(mContext);
			break;
		case Promotion:
			process = new PromotionMessageProcess(mContext);
			break;
		case ShareProfit:
			process = new ShareProfitMessageProcess(mContext);
			break;
		// Default, Login and LoginOut all get a DefaultMessageProcess.
		default:
			process = new DefaultMessageProcess(mContext);
			break;
		}
		return process;
	}
}
