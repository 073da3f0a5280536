/*
 * Maps a carrier access point name to the proxy host and port its traffic goes through; a null
 * host and port 0 mean direct access.
 */
package com.up91.common.android.connect;

/**
 * 运营商接入点，wap 类接入点需经代理访问
 */
public enum APNType {
    NONE(null, 0),
    CMWAP("10.0.0.172", 80), CMNET(null, 0),
    UNIWAP("10.0.0.172", 80), UNINET(null, 0),
    WAP3G("10.0.0.172", 80, "3gwap"), NET3G(null, 0, "3gnet"),
    CTWAP("10.0.0.200", 80), CTNET(null, 0);

    private final String mIp;
    private final int mPort;
    private final String mName;

    APNType(String ip, int port) {
        this(ip, port, null);
    }

    APNType(String ip, int port, String name) {
        mIp = ip;
        mPort = port;
        // Without an explicit name, the lower-cased constant name is used, so CMWAP matches
        // "cmwap"; the two 3G constants carry names of their own.
        mName = name != null ? name : name().toLowerCase();
    }

    /**
     * @param name 小写的接入点名称
     * @return 对应的接入点，未知的为 NONE
     */
    public static APNType getTypeByName(String name) {
        for (APNType type : values()) {
            // NONE is also named "none", and a null argument matches no constant and yields NONE.
            if (type.mName.equals(name)) {
                return type;
            }
        }
        return NONE;
    }

    /** 代理地址，无代理时为null */
    public String getIp() {
        return mIp;
    }

    public int getPort() {
        return mPort;
    }
}
