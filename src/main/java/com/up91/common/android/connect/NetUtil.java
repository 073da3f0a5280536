/*
 * Detects the device's active network through ConnectivityManager and stores two static results,
 * the connection type and the APN type, which other code reads through the getters. Callers must
 * run setCurrConnectionType and setCurrAPNType with a Context first. The stored values change only
 * when those setters run again. UpHttpClientHelper reads the APN to decide on a proxy.
 */
package com.up91.common.android.connect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public final class NetUtil {
    /* APN 类型枚举 */
    private static APNType currAPN = APNType.NONE;
    /**
     * Stays null until setCurrConnectionType runs, unlike currAPN, which starts as NONE.
     */
    private static ConnectionType currConnType = null;

    /**
     * Wi-Fi is checked before mobile, and the result falls back to NONE when neither matches,
     * including when there is no active network at all.
     */
    public static void setCurrConnectionType(Context context) {
        if (isWifi(context)) {
            currConnType = ConnectionType.WIFI;
        } else if(isMobile(context)) {
            currConnType = ConnectionType.MOBILE;
        }else {
            currConnType = ConnectionType.NONE;
        }
        Log.i("INIT", "currConnType=" + currConnType.name());
    }
    public static void setCurrAPNType(Context context) {
        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context
                .CONNECTIVITY_SERVICE);
        if (null != conManager) {
            // The APN name comes from the mobile network even when another network is active.
            NetworkInfo info = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // 获取Apn类型
            String netMode = info != null ? info.getExtraInfo() : null;
            // An active Wi-Fi connection forces NONE even when the mobile network still reports an
            // APN name, so no APN proxy is picked while on Wi-Fi. If conManager is null, currAPN
            // keeps its previous value.
            if (null == netMode || isWifi(context) ) {
                currAPN = APNType.NONE;
            } else {
                currAPN = APNType.getTypeByName(netMode.toLowerCase());
            }

            Log.i("INIT", "currAPN=" + currAPN.name());
        }
    }

    public static APNType getCurrAPN() {
        return currAPN;
    }
    public static ConnectionType getCurrConnType() {
        return currConnType;
    }
    private static boolean isWifi(Context context) {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService
                (Context.CONNECTIVITY_SERVICE);
        if ( cm != null ) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            // Matches the network's type name without regard to case rather than comparing the
            // numeric type constant.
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
     * Scans every network the manager reports, not only the active one, and returns true on the
     * first in the CONNECTED state; it neither reads nor updates the stored fields.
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
