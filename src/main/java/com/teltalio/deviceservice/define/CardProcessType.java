/*
 * Enumerates card processing kinds; CardInfo starts with UnionCard by default.
 */
package com.teltalio.deviceservice.define;

public enum CardProcessType {
    UnKonw,
    UnionCard,
    ShiMinCard,
    ZYCard
}
