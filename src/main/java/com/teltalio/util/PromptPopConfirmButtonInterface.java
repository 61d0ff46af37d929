/*
 * Callbacks for a prompt's confirm and cancel buttons.
 */
package com.teltalio.util;

public interface PromptPopConfirmButtonInterface {

	/**
	 * 确认按钮
	 */
	public void onConfirm();
	
	/**
	 * 取消按钮
	 */
	public void onCancel();
	
}
