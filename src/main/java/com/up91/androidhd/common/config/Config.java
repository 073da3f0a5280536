/*
 * Fills static app settings from two raw resources: a JSON config that Gson writes straight into
 * the static fields, then a course XML whose app_id and course_name tags set APP_ID and
 * COURSE_NAME. init must run before any field, isPacket or getId is read.
 */
package com.up91.androidhd.common.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.up91.androidhd.c1039.R;

import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;

/**
 * 程序的配置信息
 */
public class Config {
    public static String API_URL;
    public static String API_VERSION;
    public static String ORIGIN;
    public static String CONSUMER_KEY;
    public static String CONSUMER_SECRET;
    public static String RAW_API;
    @SerializedName("APP_NAME")
    public static String COURSE_NAME;
    @SerializedName("UPDATE_URL")
    public static String UPDATE_URL;
    public static String APP_ID;

    public static void init(Context context) {
        //加载config配置（JSON）到静态字段
        InputStream is = context.getResources().openRawResource(R.raw.config);
        InputStreamReader isr = new InputStreamReader(is);
        // Calling excludeFieldsWithModifiers with no arguments drops Gson's default exclusion of
        // static and transient fields, which lets fromJson write these static fields; the returned
        // instance is discarded.
        Gson gson = new GsonBuilder().excludeFieldsWithModifiers().create();
        gson.fromJson(isr, Config.class);
        // Example: RAW_API "x" and API_VERSION "v2" give "x/v2"; a key absent from the JSON leaves
        // its field null, which concatenates as "null".
        API_URL = RAW_API + "/" + API_VERSION;

        //加载课程信息
        try {
            XmlPullParser xpp = Xml.newPullParser();
            xpp.setInput(context.getResources().openRawResource(R.raw.course), "UTF-8");
            int eventType;
            for (eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp.next()) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("app_id".equals(xpp.getName())) {
                            APP_ID = xpp.nextText();
                        } else if ("course_name".equals(xpp.getName())) {
                            // Runs after the JSON load, so a course_name tag replaces any APP_NAME
                            // value.
                            COURSE_NAME = xpp.nextText();
                        }
                        break;
                }
            }
        } catch (Exception e) {
            // A parse failure is only printed; fields set before it keep their values.
            e.printStackTrace();
        }
    }

    public static boolean isPacket() {
        return !TextUtils.isEmpty(APP_ID) && APP_ID.startsWith("p");
    }

    public static int getId() {
        // Parses everything after the first character: "p12" gives 12, and a non-numeric rest
        // throws NumberFormatException.
        return Integer.parseInt(APP_ID.substring(1));
    }

    public static final class Update {
        public static final String LATEST_VERSION_INFO = "http://203.0.113.10:8080/ty/android_version";
        public static final String LATEST_VERSION_APK = "http://download.example/Downloads/app.apk";
        /**
         * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
         */
        public static final int CHECK_INTERVAL = 24 * 60 * 60 * 1000;
    }
}
