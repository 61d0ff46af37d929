/*
 * Receives every state passed to ApplicationStateManager.notifyStateChanged, repeats included.
 */
package com.teltalio.message;

public interface AppliactionStateChangeListener {

	public void onStateChanged(AppliactionState state);
}
