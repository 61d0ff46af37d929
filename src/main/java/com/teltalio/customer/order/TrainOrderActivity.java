/*
 * Shows a train-ticket order and drives its pay and refund actions. The base activity's response
 * is parsed into a TrainOrder. showOrderDetail appends label/value rows for train, stations,
 * times, passengers and ticket status, and stores the two status strings. The status pair then
 * sets the confirm label, picks the action in doConfirm, and picks the request again when the
 * password keyboard reports completion. Pay and refund run as CustomerAsyncTask requests that turn
 * any exception into a failed Response and report it by toast.
 */
package com.teltalio.customer.order;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.Config;
import com.teltalio.customer.enty.Passenger;
import com.teltalio.customer.enty.order.BaseOrder;
import com.teltalio.customer.enty.order.TrainOrder;
import com.teltalio.pay.http.Response;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.p2p.base.BaseViewListener;
import com.teltalio.util.InputPayPasswd;

import org.json.JSONObject;

/**
 * ticketStatus and status are set only in showOrderDetail; setConfirmText, doConfirm and
 * onCompelete call equals on them, so that method must run first with non-null values.
 */
public class TrainOrderActivity extends BaseOrderActivity implements BaseViewListener {
    private InputPayPasswd keyBoard;
    private AlertDialog dlg;
    private String ticketStatus;
    private String status;

    @Override
    protected BaseOrder onParseResponse(Response res) {
        return new TrainOrder((JSONObject)res.data);
    }

    @Override
    protected void showOrderDetail() {
        super.showOrderDetail();


        ViewGroup viewGroup = getProductViewGroup();
        TextView view = (TextView) getItemView();
        String content = "";
        String name = "";
        content = ((TrainOrder) order).getTrainCode();
        name = "车次编号: ";
        // Label in dark grey, value in lighter grey; the strings are concatenated into HTML as-is
        // before Html.fromHtml renders them.
        String str = "<font color=#1F1F1F>" + name + "</font><font color=#909090>" + content + "</font>";
        view.setText(Html.fromHtml(str));
        viewGroup.addView(view);


        view = (TextView) getItemView();
        content = "";
        name = "";
        content = ((TrainOrder) order).getDate();
        name = "出发日期: ";
        str = "<font color=#1F1F1F>" + name + "</font><font color=#909090>" + content + "</font>";
        view.setText(Html.fromHtml(str));
        viewGroup.addView(view);


        view = (TextView) getItemView();
        content = "";
        name = "";
        content = ((TrainOrder) order).getDptStation();
        name = "出发车站: ";
        str = "<font color=#1F1F1F>" + name + "</font><font color=#909090>" + content + "</font>";
        view.setText(Html.fromHtml(str));
        viewGroup.addView(view);


        view = (TextView) getItemView();
        content = "";
        name = "";
        content = ((TrainOrder) order).getDptTime();
        name = "出发时间: ";
        str = "<font color=#1F1F1F>" + name + "</font><font color=#909090>" + content + "</font>";
        view.setText(Html.fromHtml(str));
        viewGroup.addView(view);


        view = (TextView) getItemView();
        content = "";
        name = "";
        content = ((TrainOrder) order).getArrStation();
        name = "到达车站: ";
        str = "<font color=#1F1F1F>" + name + "</font><font color=#909090>" + content + "</font>";
        view.setText(Html.fromHtml(str));
        viewGroup.addView(view);


        view = (TextView) getItemView();
        content = "";
        name = "";
        content = ((TrainOrder) order).getArrTime();
        name = "到达时间: ";
        str = "<font color=#1F1F1F>" + name + "</font><font color=#909090>" + content + "</font>";
        view.setText(Html.fromHtml(str));
        viewGroup.addView(view);


        // No passenger rows when the list is null or empty; otherwise one row per passenger
        // showing only the name.
        if(((TrainOrder)order).getPassengers()!=null)
            if(((TrainOrder)order).getPassengers().size()>0) {

                for(int i=0;i<((TrainOrder) order).getPassengers().size();i++)
                {
                    Passenger p=(Passenger)((TrainOrder) order).getPassengers().get(i);


                    view = (TextView) getItemView();
                    content = "";
                    name = "";
                    content = ((TrainOrder) order).getArrTime();
                    name = "乘客姓名: ";
                    str = "<font color=#1F1F1F>" + name + "</font><font color=#909090>" + p.getName() + "</font>";
                    view.setText(Html.fromHtml(str));
                    viewGroup.addView(view);
                }

            }


        view = (TextView) getItemView();
        content = "";
        name = "";
        ticketStatus = ((TrainOrder) order).getTicketStatus();
        status = ((TrainOrder) order).getStatus();

        content = ((TrainOrder) order).getTicketStatusName();
        name = "出票状态: ";
        str = "<font color=#1F1F1F>" + name + "</font><font color=#909090>" + content + "</font>";
        view.setText(Html.fromHtml(str));
        viewGroup.addView(view);

        setConfirmText();
    }

    private void setConfirmText() {
        // Example: ticketStatus "0" and status "0" gives the pay label; ticketStatus "2" gives the
        // refund label with any status; any other pair keeps the base label.
        if (ticketStatus.equals("0") && status.equals("0")) {
            setConfirmText("立即支付");
        } else if (ticketStatus.equals("2")) {
            setConfirmText("申請退票");
        }

    }

    @Override
    protected void doConfirm() {
        // Same status test as setConfirmText, so the action always matches the label; e.g.
        // ticketStatus "0" with status "1" falls through to the base behaviour.
        if (ticketStatus.equals("0") && status.equals("0")) {
            payTicketOrder();
        } else if (ticketStatus.equals("2")) {
            refundTicket();
        } else {
            super.doConfirm();
        }
    }

    private void refundTicket() {
        // A local confirmation dialog separate from the dlg field, which holds only the password
        // dialog; the null listener on cancel just dismisses it.
        AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.setTitle("退票提示");
        dlg.setMessage("確定退票?");
        dlg.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
        dlg.setButton(AlertDialog.BUTTON_POSITIVE, "確定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Confirming only opens the password keyboard; the refund request is sent later
                // from onCompelete.
                showInputPwdDialog(TrainOrderActivity.this, "");
            }
        });
        dlg.show();
    }

    private void payTicketOrder() {
        showInputPwdDialog(this, "");
    }

    private void payOrder(String passwd) {
        final String pwd = passwd;
        // res is set on the background step and read in onPosExcute, which the task runs
        // afterwards on the UI side.
        CustomerAsyncTask mTask = new CustomerAsyncTask(TrainOrderActivity.this) {
            Response res = null;

            @Override
            public void onPrepare() {
                setMessage("正在支付...");
                super.onPrepare();
            }

            @Override
            public void doInBack() {
                try {


                    res = TrainOrderActivity.this.getApi().trainTicketPayOrder(TrainOrderActivity.this, BaseApplication.getLoginUser().getCustomerID(), order.getOrderId(), pwd);
                } catch (Exception e) {

                    e.printStackTrace();
                    // Any exception becomes a failed Response (flag 0) carrying the exception
                    // message, so onPosExcute has a single failure path.
                    res = new Response();
                    res.flag = 0;
                    res.errorMsg = e.getMessage();
                }
            }

            @Override
            public void onPosExcute() {
                super.onPosExcute();
                // Only failures give feedback here; a successful payment shows no message and does
                // not reload the order.
                if (res.flag == 0) {
                    TrainOrderActivity.this.showToast(res.errorMsg);
                }
            }
        };
        mTask.excute();
    }

    private void refundOrder(String passwd) {
        final String pwd = passwd;
        CustomerAsyncTask mTask = new CustomerAsyncTask(TrainOrderActivity.this) {
            Response res = null;

            @Override
            public void onPrepare() {
                setMessage("正在申请退票");
                super.onPrepare();
            }

            @Override
            public void doInBack() {
                try {


                    res = TrainOrderActivity.this.getApi().refundOrder(TrainOrderActivity.this, BaseApplication.getLoginUser().getCustomerID(), order.getOrderId(), pwd);
                } catch (Exception e) {

                    e.printStackTrace();
                    res = new Response();
                    res.flag = 0;
                    res.errorMsg = e.getMessage();
                }
            }

            @Override
            public void onPosExcute() {
                super.onPosExcute();
                if (res.flag == 0) {
                    TrainOrderActivity.this.showToast(res.errorMsg);
                } else {
                    TrainOrderActivity.this.showToast("申请提交成功,敬请等待处理!");
                    // After a successful refund request the order is reloaded so the status and
                    // confirm label reflect the server.
                    TrainOrderActivity.this.refurshOrder();
                }
            }
        };
        mTask.excute();

    }

    private void showInputPwdDialog(Context context, String text) {

        // The dialog and keyboard are built once and re-shown later. The dialog is shown before
        // the keyboard view is added, so the view goes onto its already-built window. It is sized
        // from the screen width: 20 px narrower and 20 px taller than it.
        if (dlg == null) {
            dlg = new AlertDialog.Builder(context).create();
            dlg.show();
            Window window = dlg.getWindow();
            // Passing this as listener routes the keyboard's result to onError, onCompelete or
            // onCancel below.
            keyBoard = (InputPayPasswd) getNewApi().getInputPayPasswd(context, BaseApplication.getLoginUser().getCustomerID(), this);
            window.addContentView(keyBoard.getContentView(), new ViewGroup.LayoutParams(
                    Config._ScreenWidth - 20, Config._ScreenWidth + 20));
            window.setGravity(Gravity.CENTER);
        } else {
            dlg.show();
        }
    }

    @Override
    public void onError(Object o) {
        showToast(o.toString());
    }

    @Override
    public void onCompelete(Object o) {
        // The entered password arrives as the result object. The status pair is re-checked so the
        // same action doConfirm chose gets the password; no request is sent for other pairs.
        final String payPasswd = o.toString();
        dlg.dismiss();
        if (ticketStatus.equals("0") && status.equals("0")) {
            payOrder(payPasswd);
        } else if (ticketStatus.equals("2")) {
            refundOrder(payPasswd);
        }
    }

    @Override
    public void onCancel(Object o) {
        dlg.dismiss();
    }
}
