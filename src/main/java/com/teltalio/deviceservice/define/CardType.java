/*
 * Enumerates physical card kinds; CardInfo defaults its card type to CPU.
 */
package com.teltalio.deviceservice.define;

public enum CardType {
    CPU, ID, M1, Mag
}
