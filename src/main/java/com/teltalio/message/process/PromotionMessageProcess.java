/*
 * Handles promotion messages. The JSON becomes a PromotionNotify, and ShowViewControll shows it
 * according to the last state heard. Subscribers then receive the raw JSON.
 */
package com.teltalio.message.process;

import android.content.Context;
import android.content.Intent;

import com.teltalio.customer.account.promotion.PromotionMemberActivity;
import com.teltalio.customer.enty.PromotionNotify;
import com.teltalio.customer.main.MainActivity;
import com.teltalio.message.AppliactionState;
import com.teltalio.message.MessageType;
import com.teltalio.message.view.ShowObj;
import com.teltalio.speechmanager.SpeechManager;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import org.json.JSONObject;

public class PromotionMessageProcess extends MessageProcessBase {

    private static String TAG = OrderMessageProcess.class.getSimpleName();
    /**
     * Seeded from ShowViewControll under this class's name and incremented for each ShowObj,
     * giving each notification a distinct id.
     */
    private int ID = 0;
    SpeechManager speechManager;
    private AppliactionState status = AppliactionState.ApplicationInBackOrClose;


    public PromotionMessageProcess(Context mContext) {
        super(mContext);
        speechManager = SpeechManager.getInstance(mContext);
        ID = ShowViewControll.getInstance().getProcessId(PromotionMessageProcess.class.getSimpleName());
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.Promotion;
    }

    @Override
    public void processMesage(Object obj) {
        LogUtil.log(TAG, "---------------" + obj.toString());
        // A payload that is not a JSONObject throws here, before anything is shown or forwarded.
        PromotionNotify order = new PromotionNotify((JSONObject) obj);
        ShowViewControll.getInstance().showView(mContext, getShowObj(order, mContext), status);
        // Forwarding happens after showing, so an exception in showView stops subscribers from
        // hearing the message.
        if (callBacks != null && callBacks.size() > 0)
            notifyCallBack(obj);
    }

    @Override
    public void onStateChanged(AppliactionState state) {
        status = state;
    }

    private ShowObj getShowObj(PromotionNotify order, Context context) {
        Intent resultIntent;
        // ApplicationInFound targets PromotionMemberActivity; any other state opens MainActivity
        // with the Notifycation extra.
        if (status == AppliactionState.ApplicationInFound) {
            resultIntent = new Intent(context, PromotionMemberActivity.class);
        } else {
            resultIntent = new Intent(context, MainActivity.class);
            resultIntent.putExtra("Notifycation", "Notifycation");
        }
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The body shows the phone number as returned by StringUtil.mobilePhoneEnd4.
        return new ShowObj(ID++, "你有一条推广信息待查看",
                "你有一条推广信息待查看",
                "尾号(" + StringUtil.mobilePhoneEnd4(order.getMobilePhone()) + ")已推广成为会员",
                resultIntent,
                order);
    }
}
