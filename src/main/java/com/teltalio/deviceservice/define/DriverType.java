/*
 * Enumerates the three driver kinds: Printer, Swiper and PINPED.
 */
package com.teltalio.deviceservice.define;

public enum DriverType {
    Printer, Swiper, PINPED
}
