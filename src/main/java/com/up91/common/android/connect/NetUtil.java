package com.up91.common.android.connect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public final class NetUtil {
    /* APN 类型枚举 */
    private static APNType cunnAPN = APNType.NONE;
    /**
     * Stays null until setCurrConnectionType runs, unlike cunnAPN, which starts as NONE.
     */
    private static ConnectionType cunnConnType = null;

    public static void setCurrConnectionType(Context context) {
        // WIFI is checked before MOBILE, and anything else, including no active network, becomes
        // NONE.
        if (isWifi(context)) {
            cunnConnType = ConnectionType.WIFI;
        } else if(isMobile(context)) {
            cunnConnType = ConnectionType.MOBILE;
        }else {
            cunnConnType = ConnectionType.NONE;
        }
        Log.i("INIT", "cunnConnType=" + cunnConnType.name());
    }
    public static void setCurrAPNType(Context context) {
        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context
                .CONNECTIVITY_SERVICE);
        if (null != conManager) {
            // The APN name comes from the mobile network even when another network is active.
            NetworkInfo info = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // 获取Apn类型
            String netMode = info != null ? info.getExtraInfo() : null;
            // On WiFi, or when no APN name is reported, no APN is recorded.
            if (null == netMode || isWifi(context) ) {
                cunnAPN = APNType.NONE;
            } else {
                // The APN name is lower-cased before lookup.
                cunnAPN = APNType.getTypeByName(netMode.toLowerCase());
            }

            Log.i("INIT", "cunnAPN=" + cunnAPN.name());
        }
    }

    public static APNType getCunnAPN() {
        return cunnAPN;
    }
    public static ConnectionType getCunnConnType() {
        return cunnConnType;
    }
    /**
     * True only when the active network's type name is "WIFI", ignoring case.
     */
    private static boolean isWifi(Context context) {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService
                (Context.CONNECTIVITY_SERVICE);
        if ( cm != null ) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if ( ni != null && "WIFI".equalsIgnoreCase(ni.getTypeName()) ) {
                result = true;
            }
        }
        return result;
    }

    private static boolean isMobile(Context context) {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context
                .CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if ( ni != null && "MOBILE".equalsIgnoreCase(ni.getTypeName()) ) {
                result = true;
            }
        }
        return result;
    }

    /**
     * True as soon as any known network reports CONNECTED, not only the active one.
     */
    public static boolean isNetworkAvailable(Context context){
        boolean isAvailable = false;
        ConnectivityManager mConnectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivity != null){
            NetworkInfo[] info = mConnectivity.getAllNetworkInfo();
            if (info != null ){
                for (NetworkInfo ni : info){
                    if (NetworkInfo.State.CONNECTED == ni.getState()){
                        isAvailable = true;
                        return isAvailable;
                    }
                }
            }
        }
        return isAvailable;
    }


}
