/*
 * Callback through which a popup reports the code of the chosen option.
 */
package com.teltalio.customer.balancebao;

public interface POPWindowListner {
	public void oncli(String v);
}
