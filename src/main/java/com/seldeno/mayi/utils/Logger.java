/*
 * Writes Android log lines only while BaseUrlConfig.isDebug is true, reading that flag on every
 * call. The one-argument d uses the fixed tag, and each message goes through String.valueOf, so a
 * null message logs as the text null.
 */
package com.seldeno.mayi.utils;

import android.util.Log;

import com.seldeno.mayi.http.BaseUrlConfig;

/**
 * 日志，只在调试设置打开时输出
 */
public class Logger {

    private static final String TAG = "mayi";

    public static boolean isDebug() {
        return BaseUrlConfig.isDebug;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug()) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
