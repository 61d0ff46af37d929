/*
 * Error names paired with integer codes; getValue and toInt both return the code given in each
 * constant's declaration.
 */
package com.teltalio.deviceservice.exception;

public enum ExceptionCode {
    AppNotInit(1),
    AppInitError(2),
    DeviceCalMacError(3),
    CheckMackError(4),
    ChannelSignError(4),
    ChannelCustomerError(256);

    private int value;

    ExceptionCode(int i) {
        value = i;
    }

    public int getValue() {
        return value;
    }

    public int toInt() {
        return value;
    }
}
