/*
 * Card read modes; SwipeCardResult stores one and parcels it by ordinal.
 */
package com.teltalio.deviceservice.define;

public enum ReadCardType {
    IC, RF, Mag
}
