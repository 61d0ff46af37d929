/*
 * Checked print exception exposing public msg and code fields, defaulting to 打印失败 and ERROR; msg
 * takes the given message or the cause's message.
 */
package com.teltalio.deviceservice.exception;

public class PrintException extends BaseException {
    public PrintException(String msg) {
        super(msg);
        this.msg = msg;
    }

    public PrintException(ErrorCode errorCode, String msg) {
        // super() receives no message here, so getMessage() returns null and only the msg field
        // holds the text.
        this.msg = msg;
        this.code = errorCode;
    }

    public PrintException(Exception ex) {
        super(ex);
        this.msg = ex.getMessage();
    }

    public PrintException(ErrorCode errorCode, Exception ex) {
        super(ex);
        this.code = errorCode;
        this.msg = ex.getMessage();
    }

    public enum ErrorCode {
        ERROR, NOPAPER,LOCKPAPAGER, BUSY
    }

    public String msg = "打印失败";
    public ErrorCode code = ErrorCode.ERROR;
}
