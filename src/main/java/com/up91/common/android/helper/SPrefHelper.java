/*
 * Reads and writes one SharedPreferences file chosen by name at construction. Each put opens its
 * own editor and commits it synchronously before returning, so consecutive puts are separate
 * writes.
 */
package com.up91.common.android.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写工具，每次写入即提交
 */
public class SPrefHelper {

    private final SharedPreferences mSp;

    public SPrefHelper(Context context, String name) {
        // MODE_PRIVATE limits the file to this app.
        mSp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void put(String key, int value) {
        mSp.edit().putInt(key, value).commit();
    }

    public void put(String key, String value) {
        mSp.edit().putString(key, value).commit();
    }

    public void put(String key, boolean value) {
        mSp.edit().putBoolean(key, value).commit();
    }

    /** 未保存时为0 */
    public int getInt(String key) {
        return mSp.getInt(key, 0);
    }

    /** 未保存时为null */
    public String getString(String key) {
        return mSp.getString(key, null);
    }
}
