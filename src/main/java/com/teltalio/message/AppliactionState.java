/*
 * Three visibility states that PhoneStatus reports and processors use to pick notification
 * targets.
 */
package com.teltalio.message;

public enum AppliactionState
{
    /**
     * 手机屏幕锁屏或者手机后台静止或者手机关闭
     */
	ApplicationInBackOrClose,
    /**
     * 手机屏幕开启或者手机后台运行，程序主界面还有存活状态
     */
    ApplicationInFound,
    /**
     * 手机屏幕开启或者手机后台运行，打开订单列表 收款明细界面
     */
    CallBackViewIn;

}
