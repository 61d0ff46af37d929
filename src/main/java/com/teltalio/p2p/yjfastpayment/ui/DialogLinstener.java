/*
 * Button callbacks for ConfirmDialog and TipDialog, each given the tag passed to show.
 */
package com.teltalio.p2p.yjfastpayment.ui;

/**
 * 对话框按钮监听，tag 为显示对话框时传入的标记
 */
public interface DialogLinstener {

	public void ok(String tag);

	public void cancel(String tag);
}
