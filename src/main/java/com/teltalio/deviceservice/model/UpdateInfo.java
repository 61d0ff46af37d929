/*
 * Keeps one process-wide record of the app update being tracked: the target Ver, a download State
 * and when that state last changed. The record is persisted as one JSON string under the "content"
 * key of the "UpdateVerionDevcie" preferences. get loads it once into a static instance. The
 * update flow then calls compareVer, save and the needCheckVerInfo, needDownload and isOk queries
 * to decide its next step. clean wipes the stored record and any finished package file.
 */
package com.teltalio.deviceservice.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.io.File;
import java.util.Date;

import org.json.JSONObject;

/**
 * 保存更新的Ver信息
 */
public class UpdateInfo {

    private static UpdateInfo instance = null;

    public Ver ver;

    State state = State.WAIT;

    /**
     * Epoch milliseconds; needDownload treats a LOADING state as stalled once this value is more
     * than 30 seconds old.
     */
    long stateModifyTime;
    
    private Context mContext;

    public UpdateInfo() {

    }

    /**
     * 根据Ver 初始化一个UpdateInfo 实例，并设置新Ver版本，
     * 如果本地记录的Ver与本次检测ver一致，则不会保存
     */
    public UpdateInfo(Ver ver) {
        this.ver = ver;
        if (instance != null) {
            mContext = instance.mContext;
        }
        //查询本地的Ver配置记录
        UpdateInfo last = get(mContext);
        //如果本地Ver信息为空，或者Ver记录与当前ver记录不符，才会保存到本地
        if (last == null || last.ver == null || !last.ver.isEquals(ver)) {
            save();
        }
        instance = this;
    }

    /**
     * 保存
     */
    public void save(State state) {
        // Each call also stamps the current time into the stored record, which keeps a running
        // download from looking stalled.
        this.state = state;
        save();
    }

    public void save() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("state", state.ordinal());
            // The stored time is the moment of writing, not the stateModifyTime field; the field
            // takes this value when get reads the record back.
            jsonObject.put("stateModifyTime", new Date().getTime());
            // ver is stored as its own JSON text nested as a string, which get passes back to the
            // Ver constructor.
            jsonObject.put("ver", ver.toString());
            SharedPreferences preferences = mContext.getSharedPreferences(
                    "UpdateVerionDevcie",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString("content", jsonObject.toString());
            edit.commit();
        } catch (Exception e) {
        }
    }

    /**
     * 比较当前的Ver和想要更新的Ver，如果不是同一个文件，更新当前的Ver为新的Ver
     * 
     * @param newVer 新的Ver
     */
    public void compareVer(Ver newVer) {
        // Ignores a null or empty result and a version equal to the current one; the new ver stays
        // in memory until a later save writes it.
        if (newVer != null && !newVer.isNull() && !newVer.isEquals(ver)) {
            ver = newVer;
        }
    }

    /**
     * 获取更新的ver实例信息
     */
    public static UpdateInfo get(Context c) {
        //只有当前实例不存在的时候才会去进行初始化
        if (instance == null) {
            //初始化实例
            instance = new UpdateInfo();
            instance.mContext = c;
            //查询本地版本信息
            SharedPreferences sp = c.getSharedPreferences(
                    "UpdateVerionDevcie",
                    Context.MODE_PRIVATE);
            String s = sp.getString("content", "");
            //标签不为空，并且是合法JSON，则解析配置信息，把本地的配置信息更新到实例中
            if (!TextUtils.isEmpty(s)) {
                try {
                    JSONObject jsonObj = new JSONObject(s);
                    // state is stored as an ordinal, so a missing value reads as 0 (WAIT); an
                    // out-of-range ordinal throws here, before any field is set.
                    instance.state = State.values()[jsonObj.optInt("state")];
                    instance.stateModifyTime = jsonObj.optLong("stateModifyTime");
                    instance.ver = new Ver(jsonObj.optString("ver"));
                } catch (Exception e) {
                }
            }
        }

        return instance;

    }

    /**
     * Persisted by ordinal, so reordering or inserting constants changes how stored records are
     * read back.
     */
    public static enum State {
        WAIT, 
        LOADING, 
        COMPELETED, 
        INTERUPT
    }

    /**
     * 是否需要检查版本信息（今天尚未检查过时需要）
     */
    public boolean needCheckVerInfo() {
        boolean isChecked = true;
        // True when there is no ver or its time is not today; a fetched Ver gets the fetch time
        // when its JSON has none, so after one fetch today this returns false until the date
        // changes.
        if (ver == null || !DateUtils.isToday(ver.time)) {
            isChecked = false;
        }
        return !isChecked;
    }

    /**
     * 是否需要真正下载
     */
    public boolean needDownload() {
        // True for WAIT or INTERUPT, for LOADING whose last save is over 30000 ms old (saved 31 s
        // ago counts, 10 s ago does not), or for COMPELETED whose package file has gone.
        boolean b = ver != null
                && (state == State.WAIT
                || state == State.INTERUPT
                || (state == State.LOADING && stateModifyTime < (new Date().getTime() - 30000L)) 
                || (state == State.COMPELETED && !getVersionFile().exists()));
        return b;
    }
    
    /**
     * 安装包是否已下载完成
     */
    public boolean isOk() {
        boolean b = state == State.COMPELETED && getVersionFile().exists();
        return b;
    }
    
    public File getVersionFile() {
        File fl;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
        if (sdCardExist) {
            fl = Environment.getExternalStorageDirectory();// 获取根目录
        } else {
            fl = Environment.getDownloadCacheDirectory();
        }
        if (fl == null || !fl.exists()) {
            throw new RuntimeException("create model resources dir failed :");
        }
        // The name embeds ver.ver, e.g. version 2.1 gives DeviceServiceV2.1.apk in the chosen
        // root.
        File file = new File(fl, "DeviceServiceV" + ver.ver + ".apk");
        return file;
    }
    
    
    public void install() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.fromFile(getVersionFile()),
                "application/vnd.android.package-archive");
        mContext.startActivity(i);
    }

    public void clean() {
        SharedPreferences preferences = mContext.getSharedPreferences(
                "UpdateVerionDevcie",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.clear();
        edit.commit();
        if (state == State.COMPELETED) {
            File file = getVersionFile();
            file.delete();
        }
        // The next get builds a fresh instance from the now-empty preferences, so its Context must
        // be supplied again.
        instance = null;
    }
}
