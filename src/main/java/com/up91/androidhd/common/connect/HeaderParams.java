/*
 * Two enums whose lower-case constant names become header values through String.valueOf.
 */
package com.up91.androidhd.common.connect;

/**
 * 随请求头发送的操作说明：Catalory 为对象类别，Action 为动作
 */
public class HeaderParams {

    public enum Category {
        course, note, register
    }

    public enum Action {
        open, save, register
    }
}
