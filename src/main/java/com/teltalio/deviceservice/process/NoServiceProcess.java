/*
 * Shows a tip dialog for a device that lacks the service. Cancelling ends with failure. Confirming
 * runs CheckNewProcess against the configured version URL and forwards its result through end.
 */
package com.teltalio.deviceservice.process;

import android.content.Context;

import com.teltalio.deviceservice.InitConfig;
import com.teltalio.deviceservice.process.base.BaseInitParam;
import com.teltalio.deviceservice.process.base.BaseProcesser;
import com.teltalio.deviceservice.process.base.ProcesserListener;
import com.teltalio.deviceservice.process.base.ProcesserResult;
import com.teltalio.deviceservice.view.NoServiceTipDialog;

public class NoServiceProcess extends BaseProcesser {

    private NoServiceTipDialog mNoServiceTipDialog = null;

    public NoServiceProcess(Context context) {
        super(context);
    }

    public NoServiceProcess(Context mContext, ProcesserListener l) {
        super(mContext, l);
    }

    @Override
    public void start(BaseInitParam initParam) {
        // initParam is not used; the dialog alone drives the flow.
        showTipDialog();
    }

    /**
     * 显示Tips
     */
    public void showTipDialog() {
        // The dialog and its listener are created once; later calls only show it when hidden, so
        // repeated start calls do not stack dialogs.
        if (mNoServiceTipDialog == null) {
            mNoServiceTipDialog = new NoServiceTipDialog(mContext);
            mNoServiceTipDialog
                    .setListener(new NoServiceTipDialog.Listener() {
                        @Override
                        public void onCancel() {
                            mNoServiceTipDialog.dismiss();
                            end(false, "设备未安装组件", null);
                        }

                        @Override
                        public void onConfirm() {
                            mNoServiceTipDialog.dismiss();
                            loadService();
                        }
                    });
        }

        if(!mNoServiceTipDialog.isShowing()) {
            mNoServiceTipDialog.show();
        }
    }
    /**
     * 加载服务
     */
    public void loadService() {
        CheckNewProcess.InitParam param = new CheckNewProcess.InitParam();
        // Only ip is set; nowVer stays null, so CheckNewProcess never ends early as already
        // current and goes on to offer a download or install.
        param.ip = InitConfig.getInstance().getVerIp();
        new CheckNewProcess(mContext,new ProcesserListener() {
            @Override
            public void onEnd(ProcesserResult res) {
                // Passes the child's whole result on, so this process ends exactly as the update
                // flow did.
                end(res);
            }
        }).start(param);
    }
}
