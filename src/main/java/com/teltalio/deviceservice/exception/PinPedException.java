/*
 * Checked PIN-pad exception whose constructors can attach a nested ExceptionCode, which shadows
 * the package's top-level ExceptionCode inside this class.
 */
package com.teltalio.deviceservice.exception;

/**
 * 密码键盘异常类
 */
public class PinPedException extends BaseException {
    public PinPedException(String msg) {
        super(msg);
    }

    public PinPedException(Exception e) {
        super(e);
    }

    public PinPedException(ExceptionCode errorCode, String msg) {
        super(msg);
        this.code = errorCode;
    }

    public PinPedException(ExceptionCode errorCode, Exception e) {
        super(e);
        this.code = errorCode;
    }

    public enum ExceptionCode {
        UNKNOW, NoKey/*设备中没有密钥*/, MKError/*主密钥错误*/, WKError/*工作密钥错误*/, KeyNotFound/*终端没有此密钥*/, EncriptError
    }

    /**
     * Initializers run before constructor bodies, so UNKNOW remains only when no code is passed.
     */
    private ExceptionCode code = ExceptionCode.UNKNOW;
}
