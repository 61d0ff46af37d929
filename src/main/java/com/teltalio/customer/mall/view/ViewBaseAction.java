/*
 * Declares show and hide hooks for a view; ViewMiddle implements both as empty.
 */
package com.teltalio.customer.mall.view;

public interface ViewBaseAction {

	public void show();

	public void hide();

}
