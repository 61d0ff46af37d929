/*
 * Checked device exception with an integer code that stays -1 unless the (code, msg) constructor
 * sets it after delegating to the message constructor.
 */
package com.teltalio.deviceservice.exception;

/**
 * 设备异常基类,所有设备异常请先继承该类
 */
public class DeviceException extends BaseException {

    private int code = -1;

    public DeviceException(String msg) {
        super(msg);
    }

    public DeviceException(Exception ex) {
        super(ex);
    }

    public DeviceException() {

    }

    public DeviceException(int code, String msg) {
        this(msg);
        this.code = code;
    }

}
