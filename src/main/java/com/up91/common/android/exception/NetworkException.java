/*
 * A SysException with one fixed user-facing message whose isRecoverable returns true, so the error
 * screen can offer a retry.
 */
package com.up91.common.android.exception;

/**
 * 网络请求失败，可重试
 */
public class NetworkException extends SysException {

    private static final long serialVersionUID = 1L;

    private static final String MESSAGE = "网络连接失败，请重试";

    public NetworkException() {
        super(MESSAGE, null);
    }

    public NetworkException(Throwable cause) {
        super(MESSAGE, cause);
    }

    @Override
    public boolean isRecoverable() {
        return true;
    }
}
