/*
 * Checked swipe exception built from a message or a wrapped cause.
 */
package com.teltalio.deviceservice.exception;

public class SwipeException extends BaseException {
    public SwipeException(String msg) {
        super(msg);
    }

    public SwipeException(Exception ex) {
        super(ex);
    }
}
