/*
 * Base for the payment screens. onCreate caches resources, inflates the subclass layout from
 * getLayoutId, registers the page with Global and then calls initView, which binds the header's
 * left and right views to doLeft and doRight. Subclasses override initView, calling super first,
 * and then fill the header with the set* methods. Those methods dereference the header views
 * directly, so they need initView to have run and the layout to contain those views. Tip, confirm
 * and progress dialogs are created on first use, reused afterwards and closed in onDestroy.
 */
package com.teltalio.p2p.yjfastpayment;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltalio.p2p.R;
import com.teltalio.p2p.yjfastpayment.ui.ConfirmDialog;
import com.teltalio.p2p.yjfastpayment.ui.CustomProgressDialog;
import com.teltalio.p2p.yjfastpayment.ui.DialogLinstener;
import com.teltalio.p2p.yjfastpayment.ui.TipDialog;

public abstract class BaseActivity extends Activity{
    
    /**
     * Layout inflated in onCreate before initView looks up the header views by id.
     */
    protected abstract int getLayoutId();
    
    /**
     * 左按钮
     */
    private TextView tvLeft;
    
    /**
     * 标题
     */
    private TextView tvCenter;
    
    /**
     * 右按钮
     */
    private TextView tvRight;
    
      /**
     * 中间图片
     */
    private ImageView ivCenter;
    
    /**
     * 弹出框
     */
    private TipDialog mTipDialog = null;
    
    /**
     * 确定 取消 对话框
     */
    private ConfirmDialog mConfirmDialog = null;
    
    /**
     * 自定义对话框
     */
    private CustomProgressDialog mProgressDialog = null;
    
    /**
     * Assigned in onCreate before setContentView and initView, so subclass initView code can
     * already read it; null before onCreate.
     */
    protected Resources resources;
    
    private View.OnClickListener headerClicklistener = new View.OnClickListener() {
        // Only the left and right header views get this listener, so any id other than
        // tvHeaderLeft means the right one was clicked.
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tvHeaderLeft) {
                doLeft();
            } else {
                doRight();
            }
        }
    };
    
    /**
     * 标题的方法 使用派生区分
     */
    protected void initView() {
        // findViewById returns null when the layout lacks a header view; only the click binding
        // below guards against that.
        tvLeft = (TextView) findViewById(R.id.tvHeaderLeft);
        tvCenter = (TextView) findViewById(R.id.tvHeaderCenter);
        tvRight = (TextView) findViewById(R.id.tvHeaderRight);
        ivCenter = (ImageView) findViewById(R.id.ivHeaderCenter);
        if(tvLeft != null) tvLeft.setOnClickListener(headerClicklistener);
        if(tvRight != null) tvRight.setOnClickListener(headerClicklistener);
    }
    
    /**
     * 标题左按钮 图片
     */
    protected void setLeft(int id){
        tvLeft.setVisibility(View.VISIBLE);
        // setCompoundDrawables draws only within bounds already set on the drawable, so the bounds
        // are sized to its minimum width and height first.
        Drawable leftDrawable = getResources().getDrawable(id);
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(),
                leftDrawable.getMinimumHeight());
        tvLeft.setCompoundDrawables(leftDrawable, null, null, null);
    }
    
    /**
     * 标题左按钮 文字
     */
    protected void setLeft(String str){
        tvLeft.setVisibility(View.VISIBLE);
        tvLeft.setText(str);
    }
    
    /**
     * 标题左按钮 图片 文字
     */
    protected void setLeft(int id,String str){
        tvLeft.setVisibility(View.VISIBLE);
        Drawable leftDrawable = getResources().getDrawable(id);
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(),
                leftDrawable.getMinimumHeight());
        tvLeft.setCompoundDrawables(leftDrawable, null, null, null);
        tvLeft.setText(str);
    }
    
    /**
     * 标题中间 图片
     */
    protected void setCenter(int id){
        // The center shows either text or image: each setCenter overload hides the other view with
        // GONE.
        tvCenter.setVisibility(View.GONE);
        ivCenter.setVisibility(View.VISIBLE);
        ivCenter.setImageResource(id);
    }
    
    /**
     * 标题中间 文字
     */
    protected void setCenter(String str){
        ivCenter.setVisibility(View.GONE);
        tvCenter.setVisibility(View.VISIBLE);
        tvCenter.setText(str);
    }
    
    /**
     * 标题右边 图片
     */
    protected void setRight(int id){
        tvRight.setVisibility(View.VISIBLE);
        Drawable rightDrawable = getResources().getDrawable(id);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
                rightDrawable.getMinimumHeight());
        tvRight.setCompoundDrawables(null, null, rightDrawable, null);
    }
    
    /**
     * 标题右边 文字
     */
    protected void setRight(String str){
        tvRight.setVisibility(View.VISIBLE);
        // Clears any icon a previous setRight(int) placed, so only the text shows.
        tvRight.setCompoundDrawables(null, null, null, null);
        tvRight.setText(str);
    }
    
    /**
     * 标题右边 图片 文字
     */
    protected void setRight(int id,String str){
        tvRight.setVisibility(View.VISIBLE);
        Drawable rightDrawable = getResources().getDrawable(id);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
                rightDrawable.getMinimumHeight());
        tvRight.setCompoundDrawables(null, null, rightDrawable, null);
        tvRight.setText(str);
    }
    
    /**
     * 提示框
     * @param msg
     */
    protected void showErrorMsg(String msg){
        // One TipDialog is shared by showErrorMsg, showTipDialog and setTipDialogListener; its
        // title is set only on creation, so it keeps the title of whichever method created it.
        if(mTipDialog == null){
            mTipDialog = new TipDialog(this);
            mTipDialog.setTitle(resources.getString(R.string.wrong));
        }
        mTipDialog.setMessage(msg).show();
    }
    
    /**
     * 提示框
     * @param msg
     */
    protected void showTipDialog(String tipDialogTag,String msg){
        if(mTipDialog == null){
            mTipDialog = new TipDialog(this);
            mTipDialog.setTitle(resources.getString(R.string.tip));
        }
        // Unlike showErrorMsg, this passes the caller's tag to show; the message is replaced on
        // each call.
        mTipDialog.setMessage(msg).show(tipDialogTag);
    }
    
    /**
     * 设置提示框监听
     * @param dl
     */
    protected void setTipDialogListener(DialogLinstener dl){
        if(mTipDialog == null){
            mTipDialog = new TipDialog(this);
            mTipDialog.setTitle(resources.getString(R.string.tip));
        }
        // Creates the dialog if needed so a listener can be attached before it is first shown.
        mTipDialog.setListener(dl);
    }
    
    /**
     * 确定 取消 对话框
     * @param confirmDialogTag
     * @param msg
     * @param dl
     */
    protected void showConfirmDialog(String confirmDialogTag,String msg,DialogLinstener dl){
        if(mConfirmDialog == null){
            mConfirmDialog = new ConfirmDialog(this);
        }
        // Message and listener are replaced on every call, so the reused dialog reports to the
        // latest caller's listener.
        mConfirmDialog.setMessage(msg).setListener(dl).show(confirmDialogTag);
    }
    
    /**
     * 取消提示对话框
     */
    protected void cancelTipDialog(){
        if(mTipDialog != null){
            mTipDialog.hide();
        }
    }
    
    /**
     * 取消确定对话框
     */
    protected void cancelConfirmDialog(){
        if(mConfirmDialog != null){
            mConfirmDialog.hide();
        }
    }
    
    @Override
    protected void onDestroy() {
        // Closes any dialog still open before the activity is torn down; the progress dialog is
        // dismissed while the other two are only hidden.
        cancelTipDialog();
        cancelProgressDialog();
        cancelConfirmDialog();
        super.onDestroy();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getResources();
        setContentView(getLayoutId());
        // Registering here lets Global.exit finish this page later; only doLeft removes it from
        // that list.
        Global.addActivity(this);
        // Runs after setContentView so findViewById can locate the header views.
        initView();
    }

    /**
     * 右按钮
     */
    protected void doRight(){
        
    }

    /**
     * 左按钮
     */
    protected void doLeft(){
        // Back action for the left header view: closes the page and unregisters it from Global.
        this.finish();
        Global.removeActivity(this);
    }
    
    /**
     * 弹出进度框
     * @param msg
     */
    protected void showProgressDialog(String msg){
        if(mProgressDialog == null){
            // Built once through the factory; later calls only change the message and show it
            // again.
            mProgressDialog = CustomProgressDialog.createDialog(this);
        }
        mProgressDialog.setMessage(msg);
        mProgressDialog.show();
    }

    /**
     * 取消进度框
     */
    protected void cancelProgressDialog(){
        if(mProgressDialog != null){
            mProgressDialog.dismiss();
        }
    }
    
    
    /**
     * 没有数据 显示 noDataView
     */
    protected void showNoDataView() {
        runOnUiThread(new Runnable() {
            public void run() {
            }
        });
        
    }
    
}
