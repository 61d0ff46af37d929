/*
 * Builds, in code, a rounded white popup with a title, a horizontal progress bar and one cancel
 * button, and forwards the cancel click to a Listener. Every constructor runs init, which sizes
 * all parts from the screen width and stacks them with RelativeLayout BELOW rules; setProgress
 * then moves the bar. The window type is set to system alert and its background made transparent,
 * so only the rounded shape shows.
 */
package com.teltalio.deviceservice.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 正在下载对话框
 *
 */
public class DownloadingDialog extends Dialog implements View.OnClickListener {
    private Context mContext;

    private RelativeLayout contentView;
    private Button btnCancel;
    private ProgressBar btnProcess;

    /**
     * Stays null until passed to a constructor or setListener; until then clicks do nothing.
     */
    private Listener listener = null;

    public DownloadingDialog(Context context) {
        super(context);

        this.init(context);
    }

    public DownloadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.init(context);
    }

    public DownloadingDialog(Context context, Listener listener) {
        super(context);
        this.listener = listener;

        this.init(context);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        mContext = context;

        //设置窗体透明背景
        this.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // Ids start at 1 and rise by one per anchored view; each following view is placed BELOW id
        // - 1.
        int id = 1;

        contentView = new RelativeLayout(mContext);
        contentView.setBackgroundDrawable(this.generateBackgroundDrawable());


        int SCREEN_WIDTH = mContext.getResources().getDisplayMetrics().widthPixels;
        // The dialog is three quarters of the screen width: a 1080 px screen gives 1080 - 270 =
        // 810.
        int width = SCREEN_WIDTH - SCREEN_WIDTH / 4;
        int h = 0;
        // Buttons are built first because every other height derives from theirs: 810 / 6 = 135,
        // and height3 = 135 * 4 / 3 = 180.
        View btns = this.getButtons(width, width / 6);
        int height2 = btns.getLayoutParams().height;

        int height3 = height2 * 4 / 3;

        TextView tv = new TextView(mContext);
        tv.setText("下载中");
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(width, height3);
        tv.setLayoutParams(layoutparams);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor("#22222d"));
        tv.setTextSize(16);
        tv.setId(id++);
        contentView.addView(tv);

        h = h + height3;

        btnProcess = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
        layoutparams = new RelativeLayout.LayoutParams(width, height3);
        btnProcess.setLayoutParams(layoutparams);
        btnProcess.setIndeterminate(false);
        btnProcess.setMax(100);
        btnProcess.setProgress(0);
        RelativeLayout.LayoutParams relativeParams = ((RelativeLayout.LayoutParams) btnProcess.getLayoutParams());
        relativeParams.addRule(RelativeLayout.BELOW, id - 1);
        btnProcess.setId(id++);
        contentView.addView(btnProcess);

        h = h + height3;

        // The divider gets no id, so id - 1 still names the progress bar and the buttons are
        // anchored below it as well.
        View view = new View(mContext);
        layoutparams = new RelativeLayout.LayoutParams(width, 2);
        layoutparams.addRule(RelativeLayout.BELOW, id - 1);
        view.setLayoutParams(layoutparams);
        view.setBackgroundColor(Color.parseColor("#CDCDCD"));
        h = h + 1;
        contentView.addView(view);

        relativeParams = ((RelativeLayout.LayoutParams) btns.getLayoutParams());
        relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeParams.addRule(RelativeLayout.BELOW, id - 1);
        btns.setId(id++);
        contentView.addView(btns);

        h = h + height2;

        // h is the sum of the stacked heights, 180 + 180 + 1 + 135 = 496 in the 810 px example,
        // and sets the content size.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams
                (width, h);

        contentView.setLayoutParams(layoutParams);

        this.setContentView(contentView);
    }

    /**
     * 生成背景
     */
    private Drawable generateBackgroundDrawable() {
        //边框框线的宽度
        int strokeWidth = 2;
        //弧度
        int roundRadius = 8;
        //边框颜色
        int strokeColor = Color.parseColor("#FFFFFF");
        //填充颜色
        int fillColor = Color.parseColor("#FFFFFF");

        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(fillColor);
        gd.setCornerRadius(roundRadius);
        gd.setStroke(strokeWidth, strokeColor);

        return gd;
    }

    /**
     * 生成按钮
     *
     * @param width
     * @param height
     * @return
     */
    private View getButtons(int width, int height) {
        // A single cancel button fills the full width; its RelativeLayout params carry the height
        // that init reads back.
        int bw = width;

        btnCancel = new Button(mContext);
        btnCancel.setGravity(Gravity.CENTER);
        btnCancel.setBackgroundColor(Color.TRANSPARENT);
        btnCancel.setText("取消");
        btnCancel.setTextColor(Color.parseColor("#676767"));
        btnCancel.setTextSize(16);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(bw, height);
        btnCancel.setLayoutParams(p);
        btnCancel.setOnClickListener(this);

        return btnCancel;
    }

    public void setProgress(int progress) {
        // The bar's range is 0 to 100, set in init; ProgressBar clamps values outside it.
        if (btnProcess != null) {
            btnProcess.setProgress(progress);
        }
    }

    @Override
    public void onClick(View v) {

        // Only the cancel button uses this handler; the dialog is not dismissed here, so closing
        // it is left to the listener.
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * 对话框的交互事件
     */
    public interface Listener {
        /**
         * 取消事件
         */
        void onCancel();
    }
}
