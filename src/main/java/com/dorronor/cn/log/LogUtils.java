/*
 * Writes info-level lines to Android's log under a fixed or given tag; String.valueOf turns a null
 * msg into the text "null".
 */
package com.dorronor.cn.log;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtils {

    private static final String TAG = "dev_log";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
