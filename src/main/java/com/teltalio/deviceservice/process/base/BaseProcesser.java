/*
 * Base for a processing step: a subclass implements start, does its work, and finishes by calling
 * one of the end overloads, which store a ProcesserResult in the public result field and hand it
 * to the listener if one is set. Child steps can be kept in subProcess, where addProcess keeps
 * each one at most once.
 */
package com.teltalio.deviceservice.process.base;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理器基类
 *
 */
public abstract class BaseProcesser {

    protected Context mContext;
    //子流程
    public List<BaseProcesser> subProcess;
    private ProcesserListener listener;
    //返回结果
    public ProcesserResult result = null;

    public BaseProcesser(Context context) {
        this.mContext = context;
        subProcess = new ArrayList<BaseProcesser>();
    }

    /**
     * 指定监听器
     *
     * @param context
     * @param listener
     */
    public BaseProcesser(Context context, ProcesserListener listener) {
        this(context);
        this.listener = listener;
    }


    public BaseProcesser(Context mContext, BaseProcesser parent, final ProcesserListener listener) {

        this(mContext);
        this.listener = listener;
    }

    protected void addProcess(BaseProcesser process) {
        // contains compares with equals, so a process equal to one already in the list is not
        // added a second time.
        if (!subProcess.contains(process)) {
            subProcess.add(process);
        }
    }

    protected void removeProcess(BaseProcesser process) {
        if (subProcess.contains(process)) {
            subProcess.remove(process);
        }
    }

    /**
     * 设置监听器
     *
     * @param listener
     */
    public void setListener(ProcesserListener listener) {
        this.listener = listener;
    }

    /**
     * 开始
     */
    public abstract void start(BaseInitParam param);

    /**
     * 结束
     */
    protected void end(boolean flag, String msg, Object data) {
        // A fresh ProcesserResult replaces any earlier one, so a step that ends twice reports only
        // the latest values.
        result = new ProcesserResult();
        result.flag = flag;
        result.msg = msg;
        result.data = data;

        this.end();
    }

    protected void end(ProcesserResult processResult) {
        result = processResult;
        this.end();
    }

    /**
     * Passes the current result, which is null if neither overload above has set it, and does
     * nothing when no listener is set.
     */
    protected void end() {
        if (listener != null) {
            listener.onEnd(result);
        }
    }
}
