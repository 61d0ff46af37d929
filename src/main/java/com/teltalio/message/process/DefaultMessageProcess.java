/*
 * A fallback processor that forwards each raw message object to its callbacks and ignores state
 * changes. It reports Default, so callbacks registered for Login or LoginOut receive type Default.
 */
package com.teltalio.message.process;

import android.content.Context;

import com.teltalio.message.AppliactionState;
import com.teltalio.message.MessageType;

public class DefaultMessageProcess extends MessageProcessBase
{

	public DefaultMessageProcess(Context mContext)
	{
		super(mContext);
	}

	@Override
	public MessageType getMessageType()
	{
		return MessageType.Default;
	}

	@Override
	public void processMesage(Object obj)
	{
		if(callBacks!=null)
			notifyCallBack(obj);
	}

	@Override
	public void onStateChanged(AppliactionState state)
	{
	}

}
