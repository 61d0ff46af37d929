/*
 * A subscriber that MessageControll adds to the processor of each type it returns.
 */
package com.teltalio.message;

public interface MessageNotifyCallBack
{
	public void onReceive(MessageType type,Object data);
	public MessageType[] getMessageTypes();		
}
