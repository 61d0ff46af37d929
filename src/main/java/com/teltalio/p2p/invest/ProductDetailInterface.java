package com.teltalio.p2p.invest;

import android.os.Bundle;

/**
 * Callbacks a product detail tab calls on its host: open an activity with extras, switch to the
 * bid notes tab, register, and read the product and member ids the host was opened with.
 */
public interface ProductDetailInterface {
	public abstract void goActivity(Class clazz, Bundle bundle);
	public abstract void cutBidNotesFragment();
	public abstract void goRegist();
	public abstract String getProductID();
	public abstract String getMemberId();
}
