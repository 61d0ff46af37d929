/*
 * Callbacks a host implements; goActivity receives the activity class to start and the extras
 * bundle for it.
 */
package com.teltalio.p2p.accont;

import android.os.Bundle;

public interface AccountFragmentInterface {
	public abstract void setPage(int index);
	public abstract void doRegist();
	public abstract void finishP2P();
	public abstract void goActivity(Class clazz, Bundle bundle);
}
