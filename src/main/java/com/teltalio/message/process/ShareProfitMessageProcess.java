/*
 * Handles profit-share messages. The JSON becomes a PromotionProfitNotify, and ShowViewControll
 * shows a notification chosen by the last state heard. The raw JSON then goes to subscribers.
 */
package com.teltalio.message.process;

import android.content.Context;
import android.content.Intent;

import com.teltalio.customer.account.promotion.PromotionProfitActivity;
import com.teltalio.customer.enty.PromotionProfitNotify;
import com.teltalio.customer.main.MainActivity;
import com.teltalio.message.AppliactionState;
import com.teltalio.message.MessageType;
import com.teltalio.message.view.ShowObj;
import com.teltalio.speechmanager.SpeechManager;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import org.json.JSONObject;

public class ShareProfitMessageProcess extends MessageProcessBase {

    private static String TAG = OrderMessageProcess.class.getSimpleName();
    /**
     * Seeded from ShowViewControll under this class's name and incremented for each ShowObj,
     * giving each notification a distinct id.
     */
    private int ID = 0;
    SpeechManager speechManager;
    private AppliactionState status = AppliactionState.ApplicationInBackOrClose;


    public ShareProfitMessageProcess(Context mContext) {
        super(mContext);
        speechManager = SpeechManager.getInstance(mContext);
        ID = ShowViewControll.getInstance().getProcessId(ShareProfitMessageProcess.class.getSimpleName());
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.ShareProfit;
    }

    @Override
    public void processMesage(Object obj) {
        LogUtil.log(TAG, "---------------" + obj.toString());
        // A payload that is not a JSONObject throws here, before anything is shown or forwarded.
        PromotionProfitNotify order = new PromotionProfitNotify((JSONObject) obj);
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

    private ShowObj getShowObj(PromotionProfitNotify order, Context context) {
        Intent resultIntent;
        // ApplicationInFound targets PromotionProfitActivity; ApplicationInBackOrClose and
        // CallBackViewIn open MainActivity with the Notifycation extra.
        if (status == AppliactionState.ApplicationInFound) {
            resultIntent = new Intent(context, PromotionProfitActivity.class);
        } else {
            resultIntent = new Intent(context, MainActivity.class);
            resultIntent.putExtra("Notifycation", "Notifycation");
        }
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The body joins the member's phone number as returned by StringUtil.mobilePhoneEnd4, the
        // order amount and the flow amount. getMember, getOrder and getFlow must each return
        // non-null, or building the text throws.
        return new ShowObj(ID++, "你有一条分润信息待查看",
                "你有一条分润信息待查看",
                "尾号(" + StringUtil.mobilePhoneEnd4(order.getMember().getMobilePhone()) +
                        "),消费" +
                        order.getOrder().getMoney() + "元,您获得" + order.getFlow().getMoney() + "元分润",
                resultIntent,
                order);
    }
}
