package com.teltalio.message;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton; only the context from the first getInstance call is kept.
 */
public class ApplicationStateManager {
	private static ApplicationStateManager instance = null;
	@SuppressWarnings("unused")
	private Context mContext;
	public List<AppliactionStateChangeListener> listeners = null;
	private ApplicationStateManager(Context mContext) 
	{
		this.mContext = mContext;
		listeners = new ArrayList<AppliactionStateChangeListener>();
	}

	public static ApplicationStateManager getInstance(Context mContext) {
		if (instance == null) {
			instance = new ApplicationStateManager(mContext);
		}
		return instance;
	}
	/**
	 * Null and already-registered listeners are ignored, so each listener is called at most once
	 * per notification.
	 */
	public void registCallBack(AppliactionStateChangeListener listener)
	{
		if(listener!=null)
			if(!listeners.contains(listener))
				listeners.add(listener);
	}
	public void unRegistCallBack(AppliactionStateChangeListener listener)
	{
		if(listener!=null)
			if(listeners.contains(listener))
				listeners.remove(listener);
	}
	/**
	 * Holds ApplicationInFound until the first notification arrives.
	 */
	private AppliactionState state = AppliactionState.ApplicationInFound;
	/**
	 * Synchronized so concurrent notifications update the stored state one at a time. Every
	 * listener hears the state each time, so that a processor made since hears it too.
	 */
	public synchronized void notifyStateChanged(AppliactionState state)
	{
		this.state = state;
            for(AppliactionStateChangeListener cb :listeners)
            {
                cb.onStateChanged(this.state);
            }
	}
}
