package com.up91.common.android.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NetUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowConnectivityManager connectivity =
            shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));

    private static NetworkInfo network(int type, String name, String apn, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
        // Robolectric leaves the type name, which NetUtil reads, unset
        ReflectionHelpers.setField(info, "mTypeName", name);
        info.setExtraInfo(apn);
        return info;
    }

    @After
    public void noProxyAfterwards() {
        connectivity.setActiveNetworkInfo(null);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        NetUtil.setCurrAPNType(context);
        assertNull(NetUtil.getCurrAPN().getIp());
    }

    @Test
    public void wifiRecordsNoApn() {
        NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, "WIFI", null, true);
        connectivity.setActiveNetworkInfo(wifi);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                network(ConnectivityManager.TYPE_MOBILE, "MOBILE", "cmwap", false));
        NetUtil.setCurrConnectionType(context);
        NetUtil.setCurrAPNType(context);
        assertEquals(ConnectionType.WIFI, NetUtil.getCurrConnType());
        assertEquals(APNType.NONE, NetUtil.getCurrAPN());
    }

    @Test
    public void mobileRecordsItsApnByLowerCaseName() {
        NetworkInfo mobile = network(ConnectivityManager.TYPE_MOBILE, "MOBILE", "CMWAP", true);
        connectivity.setActiveNetworkInfo(mobile);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        NetUtil.setCurrConnectionType(context);
        NetUtil.setCurrAPNType(context);
        assertEquals(ConnectionType.MOBILE, NetUtil.getCurrConnType());
        assertEquals(APNType.CMWAP, NetUtil.getCurrAPN());
        assertTrue(NetUtil.isNetworkAvailable(context));
    }

    @Test
    public void noActiveNetworkIsNoneAndUnavailable() {
        connectivity.setActiveNetworkInfo(null);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                network(ConnectivityManager.TYPE_MOBILE, "MOBILE", null, false));
        NetUtil.setCurrConnectionType(context);
        assertEquals(ConnectionType.NONE, NetUtil.getCurrConnType());
        assertFalse(NetUtil.isNetworkAvailable(context));
    }
}
