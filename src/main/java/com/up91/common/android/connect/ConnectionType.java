/*
 * The kinds of connection the app tells apart: Wi-Fi, mobile data, or none.
 */
package com.up91.common.android.connect;

/**
 * 当前网络连接类型
 */
public enum ConnectionType {
    WIFI, MOBILE, NONE
}
