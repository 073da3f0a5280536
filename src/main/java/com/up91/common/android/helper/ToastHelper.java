/*
 * Shows a message as a short toast in the given context with a single call.
 */
package com.up91.common.android.helper;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具
 */
public final class ToastHelper {

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
