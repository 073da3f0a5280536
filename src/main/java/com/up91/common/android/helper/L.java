/*
 * Thin wrappers over android.util.Log; the Class overload uses the class's simple name as the tag.
 */
package com.up91.common.android.helper;

import android.util.Log;

/**
 * 日志工具
 */
public final class L {

    public static void i(Class<?> clazz, String msg) {
        i(clazz.getSimpleName(), msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
