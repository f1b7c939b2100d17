/*
 * Reads and writes single string, boolean and int settings in one preferences file. Every call
 * opens the file through the given Context, so any Context of the app sees the same values. The
 * getters fall back to "", false or 0 for keys that were never set.
 */
package com.dorronor.cn.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorronor.cn.http.HttpClentLinkNet;

/**
 * 应用配置 (one preferences file, HttpClentLinkNet.SHAREPREFERENCE_FILENAME)
 */
public class SharePreferenceDataUtil {

    /**
     * MODE_PRIVATE keeps the file readable by this app only.
     */
    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(HttpClentLinkNet.SHAREPREFERENCE_FILENAME,
                Context.MODE_PRIVATE);
    }

    /**
     * A missing key gives "", never null.
     */
    public static String getSharedStringData(Context context, String key) {
        return getSp(context).getString(key, "");
    }

    public static void setSharedStringData(Context context, String key, String value) {
        // commit() writes to storage before it returns, on the calling thread. The other setters
        // work the same way.
        getSp(context).edit().putString(key, value).commit();
    }

    /**
     * A missing key gives false.
     */
    public static boolean getSharedBooleanData(Context context, String key) {
        return getSp(context).getBoolean(key, false);
    }

    public static void setSharedBooleanData(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).commit();
    }

    /**
     * A missing key gives 0.
     */
    public static int getSharedIntData(Context context, String key) {
        return getSp(context).getInt(key, 0);
    }

    public static void setSharedIntData(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).commit();
    }
}
