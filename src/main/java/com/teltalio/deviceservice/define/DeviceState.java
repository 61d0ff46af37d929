package com.teltalio.deviceservice.define;

/**
 * IDLE, ERROR and BUSY carry their own notes; Ready has none.
 */
public enum DeviceState {
    IDLE /*空闲*/, ERROR/*设备异常*/,Ready, BUSY/*忙*/
}
