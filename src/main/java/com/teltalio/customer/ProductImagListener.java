/*
 * Callback that reports a chosen view index as an int.
 */
package com.teltalio.customer;

public interface ProductImagListener {
	void setViewIndex(int i);
}
