/*
 * Enumerates key kinds: PIN, TRACK, MAC, M1 and MAIN.
 */
package com.teltalio.deviceservice.model;

public enum KeyType {
    PIN, TRACK,MAC, M1, MAIN
}
