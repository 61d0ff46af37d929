/*
 * Handles order payment messages. It turns the JSON into a PaymentHistoryNEW, hands a ShowObj to
 * ShowViewControll along with the last state it heard, optionally speaks the amount, then forwards
 * the raw JSON to subscribers. The state arrives through onStateChanged, and MessageControll sends
 * it just before calling processMesage. The status used here therefore reflects the phone at that
 * moment rather than the initial ApplicationInBackOrClose.
 */
package com.teltalio.message.process;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.teltalio.customer.account.paymenthistory.PaymentHistoryActivityNEW;
import com.teltalio.customer.enty.PaymentHistoryNEW;
import com.teltalio.customer.main.MainActivity;
import com.teltalio.customer.utils.PreferencesUtil;
import com.teltalio.deviceservice.PrinterService;
import com.teltalio.deviceservice.model.PrintTask;
import com.teltalio.deviceservice.model.print.PrintItem;
import com.teltalio.deviceservice.model.print.PrintItemType;
import com.teltalio.message.AppliactionState;
import com.teltalio.message.MessageType;
import com.teltalio.message.view.ShowObj;
import com.teltalio.p2p.R;
import com.teltalio.speechmanager.SpeechManager;
import com.teltalio.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderMessageProcess extends MessageProcessBase {

    private static String TAG = OrderMessageProcess.class.getSimpleName();
    /**
     * A notification id counter, seeded from ShowViewControll for this class and incremented for
     * each shown message so each message gets its own id.
     */
    private int ID = 0;
    PrinterService mPrinterService;
    SpeechManager speechManager;
    private AppliactionState status = AppliactionState.ApplicationInBackOrClose;

    public OrderMessageProcess(Context mContext) {
        super(mContext);
        speechManager = SpeechManager.getInstance(mContext);
        ID = ShowViewControll.getInstance().getProcessId(OrderMessageProcess.class.getSimpleName());
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.Order;
    }

    @Override
    public void processMesage(Object obj) {
        Log.i("aasd","obj-----="+obj.toString());
        LogUtil.log(TAG, "---------------" + obj.toString());
        // obj must be a JSONObject; otherwise the cast throws ClassCastException before anything
        // is shown.
        PaymentHistoryNEW order = new PaymentHistoryNEW((JSONObject) obj);
        ShowViewControll.getInstance().showView(mContext, getShowObj(order, mContext), status);
        PreferencesUtil.getInstance(mContext);
        // The tts_charge preference defaults to true, so speech stays on unless it has been turned
        // off.
        boolean tts = (Boolean) PreferencesUtil.getData("tts_charge", true);
        if (tts) {
            if (!speechManager.isReady()) {
                Toast.makeText(mContext, "初始化语音插件不完整，请重新设置", Toast.LENGTH_LONG).show();
                // Speech is skipped for this message; the registered callbacks still run.
            } else {
                // The amount goes into the spoken text exactly as getMoney returns it, after the
                // app name read from resources.
                speechManager.speech(mContext.getString(R.string.app_name)+"收款" + order.getMoney() + "元");
            }
        }
        if (callBacks != null && callBacks.size() > 0)
            notifyCallBack(obj);
    }

    @Override
    public void onStateChanged(AppliactionState state) {
        status = state;
    }

    private PrintTask getPrintTask(PaymentHistoryNEW order) {
        PrintTask mPrintTask = new PrintTask();
        List<PrintItem> mPrintItems = new ArrayList<PrintItem>();
        mPrintItems.add(new PrintItem(PrintItemType.TITLE, "交易凭证"));
        mPrintItems.add(new PrintItem("交易金额", order.getMoney()));
        mPrintItems.add(new PrintItem("交易时间", order.getEntryTime()));

        mPrintTask.setPrintItems(mPrintItems);
        return mPrintTask;
    }

    private ShowObj getShowObj(PaymentHistoryNEW order, Context context) {
        Intent resultIntent;
        // Only ApplicationInFound opens the payment history screen directly;
        // ApplicationInBackOrClose and CallBackViewIn both open MainActivity with the Notifycation
        // extra set.
        if (status == AppliactionState.ApplicationInFound) {
            resultIntent = new Intent(context, PaymentHistoryActivityNEW.class);
        } else {
            resultIntent = new Intent(context, MainActivity.class);
            resultIntent.putExtra("Notifycation", "Notifycation");
        }
        // FLAG_ACTIVITY_SINGLE_TOP reuses the target activity when it is already on top instead of
        // stacking a new copy.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // ID++ passes the current value and then increments it, so the first notification uses the
        // seeded id.
        return new ShowObj(ID++, "你有一笔收款到账",
                "你有一笔收款到账",
                "交易名称:" + order.getOName() + ",交易金额:" + order.getMoney(),
                resultIntent,
                order);
    }
}
