/*
 * Runs a multi-step transfer flow on behalf of ProcessManager. onCreate takes a flow id and a list
 * of ProcessAction steps from the intent and hands them to the ProcessManager singleton. It then
 * registers this activity as the listener and starts the flow with processAction(null, null).
 * Through the listener the manager asks for a text form (showInput) or a card-swipe view
 * (showSwipe), and the form's confirm button and SwipeCompelete call processAction again to move
 * on. Responses arrive in onRequestCompelete, which forwards them to the swipe view when one
 * exists and otherwise opens TransferEnd on success.
 */
package com.teltalio.customer.account.transfer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.ProcessBaseActivity;
import com.teltalio.customer.R;
import com.teltalio.customer.controller.ProcessManager;
import com.teltalio.model.ProcessAction;
import com.teltalio.model.response.Response;
import com.teltalio.payplugin.ui.SwipView;
import com.teltalio.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TransferPaymentMainActivity extends ProcessBaseActivity implements ProcessManager.ProcessManagerListener, SwipView.SwipViewInterface{
    private LinearLayout linearLayout;
    /**上下文*/
    private Context mContext;
    private List<String> strings = new ArrayList<>();
    /**
     * Copy of the actions shown by the current form; the confirm button walks this list, so it
     * reflects the most recent showInput call.
     */
    private List<ProcessAction> mProcessActions =  new ArrayList<>();
    private String pid;
    /**
     * Set by showSwipe and not reset in this class; onRequestCompelete and onDestroy branch on it.
     */
    private SwipView mSwipView;
    /**
     * The list is cast to Serializable, so callers must pass a serializable implementation such as
     * ArrayList, or the cast fails at runtime. onCreate reads both values back under the keys pid
     * and ListPA.
     */
    public static void open(Context context,String pid, List<ProcessAction> ps){
        Intent intent = new Intent(context, TransferPaymentMainActivity.class);
        intent.putExtra("pid", pid);
        intent.putExtra("ListPA", (Serializable) ps);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaka_transfer);
        setCenter("转账汇款");
        mContext = this;
        setLeft(R.drawable.icon_arrow_left);
        linearLayout = (LinearLayout)findViewById(R.id.ll_contentView);

        // Unchecked cast back to the list put in by open; started without that extra, cms is null
        // and is passed to init as is.
        List<ProcessAction> cms = (List<ProcessAction>) getIntent().getSerializableExtra("ListPA");
        pid = getIntent().getStringExtra("pid");
        //初始化业务
        ProcessManager.getInstance(this).init(pid, cms);
        //设置监听器
        ProcessManager.getInstance(this).setListener(this);
        // An exception while starting the flow is only printed, and the activity stays open.
        try {
            //开始执行
            ProcessManager.getInstance(this).processAction(null,null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    protected void doLeft() {
        super.doLeft();
        // The left button ends the ProcessManager flow along with the screen, the same as the back
        // key.
        ProcessManager.finish();
        finish();
    }

    @Override
    public void showInput(List<ProcessAction> processActions, ProcessAction currentProcessAction,String msg) {
        // Each call rebuilds the form from scratch: old rows, the action copy and the strings list
        // are cleared before the new actions are laid out.
        linearLayout.removeAllViews();
        strings.clear();
        mProcessActions.clear();
        mProcessActions.addAll(processActions);
        showMsg(msg);
        // Input boxes are sized from the display width; on a 1080-pixel-wide display each box is
        // 1080 * 3 / 4 = 810 pixels wide.
        int wdith = getWindowManager().getDefaultDisplay().getWidth();
        if (processActions != null && processActions.size() > 0) {
            for (int i = 0; i < processActions.size(); i++) {
                final ProcessAction PA = processActions.get(i);
                //第一层线性布局
                LinearLayout linear = new LinearLayout(this);
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams1.setMargins(0, 50, 0, 0);
                linear.setLayoutParams(layoutParams1);
                // 0 is LinearLayout.HORIZONTAL, so label, input box and divider sit side by side
                // in each row.
                linear.setOrientation(0);
                //描述文字
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams2.setMargins(10, 20, 0, 0);

                TextView textView = new TextView(this);
                textView.setLayoutParams(layoutParams2);
                textView.setTextSize(18);
                textView.setText(PA.getName());
                textView.setTextColor(Color.BLACK);
                linear.addView(textView);
                //输入框
                LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
                        wdith * 3 / 4, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams3.setMargins(5, 20, 0, 0);

                EditText editText = new EditText(this);
                editText.setPadding(5, 5, 5, 5);
                editText.setLayoutParams(layoutParams3);
                editText.setBackground(getResources().getDrawable(R.drawable.bg_edittext_normal));
                editText.setHint(PA.getTip());
                editText.setMaxLines(1);

                // The EditText is stored on the action itself, and the confirm button reads the
                // typed text back through ValueObject.
                PA.ValueObject = editText;
                linear.addView(editText);

                //分割线
                View v = new View(mContext);
                LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 1);
                layoutParams4.setMargins(0, 2, 0, 2);
                v.setLayoutParams(layoutParams4);
                v.setBackgroundColor(Color.WHITE);
                linear.addView(v);
                //将线性布局添加到总的大布局
                linearLayout.addView(linear);
            }
            //设置按钮
            LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams4.setMargins(50, 10, 50, 0);
            // A single confirm button goes below all rows, and it is added only when there is at
            // least one action.
            Button button = new Button(this);
            button.setLayoutParams(layoutParams4);
            button.setText("确定");
            button.setTextColor(Color.WHITE);
            button.setTextSize(20);
            button.setGravity(Gravity.CENTER);
            button.setBackground(getResources().getDrawable(R.drawable.bg_btn));
            linearLayout.addView(button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fields are checked in order, and the loop stops at the first empty field or
                    // invalid card number. setValue runs before each check, so earlier fields keep
                    // their values. The flow resumes once the last field has passed.
                    if (mProcessActions != null && mProcessActions.size() > 0) {
                        for (int i = 0; i < mProcessActions.size(); i++) {
                            ProcessAction PA = mProcessActions.get(i);
                            EditText editText = (EditText) PA.ValueObject;
                            String str = editText.getText().toString();
                            PA.setValue(str);
                            if(str.equals("")){
                                showMsg(mProcessActions.get(i).getTip());
                                break;
                            }else{
                                // The card-number check applies only to actions whose argument is
                                // IC; other non-empty fields pass on content alone.
                                if(PA.getArgement().equals("IC")){
                                    if(!StringUtil.isBankCardNumber(str)){
                                        showMsg("银行卡号输入错误!");
                                        break;
                                    }
                                }
                                    // Only the last field, once it passes, triggers the next step,
                                    // so one click moves the flow forward at most once.
                                    if(i==mProcessActions.size()-1){
                                        //发送消息
                                        Message msg = new Message();
                                        // A message with what = 2 is queued on
                                        // ProcessManager.handler before the flow is resumed with
                                        // no arguments.
                                        msg.what=2;
                                        ProcessManager.handler.sendMessage(msg);
                                        //继续执行流程
                                        try {
                                            ProcessManager.getInstance(mContext).processAction(null, null);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                            }

                        }
                    }
                }
            });
        }

    }

    @Override
    public void onFinish(Object object) {

    }

    @Override
    protected void onDestroy() {
        // The swipe view is finished before the activity's own teardown runs.
        if(mSwipView != null)
            mSwipView.finish();
        super.onDestroy();
    }

    @Override
    public void showSwipe(List<ProcessAction> processActions, ProcessAction currentProcessAction) {
        // The form is replaced by a SwipView built in the same container. It is seeded with the
        // logged-in user's id, name, device model and SNID plus the current action, and this
        // activity listens for its completion.
        linearLayout.removeAllViews();
        mSwipView =  new SwipView(this,BaseApplication.baseUrl,linearLayout, BaseApplication.getLoginUser().getCustomerID(),
                BaseApplication.getLoginUser().getCustomerName(),"", "", "",
                BaseApplication.getLoginUser().getDeviceModel(), BaseApplication.getLoginUser().getSNID(),
                "", this,currentProcessAction);
        mSwipView.setListener(this);
    }

    @Override
    public void SwipeCompelete(String result) {
        // The swipe result goes in as the second argument of processAction, and the manager
        // resumes with it.
        try {
            //添加支付密码
            ProcessManager.getInstance(mContext).processAction(null, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish(Object object) {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Runs for every back key event, press and release alike, and then still hands the event
        // to the superclass.
        final int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                ProcessManager.finish();
                finish();
                break;
            default:
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onRequestCompelete(Object o) {
        // While a SwipView exists every response goes to it. Only without one is a Response
        // checked here, and other objects are ignored.
        if (mSwipView != null) {
            mSwipView.doResponse(o);
        } else if (o!= null && (o instanceof Response)) {
            Response res = (Response) o;
            if (res.flag.equals(Response.FLAG.SUCCESS)) {
                // A successful response ends the flow on the success screen; a failure keeps the
                // user here with the server's message.
                TransferEnd.Successpen(mContext);
            } else {
                showMsg(res.errorMessage);
            }
        }
    }
}
