/*
 * Logs debug and error messages under one shared tag. String.valueOf turns a null message into the
 * text "null".
 */
package com.ixmerel.tools.utils;

import android.util.Log;

/**
 * 日志工具，写到 android.util.Log
 */
public class LogUtils {
    private static final String TAG = "ixmerel";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }
}
