/*
 * Declares a processor with the base constructors, a start that takes no action, and a parameter
 * type carrying a url.
 */
package com.teltalio.deviceservice.process;

import android.content.Context;

import com.teltalio.deviceservice.process.base.BaseInitParam;
import com.teltalio.deviceservice.process.base.BaseProcesser;
import com.teltalio.deviceservice.process.base.ProcesserListener;

public class LoadNewProcess extends BaseProcesser {

    public LoadNewProcess(Context mContext, ProcesserListener l) {
        super(mContext, l);
    }

    public LoadNewProcess(Context mContext) {
        super(mContext);
    }

    /**
     * A non-static inner class, so creating one needs an enclosing LoadNewProcess instance.
     */
    public class InitParam extends BaseInitParam {
        public String url;
    }

    @Override
    public void start(BaseInitParam initParam) {

    }

}
