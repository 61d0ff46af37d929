/*
 * Runs the app-update flow as a processor: it fetches a version description from the URL in
 * InitParam and, from the shared UpdateInfo, decides whether the installed version is current,
 * needs downloading or is ready to install. The fetch runs on an AsyncTask, and doCheckVer then
 * runs on the UI thread. Downloads go through the shared FileDownloaderControl, whose callbacks
 * save each state change and re-enter doCheckVer on completion so the install dialog follows.
 * Installing registers a package receiver that ends with success once the service package is added
 * or replaced; end unregisters it.
 */
package com.teltalio.deviceservice.process;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.teltalio.deviceservice.model.UpdateInfo;
import com.teltalio.deviceservice.model.Ver;
import com.teltalio.deviceservice.process.base.BaseInitParam;
import com.teltalio.deviceservice.process.base.BaseProcesser;
import com.teltalio.deviceservice.process.base.ProcesserListener;
import com.teltalio.deviceservice.view.DownloadingDialog;
import com.teltalio.deviceservice.view.InstallDialog;
import com.teltalio.deviceservice.view.NewVerDialog;
import com.teltalio.deviceservice.view.ReDownloadDialog;
import com.teltalio.lshq.file.download.FileDownloaderControl;
import com.teltalio.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CheckNewProcess extends BaseProcesser {

    private InitParam param;

    private Dialog mInstallDialog = null;

    /**
     * Registered only by install; package-added and package-replaced broadcasts carry a package:
     * URI whose scheme-specific part is the package name.
     */
    private BroadcastReceiver mInstallReceiver = new BroadcastReceiver() {
        public void onReceive(final Context context, final Intent intent) {
            LogUtil.log("getVersion", "onReceive......11111");
            String action = intent.getAction();
            String packageName = intent.getData().getSchemeSpecificPart();
            LogUtil.log("getVersion", "action:" + action + ",PN:" + packageName);
            if ((action.equals(Intent.ACTION_PACKAGE_ADDED) || action
                    .equals(Intent.ACTION_PACKAGE_REPLACED))
                    && !TextUtils.isEmpty(packageName)) {
                // Installs of other packages are ignored, so the process stays open until this one
                // arrives.
                if(packageName.equals("com.teltalio.deviceservice")) {
                    end(true, null, null);
                }
            }
        }
    };

    public CheckNewProcess(Context mContext, ProcesserListener l) {
        super(mContext, l);
    }

    public CheckNewProcess(Context mContext) {
        super(mContext);
    }

    private NewVerDialog mNewVerDialog = null;
    private Dialog mDownLoadingDialog = null;
    private Dialog mReDownloadDialog = null;

    @Override
    public void start(BaseInitParam initParam) {
        param = (InitParam) initParam;
        // An empty ip leaves no address to fetch from, so the flow ends before touching
        // UpdateInfo.
        if (param == null || TextUtils.isEmpty(param.ip)) {
            end(false, "初始参数不完整", null);
        } else {
            doCheck();
        }
    }

    private String readInputStream(InputStream is) throws IOException {
        ByteArrayOutputStream sb = new ByteArrayOutputStream();

        byte[] buff = new byte[4096];

        int count = 0;
        // Reads 4096-byte chunks until read reports end of stream or zero bytes, then decodes the
        // whole buffer as UTF-8 at once, so multi-byte characters split across chunks stay intact.
        while (count > -1) {
            count = is.read(buff);

            if (count <= 0) {
                break;
            }

            sb.write(buff, 0, count);

        }

        String result = sb.toString("UTF8");
        return result;
    }

    private void doCheck() {
        UpdateInfo mUpdateInfo = UpdateInfo.get(mContext);
        // Skips the network when the stored version was fetched today.
        if (mUpdateInfo.needCheckVerInfo()) {
            new AsyncTask<Void, Void, Void>() {
                protected Void doInBackground(Void... params) {

                    Ver newVer;
                    try {
                        // getVerInfo returns null on any failure and compareVer ignores null or
                        // empty results, so a failed fetch falls through to the stored record.
                        newVer = getVerInfo();
                        mUpdateInfo.compareVer(newVer);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                protected void onPostExecute(Void avoid) {
                    super.onPostExecute(avoid);
                    // onPostExecute runs on the UI thread, which the dialogs shown by doCheckVer
                    // need.
                    doCheckVer();
                }
            }.execute();
        } else {
            doCheckVer();
        }
    }

    private void doCheckVer() {
        UpdateInfo mUpdateInfo = UpdateInfo.get(mContext);
        // Branch order matters: an equal installed version wins even if a download is pending. For
        // example, COMPELETED with the file present gives needDownload false and isOk true, so the
        // install dialog shows.
        if (param.nowVer != null && param.nowVer.isEquals(mUpdateInfo.ver)) {
            end(false, "当前已是最新版本", null);
        } else if (mUpdateInfo.needDownload()) {
            showDialog(getNewVerDialog());
        } else if (mUpdateInfo.isOk()) {
            showDialog(getInstallDialog());
        } else {
            end(false, "未设置应用信息", null);
        }
    }

    private Ver getVerInfo() throws Exception {
        Ver ver = null;
        InputStream is = null;
        HttpURLConnection conn = null;
        try {
            String path = param.ip;
            URL url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();// 建立连接
            conn.setDoInput(true);
            conn.setRequestMethod("GET");// 设置请求方式
            conn.setRequestProperty("Content-Type",
                    "application/json; charset=utf-8");// 设置请求头的内容类型

            // Only a 200 response is parsed; any other status or exception leaves the result null.
            if (conn.getResponseCode() == 200) {
                LogUtil.log("getVersion", "连接成功");
                is = conn.getInputStream();// 获得返回流
                String response = readInputStream(is);// 解析流，形成json
                ver = new Ver(response);
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.log("getVersion", "连接异常");
        } finally {
            // Stream and connection are closed in finally so both are released however the request
            // ends.
            if (is != null)
                try {
                    is.close();
                    LogUtil.log("getVersion", "连接关闭");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (conn != null) {
                conn.disconnect();
                LogUtil.log("getVersion", "断开连接");
            }
        }
        return ver;
    }

    public Dialog getInstallDialog() {
        // Each dialog getter builds its dialog once and returns the same one afterwards, so
        // repeated doCheckVer calls reuse it.
        if (mInstallDialog == null) {
            mInstallDialog = new InstallDialog(mContext,
                    new InstallDialog.Listener() {

                        @Override
                        public void onConfirm() {
                            mInstallDialog.dismiss();
                            install();
                        }

                        @Override
                        public void onCancel() {
                            mInstallDialog.dismiss();
                            end(false, "用户取消安装", null);
                        }
                    });
        }
        return mInstallDialog;
    }
    
    public void install() {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        mIntentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        mIntentFilter.addDataScheme("package");
        // The receiver is registered before the installer starts so the package broadcast cannot
        // be missed.
        mContext.registerReceiver(mInstallReceiver, mIntentFilter);

        UpdateInfo mUpdateInfo = UpdateInfo.get(mContext);
        mUpdateInfo.install();
    }

    private void showDialog(Dialog d) {
        if (d != null && d.isShowing()) {
            d.dismiss();
        }
        d.show();
    }

    private void dismissDialog(Dialog d) {
        if (d != null && d.isShowing()) {
            d.dismiss();
        }
    }

    public Dialog getNewVerDialog() {
        if (mNewVerDialog == null) {
            mNewVerDialog = new NewVerDialog(mContext,
                    new NewVerDialog.Listener() {

                        @Override
                        public void onIgnore() {
                            mNewVerDialog.dismiss();
                            end(false, "用户忽略更新", null);
                        }

                        @Override
                        public void onConfirm() {
                            mNewVerDialog.dismiss();
                            downLoad();
                        }
                    });
        }
        return mNewVerDialog;
    }

    public Dialog getDownLoadingDialog() {
        if (mDownLoadingDialog == null) {
            mDownLoadingDialog = new DownloadingDialog(mContext,
                    new DownloadingDialog.Listener() {
                        @Override
                        public void onCancel() {
                            mDownLoadingDialog.dismiss();
                            FileDownloaderControl mFileDownloaderControl = FileDownloaderControl
                                    .getInstance(mContext);
                            UpdateInfo mUpdateInfo = UpdateInfo.get(mContext);
                            // The cancelled download still reports completion: that is not a finished file.
                            mFileDownloaderControl.setListener(null);
                            // The download is identified by its URL, the same one queued in
                            // downLoad.
                            mFileDownloaderControl.cancel(mUpdateInfo.ver.url);
                            end(false, "用户取消下载", null);
                        }
                    });
        }
        return mDownLoadingDialog;
    }

    public Dialog getReDownloadDialog() {
        if (mReDownloadDialog == null) {
            mReDownloadDialog = new ReDownloadDialog(mContext,
                    new ReDownloadDialog.Listener() {

                        @Override
                        public void onCancel() {
                            mReDownloadDialog.dismiss();
                            end(false, "用户取消下载", null);
                        }

                        @Override
                        public void onConfirm() {
                            mReDownloadDialog.dismiss();
                            downLoad();
                        }
                    });
        }
        return mReDownloadDialog;
    }

    private void downLoad() {
        showDialog(getDownLoadingDialog());

        final UpdateInfo mUpdateInfo = UpdateInfo.get(mContext);
        final FileDownloaderControl mFileDownloaderControl = FileDownloaderControl
                .getInstance(mContext);

        File f = mUpdateInfo.getVersionFile();
        f.deleteOnExit();

        mFileDownloaderControl.setListener(new FileDownloaderControl.FileDownLoadListener() {
            // Total size from onStart, used as the denominator for progress.
            long filesize = 0;

            public void onStart(String url, long size) {
                filesize = size;
                mUpdateInfo.save(UpdateInfo.State.LOADING);
            }

            public void onDownloading(String url, long size) {
                // Each progress callback saves LOADING with a new timestamp so needDownload does
                // not treat the transfer as stalled; progress is computed in long before the int
                // cast, e.g. 512 of 2048 bytes gives 25.
                mUpdateInfo.save(UpdateInfo.State.LOADING);
                ((DownloadingDialog) mDownLoadingDialog)
                        .setProgress((int) (100 * size / filesize));
            }

            public void onComplete(String url) {
                mUpdateInfo.save(UpdateInfo.State.COMPELETED);
                dismissDialog(getDownLoadingDialog());
                // Re-running the decision after COMPELETED leads to the install dialog when the
                // file exists.
                doCheckVer();
            }

            public void onError(String url, String msg) {
                mUpdateInfo.save(UpdateInfo.State.INTERUPT);
                dismissDialog(getDownLoadingDialog());
                // INTERUPT lets a later run restart the download; the retry dialog offers that
                // now.
                showDialog(getReDownloadDialog());
            }
        });
        // Queues the URL into the package file's directory under its name, so the result lands
        // where getVersionFile and isOk look.
        mFileDownloaderControl.addFileToDownLoadQueue(mUpdateInfo.ver.url,
                f.getParentFile(), f.getName());
    }

    @Override
    protected void end() {
        super.end();

        // unregisterReceiver throws when the receiver was never registered, e.g. when install was
        // not reached, so that exception is swallowed.
        if (mInstallReceiver != null) {
            try {
                mContext.unregisterReceiver(mInstallReceiver);
            } catch (Exception e) {
            }
        }
    }

    /**
     * ip is the version-check URL; nowVer is the installed version, and a null nowVer never counts
     * as current.
     */
    public static class InitParam extends BaseInitParam {
        public String ip;
        public Ver nowVer;
    }

}
