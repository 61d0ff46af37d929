/*
 * Shows a system-alert prompt, built without XML, that asks whether to retry a failed download and
 * offers Cancel and Retry buttons. init takes all sizes from the screen width. It builds the
 * button row first, sizes the title and message from the row height, and stacks them with
 * RelativeLayout id rules. It then fixes the panel to the summed height. Taps on either button
 * reach onClick, which calls the Listener held at that moment, if there is one.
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

public class ReDownloadDialog extends Dialog implements View.OnClickListener {

    /**
     * The context from the constructor, used to build every child view.
     */
    private Context mContext;
    private RelativeLayout contentView;
    private Button btnCancel;
    private Button btnOk;
    /**
     * Optional; stays null unless given through the three-argument constructor or setListener.
     */
    private Listener listener = null;

    public ReDownloadDialog(Context context) {
        super(context);
        init(context);
    }

    /**
     * The theme id is passed to Dialog unchanged; the layout is the same for every constructor.
     */
    public ReDownloadDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    public ReDownloadDialog(Context context, Listener listener) {
        super(context);
        this.listener = listener;
        init(context);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Has to run after super(...) because it calls getWindow(), which the Dialog constructor sets
     * up.
     */
    private void init(Context context) {
        mContext = context;
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        contentView = new RelativeLayout(mContext);
        contentView.setBackgroundDrawable(generateBackgroundDrawable());

        int SCREEN_WIDTH = mContext.getResources().getDisplayMetrics().widthPixels;
        // The width is read once here and nothing recomputes the sizes later, so they reflect the
        // display at construction time.
        int width = SCREEN_WIDTH - SCREEN_WIDTH / 4;
        int currentHeight = 0;

        final ViewGroup btns = getButtons(width, width / 6);
        int btnsHeight = btns.getLayoutParams().height;
        // For a 720 px screen: width 540, row 540 / 6 = 90, title 90 * 4 / 3 = 120.
        int tipHeight = btnsHeight * 4 / 3;

        // set tip
        int id = 1;
        TextView tvTip = new TextView(mContext);
        tvTip.setText("下载失败");
        tvTip.setLayoutParams(new RelativeLayout.LayoutParams(width, tipHeight));
        tvTip.setGravity(Gravity.CENTER);
        tvTip.setTextColor(Color.parseColor("#22222d"));
        tvTip.setTextSize(16.0f);
        // Ids start at 1 because a RelativeLayout anchor of 0 means no anchor; the divider and the
        // button row below hard-code anchor 2, which must remain tvContent's id.
        tvTip.setId(id++);
        contentView.addView(tvTip);
        currentHeight += tipHeight;

        TextView tvContent = new TextView(mContext);
        tvContent.setText("是否重新下载");
        // The message block is two title heights tall, 240 in the 720 px example.
        RelativeLayout.LayoutParams contentParam = new RelativeLayout.LayoutParams(width, tipHeight * 2);
        contentParam.addRule(RelativeLayout.BELOW, tvTip.getId());
        tvContent.setLayoutParams(contentParam);
        tvContent.setGravity(Gravity.CENTER);
        tvContent.setPadding(4, 4, 4, 4);
        tvContent.setTextColor(Color.parseColor("#22222d"));
        tvContent.setTextSize(18.0f);
        tvContent.setId(id++);
        contentView.addView(tvContent);
        currentHeight += tipHeight * 2;

        // 分割线
        View view = new View(mContext);
        RelativeLayout.LayoutParams lineParam = new RelativeLayout.LayoutParams(width, 2);
        lineParam.addRule(RelativeLayout.BELOW, 2);
        view.setLayoutParams(lineParam);
        view.setBackgroundColor(Color.parseColor("#CDCDCD"));
        currentHeight += 1;
        contentView.addView(view);

        // 按钮
        ((RelativeLayout.LayoutParams) btns.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
        ((RelativeLayout.LayoutParams) btns.getLayoutParams()).addRule(RelativeLayout.BELOW, 2);
        // No rule in this class refers to id 3.
        btns.setId(id++);
        contentView.addView(btns);
        currentHeight += btnsHeight;

        // 大小
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, currentHeight);
        contentView.setLayoutParams(params);
        setContentView(contentView);
    }

    private Drawable generateBackgroundDrawable() {
        int strokeWidth = 2; // 2px
        int roundRadius = 8; // 8px
        int strokeColor = Color.parseColor("#FFFFFF");// 边框颜色
        int fillColor = Color.parseColor("#FFFFFF");// 内部填充颜色

        GradientDrawable gd = new GradientDrawable();// 创建drawable
        gd.setColor(fillColor);
        gd.setCornerRadius(roundRadius);
        gd.setStroke(strokeWidth, strokeColor);
        return gd;
    }

    /**
     * Returns a horizontal LinearLayout carrying RelativeLayout params, because init adds it
     * straight into the RelativeLayout and casts those params to add rules.
     */
    private ViewGroup getButtons(int width, int height) {
        LinearLayout lly = new LinearLayout(mContext);
        lly.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
        lly.setLayoutParams(param);

        // Half the width minus one pixel, (540 - 1) / 2 = 269 per button.
        int tempWidth = (width - 1) / 2;
        btnCancel = new Button(mContext);
        btnCancel.setGravity(Gravity.CENTER);
        btnCancel.setBackgroundColor(Color.TRANSPARENT);
        btnCancel.setText("取消");
        btnCancel.setTextColor(Color.parseColor("#676767"));
        btnCancel.setTextSize(16.0f);
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(tempWidth, height);
        btnCancel.setLayoutParams(cancelParams);
        btnCancel.setOnClickListener(this);
        lly.addView(btnCancel);

        // 分割线
        View view = new View(mContext);
        // A vertical 2 px separator between the buttons, as tall as the row.
        LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(2, height);
        view.setLayoutParams(lineParam);
        view.setBackgroundColor(Color.parseColor("#CDCDCD"));
        lly.addView(view);

        btnOk = new Button(mContext);
        btnOk.setGravity(Gravity.CENTER);
        btnOk.setBackgroundColor(Color.TRANSPARENT);
        btnOk.setText("重新下载");
        btnOk.setTextColor(Color.parseColor("#676767"));
        btnOk.setTextSize(16.0f);
        LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(tempWidth, height);
        btnOk.setLayoutParams(okParams);
        btnOk.setOnClickListener(this);
        lly.addView(btnOk);

        return lly;
    }

    /**
     * Checks identity against btnCancel; any other view routed here, which in practice is btnOk,
     * triggers onConfirm. The dialog stays open unless the listener dismisses it.
     */
    @Override
    public void onClick(View v) {
        if (v == btnCancel) {
            if (listener != null) {
                listener.onCancel();
            }
        } else {
            if (listener != null) {
                listener.onConfirm();
            }
        }
    }

    public interface Listener {
        public void onCancel();

        public void onConfirm();
    }
}
