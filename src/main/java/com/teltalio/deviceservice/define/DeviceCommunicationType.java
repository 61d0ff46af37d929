/*
 * Enumerates device communication channels: USB, BlueTooth, Audio and Connected.
 */
package com.teltalio.deviceservice.define;

public enum DeviceCommunicationType {
    USB, BlueTooth,Audio,Connected
}
