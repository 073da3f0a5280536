/*
 * BizException that always carries a message, such as the login failure text from UPServer.
 */
package com.up91.common.android.exception;

/**
 * 操作失败，界面显示出错信息并可重试
 */
public class OperationFailException extends BizException {

    private static final long serialVersionUID = 1L;

    public OperationFailException(String message) {
        super(message);
    }
}
