/*
 * Builds, in code, a rounded white prompt offering a new version, with a title, a question, and
 * ignore and download buttons split by a thin line; clicks reach Listener as onIgnore or
 * onConfirm. Every constructor runs init, which makes the button row first and derives the other
 * heights from it. It then stacks the views with RelativeLayout BELOW rules on a transparent
 * system alert window. setListener can replace the listener at any time; while none is set, clicks
 * are dropped.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 新版本对话框
 */
public class NewVerDialog extends Dialog implements View.OnClickListener {
    private Context mContext;

    private RelativeLayout contentView;
    private Button btnCancel, btnOk;

    /**
     * Null until a constructor or setListener supplies one; onClick checks it before each call.
     */
    private Listener listener = null;

    public NewVerDialog(Context context) {
        super(context);

        this.init(context);
    }

    public NewVerDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.init(context);
    }

    public NewVerDialog(Context context, Listener listener) {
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

        // Ids are handed out in creation order so each next view can sit BELOW id - 1.
        int id = 1;

        contentView = new RelativeLayout(mContext);
        contentView.setBackgroundDrawable(this.generateBackgroundDrawable());

        int SCREEN_WIDTH = mContext.getResources().getDisplayMetrics().widthPixels;
        // Three quarters of the screen width: a 720 px screen gives 720 - 180 = 540.
        int width = SCREEN_WIDTH - SCREEN_WIDTH / 4;
        int h = 0;

        ViewGroup viewGroup = null;
        // Row height is 540 / 6 = 90 and height3 = 90 * 4 / 3 = 120, so the row must exist before
        // the text views are sized.
        viewGroup = this.getButtons(width, width / 6);
        int height2 = viewGroup.getLayoutParams().height;

        int height3 = height2 * 4 / 3;

        TextView tv = new TextView(mContext);
        tv.setText("新版本提示");
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(width, height3);
        tv.setLayoutParams(layoutparams);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor("#22222d"));
        tv.setTextSize(16);
        tv.setId(id++);
        contentView.addView(tv);

        h = h + height3;


        tv = new TextView(mContext);
        tv.setText("存在新版本，是否下载？");
        // The question gets two title heights, 240 px in the example, with 4 px padding on each
        // side.
        layoutparams = new RelativeLayout.LayoutParams(width, height3 * 2);
        layoutparams.addRule(RelativeLayout.BELOW, id - 1);
        tv.setLayoutParams(layoutparams);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(4, 4, 4, 4);
        tv.setTextColor(Color.parseColor("#22222d"));
        tv.setTextSize(18);
        tv.setId(id++);
        contentView.addView(tv);

        h = h + height3 * 2;

        // Left without an id, so the button row takes id - 1 from the question and sits under it
        // at the same offset as this line.
        View view = new View(mContext);
        layoutparams = new RelativeLayout.LayoutParams(width, 2);
        layoutparams.addRule(RelativeLayout.BELOW, id - 1);
        view.setLayoutParams(layoutparams);
        view.setBackgroundColor(Color.parseColor("#CDCDCD"));
        h = h + 1;
        contentView.addView(view);

        RelativeLayout.LayoutParams relativeParams = ((RelativeLayout.LayoutParams) viewGroup.getLayoutParams());
        relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeParams.addRule(RelativeLayout.BELOW, id - 1);
        viewGroup.setId(id++);
        contentView.addView(viewGroup);

        h = h + height2;

        // Total height, 120 + 240 + 1 + 90 = 451 in the 540 px example.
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

        // White fill with a stroke of the same colour, so only the 8 px rounded corners set the
        // shape apart.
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
    private ViewGroup getButtons(int width, int height) {
        LinearLayout lly = new LinearLayout(mContext);
        lly.setOrientation(LinearLayout.HORIZONTAL);

        // RelativeLayout params, since init places the row inside the RelativeLayout and adds its
        // rules to these same params.
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(width, height);
        lly.setLayoutParams(layoutparams);

        View view;
        // Half the width minus one per button: (540 - 1) / 2 = 269, and 269 + the 2 px line + 269
        // = 540.
        int bw = ((width - 1) / 2);

        btnCancel = new Button(mContext);
        btnCancel.setGravity(Gravity.CENTER);
        btnCancel.setBackgroundColor(Color.TRANSPARENT);
        btnCancel.setText("忽略");
        btnCancel.setTextColor(Color.parseColor("#676767"));
        btnCancel.setTextSize(16);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(bw, height);
        btnCancel.setLayoutParams(p);
        btnCancel.setOnClickListener(this);

        lly.addView(btnCancel);

        view = new View(mContext);
        LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(2, height);
        view.setLayoutParams(lineParam);
        view.setBackgroundColor(Color.parseColor("#CDCDCD"));

        lly.addView(view);

        btnOk = new Button(mContext);
        btnOk.setGravity(Gravity.CENTER);
        btnOk.setBackgroundColor(Color.TRANSPARENT);
        btnOk.setText("下载");
        btnOk.setTextColor(Color.parseColor("#676767"));
        btnOk.setTextSize(16);
        p = new LinearLayout.LayoutParams(bw, height);
        btnOk.setLayoutParams(p);
        btnOk.setOnClickListener(this);

        lly.addView(btnOk);

        return lly;
    }

    @Override
    public void onClick(View v) {
        // Compared by reference: btnCancel, labelled as ignore, leads to onIgnore, and any other
        // click leads to onConfirm; the dialog stays open either way.
        if (v == btnCancel) {
            if (listener != null) {
                listener.onIgnore();
            }
        } else {
            if (listener != null) {
                listener.onConfirm();
            }
        }
    }

    /**
     * 对话框的交互事件
     */
    public interface Listener {
        /**
         * 点击确认触发的事件
         */
        void onConfirm();

        /**
         * 忽略事件
         */
        void onIgnore();
    }
}
