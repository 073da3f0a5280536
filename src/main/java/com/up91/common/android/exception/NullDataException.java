/*
 * BizException with no message of its own; when built from a cause, its message is the cause's
 * toString.
 */
package com.up91.common.android.exception;

/**
 * 没有取得数据，界面显示空数据文案
 */
public class NullDataException extends BizException {

    private static final long serialVersionUID = 1L;

    public NullDataException() {
        super();
    }

    public NullDataException(Throwable cause) {
        super(cause);
    }
}
