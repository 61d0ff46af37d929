/*
 * A singleton hub between the message server and per-type processors. It registers one callback
 * with MessageManager, turns each received JSON into a MessageModel, and routes it to the
 * processor for its type, creating processors lazily. Before each dispatch it pushes the current
 * PhoneStatus state to every registered processor through ApplicationStateManager. Subscribers
 * attach through registMessageCallBack, and release tears the whole arrangement down so the next
 * getInstance builds a fresh controller.
 */
package com.teltalio.message;

import android.content.Context;

import com.teltalio.message.process.MessageProcessBase;
import com.teltalio.messageserver.MessageCallBack;
import com.teltalio.messageserver.MessageManager;
import com.teltalio.messageserver.ReceiveType;
import com.teltalio.plugin.UpdateListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MessageControll {
    private Context mCotext;
    private static MessageControll instance = null;
    private MessageManager mMessageManager;
    /**
     * Static cache holding one processor per type; it becomes null after release.
     */
    private static Map<MessageType, MessageProcessBase> process = null;
    private MessageCallBack mMessageManagerCallBack = new MessageCallBack() {

        ReceiveType[] types = null;

        @Override
        public ReceiveType[] getReceiveType() {
            // Built lazily once; only Customer messages are requested from the server.
            if (types == null)
                types = new ReceiveType[]{ReceiveType.Customer};
            return types;
        }

        @Override
        public void onReceive(ReceiveType type, JSONObject data) {
            MessageModel model = new MessageObj(data).model;
            decodeMessage(model);
        }
    };

    private MessageControll(Context mCotext) {
        this.mCotext = mCotext;
        process = new HashMap<MessageType, MessageProcessBase>();
        mMessageManager = MessageManager.getInstance(mCotext);
        mMessageManager.registMessageCallBack(mMessageManagerCallBack);
    }

    public static MessageControll getInstance(Context mCotext) {
        if (instance == null) {
            instance = new MessageControll(mCotext);
        }
        return instance;
    }

    public boolean isReady() {
        if (mMessageManager != null)
            return mMessageManager.isReady();
        return false;
    }

    public void init(UpdateListener listener) {
        if (mMessageManager != null)
            mMessageManager.init(listener);
    }

    /**
     * Synchronized so two threads asking this controller for the same type end up with one
     * processor; returns null once release has cleared the map.
     */
    private synchronized MessageProcessBase getProcess(MessageType type) {
        if (process == null)
            return null;
        if (!process.containsKey(type))
            process.put(type, MessageProcessBase.getProcess(mCotext, type));
        return process.get(type);
    }

    private void decodeMessage(MessageModel model) {
        MessageProcessBase process = getProcess(model.messageType);
        // The processor is fetched first so that a newly created one is already registered with
        // ApplicationStateManager and hears this state before processMesage reads it.
        ApplicationStateManager.getInstance(mCotext).notifyStateChanged(PhoneStatus.getInstance(mCotext).getPhoneStatus());
        if (process != null) {
            process.processMesage(model.obj);
        }
    }

    public void release() {
        // The next controller's constructor replaces the static map, so processors released here
        // are not reused.
        instance = null;
        if (mMessageManager != null) {
            mMessageManager.unRegistMessageCallBack(mMessageManagerCallBack);
        }
        if (process != null) {
            // Each processor unregisters from ApplicationStateManager and drops its subscribers.
            for (MessageType mt : process.keySet()) {
                process.get(mt).release();
            }
            process.clear();
        }
        process = null;
    }

    public boolean login(String user, String pwd) {
        if (mMessageManager != null)
            return mMessageManager.login(user, pwd);
        return false;
    }

    public boolean isConnected(String user) {
        if (mMessageManager == null)
            return false;
        return mMessageManager.isConnected(user);
    }

    public void loginOut() {
        if (mMessageManager != null)
            mMessageManager.loginOut();
    }

    /**
     * Throws IllegalStateException for a null callback, a null or empty type array, or when
     * release has cleared the processors; otherwise each listed type's processor, created if
     * needed, adds the callback.
     */
    public void registMessageCallBack(MessageNotifyCallBack callBack) {
        if (callBack == null)
            throw new IllegalStateException("call back is not null");
        MessageType[] types = callBack.getMessageTypes();
        if (types == null || types.length <= 0)
            throw new IllegalStateException("call back receive messagetype must has values");
        for (MessageType mt : types) {
            MessageProcessBase process = getProcess(mt);
            if (process == null)
                throw new IllegalStateException("this type is can't process");
            process.registMessageCallBack(callBack);
        }
    }

    public void unRegistMessageCallBack(MessageNotifyCallBack callBack) {
        if (callBack == null)
            throw new IllegalStateException("call back 不能为空");
        MessageType[] types = callBack.getMessageTypes();
        if (types == null || types.length <= 0)
            throw new IllegalStateException("call back receive messagetype must has values");
        // Unregistering for a type with no processor yet creates one only to remove nothing from
        // it.
        for (MessageType mt : types) {
            MessageProcessBase process = getProcess(mt);
            if (process == null)
                throw new IllegalStateException("this type is can't process");
            process.unRegistMessageCallBack(callBack);
        }
    }


}
