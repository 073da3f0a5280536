/*
 * Stores the application object in a static field when the process starts, then loads the
 * configuration and records the current connection type and APN type through NetUtil.
 */
package com.up91.androidhd.common;

import android.app.Application;

import com.up91.androidhd.common.config.Config;
import com.up91.common.android.connect.NetUtil;

/**
 * 程序入口，启动时加载配置并记录网络状态
 */
public class UPApp extends Application {

    private static UPApp sInstance;

    public static UPApp getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        Config.init(this);
        NetUtil.setCurrConnectionType(this);
        NetUtil.setCurrAPNType(this);
    }
}
