/*
 * Serializable PIN result carried inside SwipeCardResult through writeSerializable.
 */
package com.teltalio.deviceservice.model;

import java.io.Serializable;

public class InputPinResult implements Serializable {
    public String pin;//pin块
    public String random;//终端分散因子随机数，用于MK/SK模式
}
