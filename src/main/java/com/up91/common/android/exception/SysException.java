/*
 * Base for system errors, taking a message and an optional cause; isRecoverable is false unless a
 * subclass such as NetworkException overrides it.
 */
package com.up91.common.android.exception;

/**
 * 系统异常：不可恢复时出错界面无重试，可恢复时有重试
 */
public class SysException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public SysException(String message, Throwable cause) {
        super(message, cause);
    }

    public boolean isRecoverable() {
        return false;
    }
}
