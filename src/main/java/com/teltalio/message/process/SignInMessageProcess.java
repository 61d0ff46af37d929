/*
 * Turns connection-state changes of the message service into user-facing online and offline
 * notices. When callbacks are registered in the base class, the state is forwarded to them and
 * nothing is shown. The display path is chosen by the last application state from onStateChanged,
 * starting as ApplicationInFound. Every instance gets the same notification id, keyed on this
 * class's simple name, so each notice replaces the previous one.
 */
package com.teltalio.message.process;

import android.content.Context;

import com.teltalio.message.AppliactionState;
import com.teltalio.message.MessageState;
import com.teltalio.message.MessageType;
import com.teltalio.message.view.ShowObj;
import com.teltalio.util.LogUtil;

public class SignInMessageProcess extends MessageProcessBase {
	private AppliactionState state=AppliactionState.ApplicationInFound;
	private Integer id=null;

	public SignInMessageProcess(Context mContext) {
		super(mContext);
		id=ShowViewControll.getInstance().getProcessId(SignInMessageProcess.class.getSimpleName());
	}

	@Override
	public MessageType getMessageType() {
		return MessageType.State;
	}

	@Override
	public void processMesage(Object obj) {
		// Any object other than a MessageState makes this cast throw.
		MessageState action=(MessageState)obj;
		log("MessageState："+action);
		if(callBacks!=null&&callBacks.size()>0){
			notifyCallBack(action);
		}else{
			// States other than DISCONNECTED and CONNECTED show nothing.
			if(action.equals(MessageState.DISCONNECTED)){
				ShowViewControll.getInstance().showView(mContext, new ShowObj(id, "消息服务下线通知", "消息服务下线通知", "由于该用户已在别的设备上连接消息服务，该设备将无法接收消息", null,null),state);
			}else if(action.equals(MessageState.CONNECTED)){
				ShowViewControll.getInstance().showView(mContext, new ShowObj(id, "消息服务上线通知", "消息服务上线通知", "已连接消息服务，该设备正常接收消息", null,null),state);
			}
		}
	}
	private void log(String info) {
		LogUtil.log(SignInMessageProcess.class.getSimpleName(), info);
	}

	@Override
	public void onStateChanged(AppliactionState state) {
		this.state=state;
	}
}
