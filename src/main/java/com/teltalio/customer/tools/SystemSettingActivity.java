/*
 * Runs a settings screen with a voice-broadcast switch and a print switch saved through
 * PreferencesUtil, a message-push connection label, sign-in tasks, version-update info and logout.
 * onCreate takes the SpeechManager and MessageControll singletons and registers a
 * MessageNotifyCallBack, which onDestroy removes, so connection-state changes reach messageStatus
 * while the screen lives. Clicks go through one onClick switch by view id, and checkbox changes go
 * through onCheckedChanged. When the speech or messaging module is not ready, its init gets one
 * shared UpdateListener keyed "MS" or "TTS". That listener's callbacks write progress text for the
 * TTS key and log in to messaging once the MS download completes.
 */
package com.teltalio.customer.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.main.MainActivity;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.customer.utils.PreferencesUtil;
import com.teltalio.customer.utils.Update;
import com.teltalio.message.MessageControll;
import com.teltalio.message.MessageNotifyCallBack;
import com.teltalio.message.MessageState;
import com.teltalio.message.MessageType;
import com.teltalio.pay.http.Response;
import com.teltalio.plugin.Plugin;
import com.teltalio.plugin.UpdateListener;
import com.teltalio.speechmanager.SpeechManager;
import com.teltalio.util.LogUtil;

/**
 * <p> 系统设置</p>
 */
public class SystemSettingActivity extends WeijinBaseActivity implements View.OnClickListener, CheckBox.OnCheckedChangeListener {

    /**
     * Keys the shared UpdateListener answers for; each callback compares against them to tell the
     * messaging (MS) download from the speech (TTS) download.
     */
    private static final String UPDATE_MS = "MS";
    private static final String UPDATE_TTS = "TTS";
    /**
     * Built on the first sysInit call and kept, so every later tap calls excute on this same task
     * instance.
     */
    CustomerAsyncTask mTask = null;
    private SpeechManager speechManager;
    private TextView progress;
    private CheckBox setting_text2speech, print_charge;
    private TextView deviceName, bindEquipment;
    private Update.UpdateVerion updateVerion;
    private MessageControll messageControll;
    private Context mContext;
    private TextView messageStatus;
    private Update mUpdate;
    private UpdateListener mUpdateListener;
    /**
     * Same build-once-and-reuse role as mTask, but for sysICInit.
     */
    CustomerAsyncTask mTmICTaskask = null;
    private SharedPreferences sp;
    private String strBingEquipment;
    private RelativeLayout rlBind;
    /**
     * Counts finished TTS downloads; the spoken confirmation in onAllDownloadCompelete plays only
     * while this is still 1.
     */
    private int index_TTS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mContext = this;
        speechManager = SpeechManager.getInstance(this);
        messageControll = MessageControll.getInstance(this);
        // Paired with unRegistMessageCallBack in onDestroy.
        messageControll.registMessageCallBack(callBack);
        sp = getSharedPreferences("BINDEQUIPMENT", MODE_PRIVATE);

        // Reads the bound device stored per customer under "<customerID>_Device", defaulting to an
        // empty string; getLoginUser() is dereferenced, so it must be non-null here.
        strBingEquipment = sp.getString(BaseApplication.getLoginUser().getCustomerID() + "_Device", "");
        initView();
    }

    private void initView() {
        setCenter(getString(R.string.setting));
        setLeft(R.drawable.icon_arrow_left);

        findViewById(R.id.item_setting_tuisong).setOnClickListener(this);
        findViewById(R.id.setting_icparam_update).setOnClickListener(this);
        findViewById(R.id.setting_logout).setOnClickListener(this);
        findViewById(R.id.setting_sign).setOnClickListener(this);
        messageStatus = (TextView) findViewById(R.id.setting_tuisong_status);
        progress = (TextView) findViewById(R.id.progress);

        // When the speech engine is not ready, the progress label shows a not-installed notice
        // instead of staying blank.
        if (!speechManager.isReady()) {
            progress.setText("未安装驱动");
        }
        setMessageStatusText();
        // mUpdate must exist before putVeresionInfo runs, because that method falls back to
        // mUpdate.getOldVersion() when there is no newer version.
        mUpdate = new Update(this);
        putVeresionInfo();
        setting_text2speech = (CheckBox) findViewById(R.id.setting_text2speech);
        print_charge = (CheckBox) findViewById(R.id.print_charge);
        LogUtil.log("SYSTTS", "speechManager.isReady------------" + speechManager.isReady());
        LogUtil.log("SYSTTS", "PreferencesUtil.getInstance------" + PreferencesUtil.getInstance(this).getData("print_charge", false));
        // The saved TTS preference defaults to true, but the box shows unchecked whenever the
        // engine is not ready, whatever was saved.
        if (speechManager.isReady()) {
            setting_text2speech.setChecked(((Boolean) PreferencesUtil.getInstance(this).getData("tts_charge", true)).booleanValue());
        } else {
            setting_text2speech.setChecked(false);
        }
        print_charge.setChecked(((Boolean) PreferencesUtil.getInstance(this).getData("print_project", false)).booleanValue());
        // Listeners are attached after the initial setChecked calls. Attached earlier, restoring
        // state would fire onCheckedChanged, re-saving preferences and possibly speaking or
        // starting a download.
        setting_text2speech.setOnCheckedChangeListener(this);
        print_charge.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        // Removes the callback registered in onCreate, since that callback writes to this
        // activity's views.
        if (messageControll != null) {
            messageControll.unRegistMessageCallBack(callBack);
        }
        super.onDestroy();
    }

    private void putVeresionInfo() {
        TextView tv = (TextView) findViewById(R.id.setting_verson_update);
        tv.getText().toString();
        updateVerion = Update.UpdateVerion.get();
        // The label becomes clickable only when a cached UpdateVerion exists and reports isOk. A
        // tap then reaches the setting_verson_update case in onClick, which calls LocalUpdate.
        boolean hasNewVersion = updateVerion != null && updateVerion.isOk();
        if (hasNewVersion) {
            tv.setOnClickListener(this);
            tv.setText(" 新版本:" + updateVerion.ver.getVersion() + " 点击安装");
        } else {
            tv.setText(" 当前已是最新版本:" + mUpdate.getOldVersion().getVersion());
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.setting_sign:
                sysInit();
                break;
            case R.id.setting_icparam_update:
                sysICInit();
                break;
            case R.id.item_setting_tuisong:
                LogUtil.log("TTS", "(messageControll.isReady()------------" + (messageControll.isReady()));
                // With messaging ready and a user logged in, a tap refreshes the label and
                // attempts a login only if not already connected. Otherwise it starts the
                // messaging setup with the shared listener, whose MS completion performs the
                // login.
                if (messageControll.isReady() && BaseApplication.isLogin()) {
                    if (!setMessageStatusText()) {
                        messageIsLogin();
                    }
                } else {
                    messageControll.init(setListenerTAG());
                }
                break;
            case R.id.setting_verson_update:
                mUpdate.LocalUpdate();
                break;
            case R.id.setting_logout:
                showLogoutDialog();
                break;
            default:
                break;
        }
    }

    private boolean messageIsLogin() {
        // Passes the customer ID as both login arguments and returns the result of login.
        return messageControll.login(BaseApplication.getLoginUserCustromID(), BaseApplication.getLoginUserCustromID());
    }

    private boolean setMessageStatusText() {
        // Returns true only when a user is logged in and messaging reports a connection for that
        // customer ID; the label is updated either way. Example: when logged out it returns false
        // without querying messageControll.
        boolean flg = BaseApplication.isLogin();
        if (flg) {
            flg = messageControll.isConnected(BaseApplication.getLoginUserCustromID());
        }
        String text = flg ? "已连接" : "未连接";
        messageStatus.setText(text);
        return flg;
    }

    /**
     * 签到
     */
    private void sysInit() {
        // Each doInBack run sets flag again, so the toast reflects the latest attempt even though
        // the task object is reused.
        if (mTask == null) {
            mTask = new CustomerAsyncTask(this) {
                Response res;
                boolean flag;
                @Override
                public void onPrepare() {
                    setMessage("正在签到...");
                    super.onPrepare();
                }

                @Override
                public void doInBack() {
                    try {
                        // Any exception from signIn is caught and surfaces only as flag false,
                        // which becomes the failure toast in onPosExcute.
                        SystemSettingActivity.this.getApi().signIn(SystemSettingActivity.this, BaseApplication.getLoginUser().getCustomerID());
                        flag = true;
                    } catch (Exception e) {
                        flag = false;
                    }
                }

                @Override
                public void onPosExcute() {
                    super.onPosExcute();
                    if (flag) {
                        SystemSettingActivity.this.showToast("签到成功");
                    } else {
                        SystemSettingActivity.this.showToast("签到失败");
                    }
                }
            };
        }
        mTask.excute();
    }

    @Override
    protected void doLeft() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen directly, the same as the left title button in doLeft.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    private void sysICInit() {
        if (mTmICTaskask == null) {
            // Builds a reusable task the same way sysInit does, with update-labelled progress and
            // toast text, and calls the same signIn API.
            mTmICTaskask = new CustomerAsyncTask(this) {
                boolean flag;
                @Override
                public void onPrepare() {
                    setMessage("正在更新...");
                    super.onPrepare();
                }

                @Override
                public void doInBack() {
                    try {
                        SystemSettingActivity.this.getApi().signIn(SystemSettingActivity.this, BaseApplication.getLoginUser().getCustomerID());
                        flag = true;
                    } catch (Exception e) {
                        flag = false;
                    }
                }

                @Override
                public void onPosExcute() {
                    super.onPosExcute();
                    if (flag) {
                        SystemSettingActivity.this.showToast("更新成功");
                    } else {
                        SystemSettingActivity.this.showToast("更新失败");
                    }
                }
            };
        }
        mTmICTaskask.excute();
    }

    private void showLogoutDialog() {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        // show() comes before setContentView on the window because AlertDialog installs its own
        // content when shown and would replace a layout set earlier. The custom views are then
        // found through window.findViewById.
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog_style_1);
        TextView message = (TextView) window.findViewById(R.id.dialog_message);
        message.setText(getString(R.string.logout_hint));
        TextView ok = (TextView) window.findViewById(R.id.btn_ok);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming clears the stored login user, switches the main tab and finishes this
                // screen, then logs out of messaging before closing the dialog.
                logOut();
                MessageControll.getInstance(SystemSettingActivity.this).loginOut();
                dlg.cancel();
            }
        });
        TextView cancel = (TextView) window.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }

    private void logOut() {
        BaseApplication.delLoginUser();
        // Selects tab index 3 on MainActivity's static tab host, so that tab host must already
        // exist when logout runs.
        MainActivity.getmTabHost().setCurrentTab(3);
        finish();

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.setting_text2speech:
                // Saves the new state first. If the engine is ready, it speaks an on or off
                // confirmation; if it is not ready and the box was checked, it starts the speech
                // setup through the shared listener. Unchecking with an unready engine only saves.
                PreferencesUtil.getInstance(this).saveData("tts_charge",
                        Boolean.valueOf(isChecked));
                if (speechManager.isReady()) {
                    LogUtil.log("TTS", "speechManager.isReady()==========");
                    if (isChecked) {
                        speechManager.speech("已开启语音播报");
                    } else {
                        speechManager.speech("已关闭语音播报");
                    }
                } else if (isChecked) {
                    speechManager.init(setListenerTAG());
                }
                break;
            case R.id.print_charge:
                PreferencesUtil.getInstance(this).saveData("print_project",
                        Boolean.valueOf(isChecked));
                break;

            default:
                break;
        }
    }

    private UpdateListener setListenerTAG() {
        // Creates one listener on first use and returns it from then on, so messaging and speech
        // setup share it and its index_TTS count.
        if (mUpdateListener == null) {
            mUpdateListener = new UpdateListener() {

                @Override
                public String[] getKeys() {
                    return new String[]{UPDATE_MS, UPDATE_TTS};
                }

                @Override
                public void onStartUpdatInfo(String key) {
                    setShowText(key, "正在同步驱动信息");
                }

                @Override
                public void onAllDownloadCompelete(String key) {
                    setShowText(key, "");
                    // For MS, once setup completes and a user is logged in, the status label is
                    // refreshed and a messaging login is attempted; the completion message shows
                    // either way.
                    if (key.equals(UPDATE_MS)) {
                        if (messageControll.isReady() && BaseApplication.isLogin()) {
                            setShowText(UPDATE_MS, "正在连接...");
                            setMessageStatusText();
                            messageIsLogin();
                        }
                        showMsg("消息通知驱动更新完成");
                    } else if (key.equals(UPDATE_TTS)) {
                        // Example: the first TTS completion sees index_TTS at 1 and speaks; the
                        // next sees 2 and only shows the message.
                        if (index_TTS <= 1) {
                            speechManager.speech("已开启语音播报");
                        }
                        showMsg("语音播报驱动更新完成");
                        index_TTS++;
                    }
                }

                @Override
                public void onStartDownload(String key, int count) {
                    // A count of zero or less goes to onError, which clears the progress text and
                    // shows a no-plugins message.
                    if (count <= 0)
                        onError(key, "没有需要下载的插件");
                }

                @Override
                public void onStartDownloadPlugin(String key, Plugin plugin, long pluginSize) {

                }

                @Override
                public void onError(String key, String error) {
                    setShowText(key, "");
                    showMsg(error);
                }

                @Override
                public void onDownloadError(String key, Plugin plugin, String error) {
                    setShowText(key, "加载驱动失败");
                }

                @Override
                public void onDownloadCompelete(String key, Plugin plugin) {

                }

                @Override
                public void onDownloading(String key, Plugin plugin, long downSize) {
                    setShowText(key, "正在加载驱动...");
                }
            };
        }
        return mUpdateListener;
    }

    private void setShowText(String TAG, String text) {
        // Only the TTS key reaches the progress label, so text passed for MS, including the
        // connecting notice, is dropped.
        if (TAG.equals(UPDATE_TTS)) {
            progress.setText(text);
        }
    }

    /**
     * 监听连接
     */
    private MessageNotifyCallBack callBack = new MessageNotifyCallBack() {

        @Override
        public void onReceive(MessageType type, Object o) {
            // The cast relies on State messages carrying a MessageState, and getMessageTypes
            // subscribes this callback only to MessageType.State.
            MessageState state = (MessageState) o;
            LogUtil.log("TTS", "onReceive==========" + state);
            // Any state other than CONNECTED shows the not-connected label.
            if (state.equals(MessageState.CONNECTED)) {
                setShowText(UPDATE_MS, "");
                messageStatus.setText("已连接");
            } else {
                messageStatus.setText("未连接");
            }

        }

        @Override
        public MessageType[] getMessageTypes() {
            return new MessageType[]{MessageType.State};
        }
    };
}
