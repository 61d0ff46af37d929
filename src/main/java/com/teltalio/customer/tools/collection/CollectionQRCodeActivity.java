/*
 * Shows a collection order as a QR code of its order id, with the due and paid amounts, and lets
 * the merchant refresh, complete or cancel it. The order arrives as a Serializable extra from
 * lanuch and is held in mCollectionOrder. That field is replaced by each successful refresh and
 * read by the status update. The refresh and status update each use one lazily built
 * CustomerAsyncTask that is executed again on later calls. The cancel and confirm buttons share
 * one dialog and record their choice in isCancel, and the dialog's positive button reads it.
 */
package com.teltalio.customer.tools.collection;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.Config;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.CollectionOrder;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.util.QRCUtil;

import org.json.JSONObject;

public class CollectionQRCodeActivity extends WeijinBaseActivity implements View.OnClickListener {

    private CollectionOrder mCollectionOrder;
    private TextView tvDueMoney,tvPaidMoney;
    private CustomerAsyncTask mUpdateOrderTask;
    private AlertDialog dialog;

    public static void lanuch(Context context,CollectionOrder co){
        Intent intent= new Intent(context,CollectionQRCodeActivity.class);
        intent.putExtra("collectionOrder",co);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collection_qrcode);
        initView();
    }

    private void initView() {
        // The extra must be present: putOrder and the QR code both dereference mCollectionOrder
        // straight away, so a null here throws NullPointerException.
        this.mCollectionOrder=(CollectionOrder)getIntent().getSerializableExtra("collectionOrder");
        setLeft(R.drawable.icon_arrow_left);
        setCenter("当面收");
        setRight(R.drawable.icon_refrush);
        tvPaidMoney=(TextView)findViewById(R.id.tv_PaidMoney);
        tvDueMoney=(TextView)findViewById(R.id.tv_DueMoney);
        putOrder();

        // The QR bitmap is square and as wide as Config._ScreenWidth; for example, a width of 1080
        // gives a 1080 by 1080 code.
        int w= Config._ScreenWidth;

        int h= w;
        Bitmap bm1= QRCUtil.CreateQRCCode(mCollectionOrder.getOrderId(), w, h);

        ImageView ivQR=(ImageView)findViewById(R.id.iv_qr);
        ivQR.setBackgroundDrawable(new BitmapDrawable(bm1));

        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);

    }

    @Override
    protected void doRight() {
        super.doRight();
        refurshOrder();
    }

    private void putOrder(){
        // The amounts are shown with a currency prefix exactly as the order returns them, with no
        // formatting, so a due amount of 12.5 shows as "￥ 12.5".
        tvDueMoney.setText("￥ "+mCollectionOrder.getDueMoney());
        tvPaidMoney.setText("￥ "+mCollectionOrder.getPaidMoney());
    }

    /**
     * The spinner animation is loaded on the first refresh and kept for later ones.
     */
    private RotateAnimation rotateAnim=null;

    private CustomerAsyncTask mTask=null;
    private void refurshOrder() {
        // mTask is built once. Its res field and its captured references persist between runs, and
        // each run overwrites res.
        if(mTask==null){
            mTask= new CustomerAsyncTask(this) {
                public Response res=null;
                public void onPrepare() {
                    super.onPrepare();
                    if(rotateAnim==null){
                        rotateAnim=(RotateAnimation)AnimationUtils.loadAnimation(CollectionQRCodeActivity.this, R.anim.rotate);
                    }
                    // Clearing first restarts the spin from the beginning if a previous animation
                    // is still attached to tvRight.
                    tvRight.clearAnimation();
                    tvRight.startAnimation(rotateAnim);
                }
                public void doInBack() {
                    try {
                        res=getApi().queryMemberConsumeOrder(CollectionQRCodeActivity.this,BaseApplication.getLoginUser().getCustomerID(), mCollectionOrder.getOrderId());
                    } catch (PayException e) {
                        e.printStackTrace();
                        res= new Response();
                        res.flag=0;
                        res.errorMsg=e.getMessage();
                    }
                }

                public void onPosExcute() {
                    super.onPosExcute();
                    tvRight.clearAnimation();
                    if(res.flag==0){
                        showMsg("刷新失败!"+res.errorMsg);
                    } else {
                        // A successful refresh replaces mCollectionOrder, so later status updates
                        // and displays use the server's latest copy. The QR code is not
                        // regenerated, because the order id is expected to stay the same.
                        CollectionQRCodeActivity.this.mCollectionOrder=new CollectionOrder((JSONObject)res.data);
                        // Status "4" is the code the confirm action sends, so once the order
                        // reports it, the screen closes instead of showing amounts.
                        if("4".equals(CollectionQRCodeActivity.this.mCollectionOrder.getStatus())){
                            showMsg("订单已完成");
                            finish();
                        }else {
                            putOrder();
                        }
                    }
                }
            };
        }
        mTask.excute();

    }

    /**
     * Starts as true and is set on every button press before the dialog appears. The positive
     * button and the update task read it, so the last button pressed decides whether the order is
     * cancelled or completed.
     */
    private boolean isCancel=true;

    public void onClick(View view) {
        int id=view.getId();
        if(id==R.id.cancel){
            isCancel=true;
            showTipDiaolog("确定取消当前订单？已经完成的交易确定取消后系统将自动回退");
        }else if(id==R.id.confirm){
            isCancel=false;
            showTipDiaolog("确定完成当前订单？已经完成的订单将不能再次支付");
        }
    }

    private void showTipDiaolog(String msg){
        // The dialog is built once and only its message changes per call. It can be closed only
        // through its buttons, because back-press and outside touches are both disabled.
        if(dialog==null){
            dialog=new AlertDialog.Builder(this).setNegativeButton("取消",new DialogInterface.OnClickListener(){

                public void onClick(DialogInterface dialogInterface, int i) {
                    dialog.dismiss();
                }
            }).setPositiveButton("确定",new DialogInterface.OnClickListener(){

                public void onClick(DialogInterface dialogInterface, int i) {
                    updateOrderStatus();
                }
            }).create();
            dialog.setTitle("操作提示!");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.setMessage(msg);
        dialog.show();
    }

    private void updateOrderStatus() {
        if(mUpdateOrderTask==null){
            // Like the refresh task, this instance is created once and re-executed. isCancel is
            // read when the task runs, not when it is built, so the prompt text and the status
            // sent follow the latest button press.
            mUpdateOrderTask=new CustomerAsyncTask(this){
                public Response res=null;
                public void onPrepare() {
                    setMessage(isCancel?"正在取消订单...":"正在完成该订单...");
                    super.onPrepare();
                }
                public void doInBack() {
                    // "5" cancels the order, "4" completes it
                    String status="4";
                    if(isCancel){
                        status="5";
                    }
                    try {
                        res=getApi().updateMemberConsumeOrderStatus(CollectionQRCodeActivity.this,BaseApplication.getLoginUser().getCustomerID(), mCollectionOrder.getOrderId(), status);
                    } catch (PayException e) {
                        e.printStackTrace();
                        res= new Response();
                        res.flag=0;
                        res.errorMsg=e.getMessage();
                    }
                }

                public void onPosExcute() {
                    super.onPosExcute();
                    if(res.flag==0){
                        showMsg("刷新失败!"+res.errorMsg);
                    } else {
                        // On success the activity closes after a message that depends on isCancel.
                        String s="订单取消完成";
                        if(!isCancel){
                            s="订单支付完成";
                        }
                        showMsg(s);
                        finish();
                    }
                }
            };
        }
        mUpdateOrderTask.excute();
    }
}
