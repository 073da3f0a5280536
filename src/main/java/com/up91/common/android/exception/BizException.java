/*
 * Base for business errors; it reports itself as not recoverable unless a subclass overrides
 * isRecoverable.
 */
package com.up91.common.android.exception;

/**
 * 业务异常：不可恢复时界面显示空数据，可恢复时显示出错界面并可重试
 */
public class BizException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public BizException() {
        super();
    }

    public BizException(String message) {
        super(message);
    }

    public BizException(Throwable cause) {
        super(cause);
    }

    public boolean isRecoverable() {
        return false;
    }
}
